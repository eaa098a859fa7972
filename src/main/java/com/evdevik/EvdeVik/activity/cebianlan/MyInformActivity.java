/*
 * Lists notifications stored in App.db, newest first, and opens a target screen for each one
 * chosen by its message code. getMessage rebuilds the list from the database cursor, formats each
 * time with getFormatFDate, and marks person and card notices read through setRead before binding
 * a new adapter. The clear action asks for confirmation and then deletes all stored messages.
 * Returning from a child screen with RESULT_CANCELED reloads the list, and size keeps the last
 * clicked position so the list scrolls back to it.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.activity.theme.WebActivity;
import com.evdevik.EvdeVik.adapter.MessageAdpter;
import com.evdevik.EvdeVik.bean.MessageBean;
import com.evdevik.EvdeVik.dialog.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyInformActivity extends BaseActivity {

	ListView listView;
	MessageAdpter adpter;
	ArrayList<MessageBean> list = new ArrayList<MessageBean>(), list1 = new ArrayList<MessageBean>(), list2 = new ArrayList<MessageBean>();
	LinearLayout message_layout;
	TextView message;
	/**
	 * Position of the last clicked item; getMessage scrolls back to it after a reload, and 0
	 * leaves the list at the top.
	 */
	int size = 0;

	@Override
	public int setLayout() {
		return R.layout.myinfrom;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showTitle("我的通知");
		setBack();
		
		listView = (ListView) findViewById(R.id.listView);
		message_layout = (LinearLayout) findViewById(R.id.message_layout);
		message = (TextView) findViewById(R.id.message);
		message.setText("当前无任何通知!");

		setRightText("清空", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyInformActivity.this,
						"myinformation_clear");
				showDialog();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This list has no header row, so the position indexes list directly.
				MessageBean mb = list.get(position);
				size = position;
				Intent intent;
				MobclickAgent.onEvent(MyInformActivity.this,
						"myinformation_info");
				// Codes 10001 and 10002 open a person's profile, 10003 opens a card detail and
				// 10000 opens a web page for a result; any other code does nothing.
				if (mb.getMessagecode().equals("10001")|| mb.getMessagecode().equals("10002")) {
					intent = new Intent(MyInformActivity.this,
							PersonDetailActivity.class);
					intent.putExtra("userid", mb.getUserid());
					startActivityByAniamtion(intent);
				} else if (mb.getMessagecode().equals("10003")) {
					intent = new Intent(MyInformActivity.this,CardDetailActivity.class);
					intent.putExtra("cardid", mb.getUserid());
					startActivityByAniamtion(intent);
				} else if (mb.getMessagecode().equals("10000")) {
					intent = new Intent(MyInformActivity.this,WebActivity.class);
					intent.putExtra("titleString", mb.getTitle());
					intent.putExtra("message", mb.getText());
					intent.putExtra("time", mb.getTime());
					intent.putExtra("id", mb.getId() + "");
					// Within this class only this branch starts a screen for a result, so only
					// returning from the web page can trigger the reload in onActivityResult.
					startActivityForResultByAniamtion(intent, 100);
				}
			}
		});

		getMessage();
	}

	public void getMessage() {
		Cursor cursor;
		// All three lists are cleared first, so repeated calls such as the one after returning
		// from a child screen do not duplicate rows.
		list.clear();
		list1.clear();
		list2.clear();
		cursor = App.db.loadMessage();
		// A null or empty cursor leaves the lists empty, which later shows the empty message.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MessageBean mb = new MessageBean();

				mb.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mb.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				mb.setMessagecode(cursor.getString(cursor.getColumnIndex("messagecode")));
				mb.setType(cursor.getString(cursor.getColumnIndex("type")));
				// Times are stored as full strings and shortened here for display; a time whose
				// first parse fails becomes an empty string.
				String time = getFormatFDate(cursor.getString(cursor.getColumnIndex("time")));
				mb.setTime(time);
				mb.setText(cursor.getString(cursor.getColumnIndex("text")));
				mb.setJumppage(cursor.getString(cursor.getColumnIndex("jumppage")));
				mb.setAttachid(cursor.getString(cursor.getColumnIndex("attachid")));
				mb.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				mb.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
				mb.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				mb.setHeadurl(cursor.getString(cursor.getColumnIndex("headurl")));
				mb.setIsread(cursor.getString(cursor.getColumnIndex("isread")));
				list1.add(mb);
				cursor.moveToNext();
			}

		}
		if (cursor != null) {
			cursor.close();
		}

		// newest messages first
		for (int i = list1.size() - 1; i >= 0; i--) {
			list.add(list1.get(i));
		}

		// Messages are marked read before the adapter is built, so the read flags set on the beans
		// show in this render.
		setRead();
		adpter = new MessageAdpter(this, list);
		listView.setAdapter(adpter);
		if (size != 0) {
			listView.setSelection(size);
		}
		if(list.size()>0) {
			listView.setVisibility(View.VISIBLE);
			message_layout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			message_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shortens a yyyy-MM-dd HH:mm string relative to now: today keeps only the HH:mm part from
	 * index 11, another day of the current year keeps MM-dd from indexes 5 to 10, and another year
	 * keeps the first 10 characters, yyyy-MM-dd.
	 */
	public String getFormatFDate(String time) {
		String currenttime = "";
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat format4 = new SimpleDateFormat("MM-dd");
		try {
			// If this first parse fails, the catch leaves currenttime empty, and the empty string
			// is returned.
			Date d1 = simpleDateFormat.parse(time);
			 currenttime =
			 simpleDateFormat.format(d1);
			 // Each pattern parses only the leading part of time, so the message's year, then
			 // year-month, then full date are compared with now at growing precision; both
			 // outcomes of the month check give MM-dd.
			 if(format.format(date).equals(format.format(format.parse(time)))){
			 if(format1.format(date).equals(format1.format(format1.parse(time)))){
			 if(format2.format(date).equals(format2.format(format2.parse(time)))){
			 currenttime=time.substring(11, time.length());
			 }else{
			 currenttime=time.substring(5, 10);
			 }
			 }else{
			 currenttime=time.substring(5, 10);
			 }
			 }else{
			 currenttime=time.substring(0, 10);
			 }

		} catch (Exception e) {

		}

		return currenttime;
	}

	/**
	 * Only person and card notices, codes 10001 to 10003, are marked read, both in the database
	 * row by id and on the bean; code 10000 messages keep their stored flag here.
	 */
	public void setRead() {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MessageBean mb = list.get(i);
				if (mb.getMessagecode().equals("10001")||mb.getMessagecode().equals("10002") 
						|| mb.getMessagecode().equals("10003")) {
					int id=mb.getId();
					App.db.update("update message set isread='1' where id="+id);
					mb.setIsread("1");
				}
			}
		}

	}

	public void showDialog() {
		com.evdevik.EvdeVik.dialog.CustomDialog.Builder customDialog = new CustomDialog.Builder(MyInformActivity.this);
		customDialog.setMessage("确定清空所有通知，包括未读通知？");
		customDialog.setTitle("提示");

		customDialog.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MobclickAgent.onEvent(MyInformActivity.this,
								"myinformation_cancelclear");
					}
				});
		// The negative button performs the deletion, while the positive one only dismisses the
		// dialog.
		customDialog.setNegativeButton("清空",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(MyInformActivity.this,
								"myinformation_sureclear");
						dialog.dismiss();
						// Clears the database and the in-memory list together, then updates the
						// existing adapter instead of building a new one.
						App.db.deleteData();
						list.clear();
						adpter.notifyDataSetChanged();
						listView.setVisibility(View.GONE);
						message_layout.setVisibility(View.VISIBLE);
					}
				});
		customDialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code reloads the list from the database when the child returns
		// RESULT_CANCELED.
		if (resultCode == RESULT_CANCELED) {
			list.clear();
			getMessage();
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void getDatas() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sets result 0, which is RESULT_CANCELED, and finishes with the animation
			// instead of the default back handling.
			setResult(0);
			finishActivityByAniamtion();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		setResult(0);
		MobclickAgent.onEvent(this, "myinformation_bach");
		super.onDestroy();
	}

}
