/*
 * Forwards each connectivity-change broadcast, as a network state code, to the single listener
 * stored in BaseActivity.evevt.
 */
package com.evdevik.EvdeVik.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.View.NetUtil;

/**
 * 网络变化广播：把新的网络状态交给最近创建的 BaseActivity（BaseActivity.evevt）
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetEvevt {
        /** 1: wifi, 0: 移动数据, -1: 无网络 */
        void onNetChange(int netMobile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and while evevt is null the broadcast is dropped.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && BaseActivity.evevt != null) {
            BaseActivity.evevt.onNetChange(NetUtil.getNetWrokState(context));
        }
    }
}
