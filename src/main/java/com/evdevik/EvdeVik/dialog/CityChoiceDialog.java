/*
 * Wraps a full-screen Dialog around a layout that holds a CityPicker and OK and cancel buttons. OK
 * dismisses the dialog, then reads the picker's combined text and its selected Cityinfo and passes
 * both to the callback. Cancel, or a touch outside, only dismisses. The same instance can call
 * Show and Close again and again.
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
 * 封装的 城市选择对话框
 *
 */
public class CityChoiceDialog  {
	private Context context;
	private Dialog loading;
	private View loadingView;
	private OnDateSetListener mCallBack;
	private Button city_ok;
	CityPicker cityPicker;
	private Button city_no;
	/**
	 * 
	 * @param context 上下文
	 * @param callBack 点击 确定 触发的事件接口
	 */
	public CityChoiceDialog(Context context, OnDateSetListener callBack) {
		// The callback is called without a null check when OK is pressed, so it must be non-null.
		this.context = context;
		this.mCallBack = callBack;
		loadingView = LayoutInflater.from(context).inflate(
				R.layout.city_choice_show, null);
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
		city_ok = (Button) loadingView.findViewById(R.id.city_ok);
		city_no = (Button) loadingView.findViewById(R.id.city_no);
		cityPicker = (CityPicker) loadingView.findViewById(R.id.citypicker);
		//城市选择器确定
				city_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The picker keeps its selection after the dismiss, so reading it on the
						// next lines still returns the chosen values.
						Close();
						String cityString = cityPicker.getCity_string();
						Cityinfo  cityInfo = cityPicker.getCityInfo();
						mCallBack.onDateSet(cityString,cityInfo);
					}
				});
				//城市选择器取消
				city_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Close();
					}
				});
	}
	
	/**
	 * Looks up the same OK button again and returns it; a listener set on it replaces the one set
	 * in InitData.
	 */
	public Button CloseDialog(){
		city_ok = (Button) loadingView.findViewById(R.id.city_ok);
		return city_ok;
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
		void onDateSet(String str,Cityinfo city_code_string);
	}

}
