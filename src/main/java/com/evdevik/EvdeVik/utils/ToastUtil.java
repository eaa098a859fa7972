/*
 * Shows a Toast with a custom message layout and background, replacing any Toast this class showed
 * before.
 */
package com.evdevik.EvdeVik.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevik.EvdeVik.R;

/**
 * 自定义布局的Toast工具类
 */
public class ToastUtil {

	private static Toast toast = null; //定义一个全局的toast

	public static void toast(Context c, String info){
		// Cancelling the previous toast first stops rapid calls from queueing one behind another.
		if (toast != null){
			 toast.cancel();
		}
		View layout = LayoutInflater.from(c).inflate(R.layout.toast_msg, null);
		TextView message = (TextView) layout.findViewById(R.id.message);
		message.setText(info);
		layout.setBackgroundResource(R.drawable.toast_bg);
		toast = new Toast(c);
		toast.setView(layout);
		toast.show();
	}

}
