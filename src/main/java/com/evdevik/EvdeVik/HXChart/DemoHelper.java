/*
 * Holds process-wide chat state: the application context, a Notifier, the contacts cached from
 * DemoDBManager, and a list of activities counted as in front. init must be called first, because
 * it stores the context that DemoDBManager opens its database with, initialises PreferenceManager
 * and creates the Notifier. Contacts are loaded from the database on first use and added to by
 * saveContact. A successful logout drops them and closes the database. Activities register through
 * pushActivity and popActivity, and Notifier checks that list to choose between a sound and a
 * status-bar notification.
 */
package com.evdevik.EvdeVik.HXChart;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.HelloActivity2;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 环信聊天的全局帮助类：初始化、退出登录、联系人保存、新消息通知，
 * 以及记录前台的 Activity（有前台界面时不弹通知栏）。
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;
    private Notifier notifier;
    /** 内存中的联系人，首次使用时从本地库读出 */
    private Map<String, EaseUser> contactList;
    private List<Activity> activityList = new ArrayList<Activity>();

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Must run before getContext, getNotifier or any contact access, because appContext and
     * notifier stay null until then.
     */
    public void init(Context context) {
        appContext = context;
        PreferenceManager.init(context);
        notifier = new Notifier();
    }

    Context getContext() {
        return appContext;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * 退出环信登录；成功后清空内存中的联系人并关闭本地库。callback 可以为 null。
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Clearing takes the same lock as getContactList and saveContact, so no caller
                // sees the cache halfway through being reset.
                synchronized (DemoHelper.this) {
                    contactList = null;
                }
                // Because the cache is already null, the next getContactList reopens the database
                // and reloads the contacts from it.
                DemoDBManager.getInstance().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /** 保存聊天对象的昵称和头像，内存和本地库各一份 */
    public synchronized void saveContact(EaseUser user) {
        // Memory is updated through getContactList, which first loads the stored contacts if the
        // cache is empty, so the new entry is not lost when the cache is filled.
        getContactList().put(user.getUsername(), user);
        DemoDBManager.getInstance().saveContact(user);
    }

    synchronized Map<String, EaseUser> getContactList() {
        if (contactList == null) {
            contactList = DemoDBManager.getInstance().getContactList();
        }
        return contactList;
    }

    /**
     * New activities go to the front, and an activity already present is not added twice, so a
     * single popActivity removes it completely.
     */
    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Any registered activity counts as foreground, so an activity that never calls popActivity
     * keeps status-bar notifications from appearing.
     */
    private synchronized boolean hasForegroundActivity() {
        return !activityList.isEmpty();
    }

    /**
     * 新消息通知：应用在后台时在通知栏提示发送者；在前台时只响提示音。
     */
    public class Notifier {
        private static final String CHANNEL_ID = "hx_message";
        /**
         * Every notification uses this one id, so a newer message replaces the previous
         * notification instead of adding another.
         */
        private static final int NOTIFY_ID = 341;

        public void onNewMsg(EMMessage message) {
            if (hasForegroundActivity()) {
                // 前台只响提示音，未读数由界面刷新
                Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null) {
                    ringtone.play();
                }
                return;
            }
            String nick;
            try {
                // The sender's nickname comes from the message's uname attribute; if the attribute
                // is missing, the title and text show a blank name.
                nick = message.getStringAttribute("uname");
            } catch (HyphenateException e) {
                nick = "";
            }
            NotificationManager manager = (NotificationManager) appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only from Android O onward, and the builder below
                // posts to this channel id on those versions.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The intent is started from the application context rather than an activity, which is
            // why FLAG_ACTIVITY_NEW_TASK is set.
            Intent intent = new Intent(appContext, HelloActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists only from API 23, hence the version check.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, flags);
            Notification notification = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(nick)
                    .setContentText(nick + "给你发来一条新消息")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
            manager.notify(NOTIFY_ID, notification);
        }
    }
}
