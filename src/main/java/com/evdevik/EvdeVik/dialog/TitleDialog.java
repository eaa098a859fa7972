/*
 * Shows a text message in an AlertDialog and passes the caller's state value back to the listener
 * when the positive button is pressed. One constructor uses fixed 确认/取消 labels. The other takes
 * custom labels and leaves out any button whose label is null or empty.
 */
package com.evdevik.EvdeVik.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;

/**
 * 普通的Title文本 比如，确定取消等
 * 可设置参数：string(Title内容)，listener（回调）
 */
public class TitleDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private OnCancelListener mListener;
	/**
	 * An int chosen by the caller, for example to tell dialogs apart in a shared listener; the
	 * callback returns it unchanged.
	 */
	private int state = 0;

	public interface OnCancelListener {

		void onCancel(int state);
	}


	public TitleDialog(Context context, String string,
					   OnCancelListener listener, int state) {
		super(context);
		this.mListener = listener;

		setButton(BUTTON_POSITIVE, "确认", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_title_content, null);
		setView(layout);
		TextView textView = (TextView) layout.findViewById(R.id.dialog_title);
		textView.setText(string);
		this.state = state;
	}


	public TitleDialog(Context context, String string, String confirmStr,
					   String cancelStr, OnCancelListener listener, int state) {
		super(context);
		this.mListener = listener;

		// Without a confirm label the only button that triggers the callback is missing, so such a
		// dialog never reports.
		if (confirmStr != null && !"".equals(confirmStr))
			setButton(BUTTON_POSITIVE, confirmStr, this);
		if (cancelStr != null && !"".equals(cancelStr))
			setButton(BUTTON_NEGATIVE, cancelStr, this);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_title_content, null);
		setView(layout);
		TextView textView = (TextView) layout.findViewById(R.id.dialog_title);
		textView.setText(string);
		this.state = state;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button calls back, so onCancel fires on confirm. The listener
		// must be non-null.
		if (which == BUTTON_POSITIVE) {
			mListener.onCancel(state);
		}
	}
}
