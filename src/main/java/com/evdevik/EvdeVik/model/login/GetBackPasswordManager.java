/*
 * Sends a password reset request and reports the server's ckresult as an int through
 * OnRegisterResponseListener. The manager is itself the HTTP callback, so each instance reports to
 * the one listener it was built with.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class GetBackPasswordManager implements HttpClient.OnHttpRespListener{
	public interface OnRegisterResponseListener {
		public abstract void onRegisterResult(int result);
	}
	private OnRegisterResponseListener mListener;
	private Context mContext;
	
	public GetBackPasswordManager(Context context,
			OnRegisterResponseListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void registerPhoneNumber(String mobile, String authcode, String password, String type) {
		// The same hash goes into the signed map and the request body, so the two must stay in
		// step.
		String md5pwd = MD5.MD5(password);
		TreeMap<String, String> med = new TreeMap<String, String>();
		med.put("mobile", mobile);
		med.put("pwd", md5pwd);
		// The sign covers only mobile and pwd; appversion is added to the body after signing.
		String sign = MD5.md5(med);	
				
		Map<String, String> map = new TreeMap<String, String>();
		map.put("mobile", mobile);
		map.put("pwd", md5pwd);
		map.put("appversion", VersionObtain.getVersion(mContext));
		String url = Constant.RETRIEVE_PASSWORD + "sign=" + sign;
		HttpClient.getInstance(mContext).request(url, map, this);
	}
	
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		if (obj != null) {
			JSONObject object = (JSONObject) obj;
			try {
				String result = object.getString("ckresult");
				// ckresult is parsed as a number, so "0" gives 0; a non-numeric value, a missing
				// key or a non-JSONObject reply lands in the catch and gives -1, and a null reply
				// also gives -1.
				mListener.onRegisterResult(Integer.parseInt(result));
				return;
			} catch (Exception e) {
				mListener.onRegisterResult(-1);
				e.printStackTrace();
				return;
			}
		} else {
			mListener.onRegisterResult(-1);
			return;
		}
	}
}
