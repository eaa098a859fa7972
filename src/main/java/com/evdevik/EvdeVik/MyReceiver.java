/*
 * Receives JPush broadcasts and dispatches on the intent action. A registration broadcast stores
 * the id in App.pushid. A custom message goes to saveMessage, which parses its nested JSON: type
 * "1" messages are saved to App.db, and type "2" messages become a system notification whose tap
 * opens a page chosen by jumppage. The remaining actions are only logged. onReceive sets the
 * context and notificationMgr fields that saveMessage and NotificationMessage read, so those two
 * methods must run from inside onReceive.
 */
package com.evdevik.EvdeVik;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evdevik.EvdeVik.activity.HelloActivity2;
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.activity.cardInfo.ShopCardActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.activity.theme.ThemeDetailActivity;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	NotificationManager notificationMgr;
	Context context;

	/**
	 * Stamps each message with the local time it was received, to the minute.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public void onReceive(Context context, Intent intent) {

		// Kept in a field so the helper methods below can build intents and notifications.
		this.context = context;

		Bundle bundle = intent.getExtras();
		notificationMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			App.pushid = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

			Log.i("jiguan_id=========","[MyReceiver] 接收Registration Id : " + App.pushid);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			bundle.getString(JPushInterface.EXTRA_EXTRA);
			saveMessage(content);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void saveMessage(String content) {

		// Default tap target, which the steps below may replace based on jumppage or login state.
		Intent it = new Intent(context, MainActivity.class);
		String title = "";
		String messagecode = "";
		String type = "";
		String messgetime = "";
		String text = "";
		String jumppage = "";
		String attachid = "";
		String nickname = "";
		String fromuserhxid = "";
		String url = "";
		String headurl = "";
		String isread = "0";
		// Any parse failure, such as a missing key or malformed JSON, lands in the catch. Fields
		// already assigned keep their values, so a type "2" payload that fails after its type is
		// read still posts a notification with whatever title and text were parsed.
		try {
		
			// Expected shape: top-level title, messagecode and type, plus a content string that
			// itself holds JSON.
			JSONObject jb = new JSONObject(content);
			title = jb.getString("title");
			messagecode = jb.getString("messagecode");
			type = jb.getString("type");
			String con = jb.getString("content");
			messgetime = simpleDateFormat.format(new Date());
			JSONObject contentobj = new JSONObject(con);
			if (type.equals("2")) {
				text = contentobj.getString("text");
				jumppage = contentobj.getString("jumppage");
				attachid = contentobj.getString("attachid");
				url = contentobj.getString("url");
				// jumppage "1" opens the shop page, "2" the card page and "3" the theme page, each
				// keyed by attachid; "4" or any other value keeps MainActivity.
				if(jumppage.equals("1")){
					it=new Intent(context, ShopCardActivity.class);
					it.putExtra("shopid", attachid);
					it.putExtra("title","1");
				}else if (jumppage.equals("2")) {
					it = new Intent(context, CardDetailActivity.class);
					it.putExtra("cardid", attachid);
				}else if (jumppage.equals("3")) {
					it = new Intent(context, ThemeDetailActivity.class);
					it.putExtra("themeid", attachid);
				}else if (jumppage.equals("4")) {
					it = new Intent(context, MainActivity.class);
				}
			}else if (type.equals("1")){
				// Codes 10001 and 10002 take the sender id from "userid", and 10003 from "cardid".
				// Any other code is still saved, with these fields left empty.
				if (messagecode.equals("10001")||messagecode.equals("10002")) {
					nickname=contentobj.getString("nickname");
					fromuserhxid=contentobj.getString("userid");
					headurl = contentobj.getString("headurl");
				}else if (messagecode.equals("10003")) {
					nickname=contentobj.getString("nickname");
					fromuserhxid=contentobj.getString("cardid");
					headurl = contentobj.getString("headurl");
				}else if (messagecode.equals("10000")) {
					text = contentobj.getString("text");
					isread="0";
				}
				
				// Only type "1" messages are stored; type "2" messages are shown but never saved.
				App.db.saveMessage(title, messagecode, type, messgetime, text,
						jumppage, attachid, nickname, fromuserhxid, url, headurl,isread);
			}

			// With no stored user id, the tap goes to HelloActivity2 regardless of jumppage.
			if(TextUtils.isEmpty(SharedPreferencesUtils.getU_Id(context))){
				it=new Intent(context,HelloActivity2.class);
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (type.equals("2")) {
			NotificationMessage(title, text, it);
		}
	}

	private void NotificationMessage(String title, String message, Intent it) {
		// Request code 1 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose extras are overwritten by the newest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, it,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setContentTitle(title).setContentText(message)
				.setContentIntent(pendingIntent).setPriority(0)
				.setAutoCancel(true).setOngoing(false).setDefaults(2)
				.setSmallIcon(R.drawable.logo28);

		// The fixed id 1000 means each new notice replaces the previous one instead of stacking.
		notificationMgr.notify(1000, mBuilder.build());
	}

}
