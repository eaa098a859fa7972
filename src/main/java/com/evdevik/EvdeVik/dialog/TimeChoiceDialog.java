/*
 * Full-screen dialog around a TimeShowPicker with OK and cancel buttons. OK dismisses the dialog
 * and passes the picker's date string to the callback. Cancel, or a touch outside, only dismisses.
 * The same instance can be shown and closed again, and its picker keeps its last state.
 */
package com.evdevik.EvdeVik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evdevik.EvdeVik.R;

/**
 * 封装的 时间气泡
 *
 */
public class TimeChoiceDialog  {
	private Context context;
	private Dialog loading;
	private View loadingView;
	/**
	 * Final, and called without a null check when OK is pressed, so the constructor must receive a
	 * non-null callback.
	 */
	private final OnDateSetListener mCallBack;
	private Button time_ok;
	TimeShowPicker timepicker;
	private Button time_no;
	/**
	 * 
	 * @param context 上下文
	 * @param callBack 点击 确定 触发的事件接口
	 */
	public TimeChoiceDialog(Context context, OnDateSetListener callBack) {
		this.context = context;
		this.mCallBack = callBack;
		loadingView = LayoutInflater.from(context).inflate(
				R.layout.time_choice_show, null);
		InitData();
	}

	private void InitData() {
		
		loading = new Dialog(context,R.style.loadingDialog);
		loading.setContentView(loadingView);
		// 设置窗口位置
		loading.getWindow().setGravity(Gravity.FILL);
		// 点击空白处窗口消失
		loading.setCanceledOnTouchOutside(true);
		// 点击确定按钮   后 关闭此Dialog
		time_ok = (Button) loadingView.findViewById(R.id.time_ok);
		time_no = (Button) loadingView.findViewById(R.id.time_no);
		// The time picker is looked up under the citypicker id inside the time layout.
		timepicker = (TimeShowPicker) loadingView.findViewById(R.id.citypicker);
		//时间选择器确定
				time_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The picker keeps its value after the dismiss, so reading it next still
						// returns the choice.
						Close();
						String timeString = timepicker.getDate_string();
						mCallBack.onDateSet(timeString);
					}
				});
				//时间选择器取消
				time_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Close();
					}
				});
	}
	
	/**
	 * Returns the same OK button again; setting a listener on it replaces the one set in InitData.
	 */
	public Button CloseDialog(){
		time_ok = (Button) loadingView.findViewById(R.id.time_ok);
		return time_ok;
	}

	/**
	 * 显示对话框
	 */
	public void Show() {
		if (loading != null) {
			loading.show();
		}
	}

	/**
	 * 关闭对话框
	 */
	public void Close() {
		if (loading != null) {
			loading.dismiss();
		}
	}

	/**
	 * 设置确定后的接口
	 *
	 */
	public interface OnDateSetListener {
		void onDateSet(String str);
	}

}
