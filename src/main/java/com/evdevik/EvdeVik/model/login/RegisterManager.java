/*
 * Asks the server to send a registration verification code to a phone number and hands back the
 * code it returns. getCheckMobileMsg signs mobile and type, appends the sign to the endpoint URL
 * and sends the parameters through HttpClient. onHttpResp reads "checkno" from the JSON reply and
 * passes it to onMobleCheckResult.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManager implements HttpClient.OnHttpRespListener {
	private Context mContext;
	private OnMassageResponseListener mListener;
	public interface OnMassageResponseListener{
		public void onMobleCheckResult(boolean success,String checkNo);
	}
	public RegisterManager(Context context,OnMassageResponseListener listener){
		this.mContext=context;
		this.mListener=listener;
	}
	/**
	 * 注册1：验证手机号
	 * @param GET_MESSAGE 表示注册验证
	 * @param phoneNumber 用户输入的手机号
	 */
	public void getCheckMobileMsg(int GET_MESSAGE,String phoneNumber){
		Map<String,String> map=new HashMap<String, String>();//传递的参数
		TreeMap<String, String> med=new TreeMap<String, String>();//加密获敏感参数
		med.put("mobile", phoneNumber);
		// The type is the fixed "1" both here and in the sent map below, and the two must stay
		// equal for the sign to match the sent values.
		med.put("type", "1");
		String sign=MD5.md5(med);
		String url=Constant.GET_REG_CODE+"sign="+sign;//连接字符串
		map.put("mobile", phoneNumber);
		map.put("appversion", VersionObtain.getVersion(mContext));
		map.put("type", "1");
		HttpClient.getInstance(mContext).request(url, map, this);
	}
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		if(isSuccess){
			// A successful reply is cast to JSONObject; if "checkno" is missing, JSONException is
			// thrown and the listener gets false with a null code.
			JSONObject json=(JSONObject) obj;
			try {
				String checkNo=json.getString("checkno");
				mListener.onMobleCheckResult(true, checkNo);
			} catch (JSONException e) {
				mListener.onMobleCheckResult(false, null);
				e.printStackTrace();
			}
		}else{
			mListener.onMobleCheckResult(false, null);
		}
	}
}
