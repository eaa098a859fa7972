/*
 * Checks a mobile number with the server and reports true only when the reply's ckresult is "0".
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;

import java.util.TreeMap;

import org.json.JSONObject;

public class RegisterCheckNumber implements HttpClient.OnHttpRespListener{
	public interface OnRegisterPhoneListener {
		public abstract void onRegisterPhone(boolean success);
	}
	private OnRegisterPhoneListener mListener;
	private Context mContext;
	
	public RegisterCheckNumber(Context context, OnRegisterPhoneListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * 检测手机号码是否重复
	 * @param phonenum
	 * @param token
	 */
	public void checkMobileNumber(String phonenum, String token) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("mobile", phonenum);
		// The token is appended directly to CHECK_PHONENUM with no key name, unlike the "token="
		// form the other managers build.
		String url = Constant.CHECK_PHONENUM + token;
		HttpClient.getInstance(mContext).request(url, map, this);
	}
	
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// Only a JSONObject reply is read; ckresult "0" gives true, while any other value, a
		// missing field or a null reply all give false.
		if (obj != null && obj instanceof JSONObject) {
			JSONObject object = (JSONObject) obj;
			try {
				String type = object.getString("ckresult");
				if("0".equals(type)) {
					mListener.onRegisterPhone(true);
				} else {
					mListener.onRegisterPhone(false);
				}
				return;
			} catch (Exception e) {
				mListener.onRegisterPhone(false);
				e.printStackTrace();
				return;
			}
		} else {
			mListener.onRegisterPhone(false);
			return;
		}
	}

}
