/*
 * Base for LinearLayout screens that belong to a BaseActivity. Each instance creates its own
 * HttpEngine in init and keeps refresh-time text per name. Navigation and toasts go through the
 * activity passed to the constructor, with zoom-style transitions.
 */
package com.evdevik.EvdeVik;

import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.evdevik.EvdeVik.custom.CustomTitle;
import com.evdevik.EvdeVik.http.HttpEngine;
import com.evdevik.EvdeVik.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseUi extends LinearLayout
{
	private static final String TAG = "BaseUi1";
	public HttpEngine http;
	public boolean isRequestting = false;
	public  Map<String, String> refreshTime = new HashMap<String, String>();
	public CustomTitle title;

	/**
	 * Used for finishing, starting activities and toasts, while the HttpEngine gets the view's own
	 * context.
	 */
	private BaseActivity context;

	public BaseUi(BaseActivity context)
	{
		super(context);
		this.context = context;
		init();
	}

	public BaseUi(BaseActivity context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init()
	{
		Log.i(TAG, "baseui init>>>>>>>>>>>>>>>");
		http = new HttpEngine(getContext());

	}

	
	public String getRefreshTime(String name){
		String  kk = refreshTime.get(name);
		// Names with no stored value give 刚刚 until setRefreshTime stores one.
		if(kk == null) return "刚刚";
		return kk;
	}
	public void setRefreshTime(String name,String time){
		refreshTime.put(name,time);
	}
	public void finishActivityByAniamtion()
	{
		context.finish();
		context.overridePendingTransition(R.anim.a_my_out_zoom1,R.anim.a_my_out_zoom2);
	}

	public void startActivityByAniamtion(Intent intent)
	{
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.a_my_in_scale_min_max1,R.anim.a_my_in_alpha_action2);
	}

	public void startActivityForResultByAniamtion(Intent intent, int requestCode)
	{
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.a_my_in_scale_min_max1,R.anim.a_my_in_alpha_action2);
	}

	public void toast(String string) {
		ToastUtil.toast(this.context, string);
	}
	
	/**
	 * 检测字符串是否为空，空返回字符串nullData
	 * @param str
	 * @return
	 */
	public String isNullEmpty(String str) {
		// Null, empty and null in any letter case, such as NULL, all return nullData.
		if(str == null || "".equals(str) || "null".equalsIgnoreCase(str)){
			return "nullData";
		}
		return str;
	}
	
	/**
	 * 如果字符串大于5个字符，则截取前5个，否则按原有返回
	 * @param s
	 * @return
	 */
	public String substring(String s){
		// s must not be null. For example, abcdefg gives abcde, and abc comes back unchanged.
		if(s.length()>5){
			s=s.substring(0, 5);
		}
		return s;
	}

}
