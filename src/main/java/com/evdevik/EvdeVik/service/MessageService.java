/*
 * Runs two background loops. One calls ChatMessageManager.requestUserItems every 60 s; the other
 * waits for a first location from LocationManager, then sends longitude, latitude, device id and
 * city through LoginManager.upLoaction every 180 s. Both threads are built and started either when
 * the system calls onCreate or by the private constructor reached through getInstance, which
 * caches one object in the static instance until reset clears it. Both loops read the shared isRun
 * flag and end after their current sleep once stop or onDestroy clears it.
 */
package com.evdevik.EvdeVik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.evdevik.EvdeVik.map.LocationManager;
import com.evdevik.EvdeVik.model.chat.ChatMessageManager;
import com.evdevik.EvdeVik.model.login.LoginManager;

/**
 * 推送消息获取服务
 * 
 */
public class MessageService extends Service {
	private ChatMessageManager msgManager;
	private LoginManager loginManager;
	private LocationManager locationManager;
	private Thread messageLooper;// 聊天信息获取线程
	private Thread downLoadLooper;// 位置更新线程

	/**
	 * Shared by both loops and only ever set to false here, so a stopped object cannot restart its
	 * loops.
	 */
	private boolean isRun = true;

	private Context context;

	private static int LOOP_TIME = 60000;

	private static int LOCAION_TIME = 180000;

	public static  MessageService instance = null;

	private MessageService(Context context) {
		this.context = context;
		msgManager = ChatMessageManager.getInstance(context);
		loginManager = new LoginManager(context, null);
		locationManager = LocationManager.getInstance(context);
		locationManager.start(1, null);
		messageLooper = new Thread(new MessageLooper());
		downLoadLooper = new Thread(new LocationLooper());
		messageLooper.start();
		downLoadLooper.start();
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		msgManager = ChatMessageManager.getInstance(getBaseContext());
		loginManager = new LoginManager(getBaseContext(), null);
		locationManager = LocationManager.getInstance(this);
		locationManager.start(1, null);
		messageLooper = new Thread(new MessageLooper());
		downLoadLooper = new Thread(new LocationLooper());
		messageLooper.start();
		downLoadLooper.start();
	}
	
	
	public static MessageService getInstance(Context con) {
		if (instance == null) {
			instance = new MessageService(con);
		}
		return instance;
	}
	
	public static void reset(){
		instance = null;
	}

	public void stop(){
		if (messageLooper != null && downLoadLooper != null) {
			isRun = false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (messageLooper != null && downLoadLooper != null) {
			isRun = false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class MessageLooper implements Runnable {

		@Override
		public void run() {
			// The request comes before the sleep, so the first poll happens right after start; an
			// interrupt is logged and the loop goes on.
			while (isRun) {
				try {
					// 请求推送消息
					msgManager.requestUserItems();
					Thread.sleep(LOOP_TIME);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 定时上传用户位置
	 * 
	 */
	class LocationLooper implements Runnable {

		@Override
		public void run() {
			// Polls every 5 s until a first location exists or isRun is cleared.
			while (isRun && locationManager.getLocation() == null) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			while (isRun) {
				// getLocation is called again for each field of every upload, so each report uses
				// the latest fix.
				TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				loginManager.upLoaction(locationManager.getLocation()
						.getLongitude(), locationManager.getLocation()
						.getLatitude(), TelephonyMgr.getDeviceId(),locationManager.getLocation().getCity());
				try {
					Thread.sleep(LOCAION_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
