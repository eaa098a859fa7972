/*
 * Submits a user's identity type ("sftype") and reports whether the server accepted it.
 * registerType signs userid and sftype, puts the sign in the URL and sends the fields plus the app
 * version through HttpClient. onHttpResp maps the reply's "ckresult" to a boolean.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTypeManager implements HttpClient.OnHttpRespListener {
	private Context mContext;
	private OnRegisterResponseListener mListener;
	public interface OnRegisterResponseListener{
		public void onTypeResult(boolean success);//返回是否成功；
	}
	public RegisterTypeManager(Context context,OnRegisterResponseListener listener){
		this.mContext=context;
		this.mListener=listener;
	}
	/**
	 * 注册2：提交用户身份信息
	 * @param userid 用户id
	 * @param type 用户类型
	 */
	public void registerType(String userid,String type){
		// The signed pair is exactly the pair sent, while appversion stays outside the sign.
		TreeMap<String, String> med=new TreeMap<String, String>();
		med.put("userid",userid);
		med.put("sftype",type);
		String sign=MD5.md5(med);
		TreeMap<String, String> param=new TreeMap<String, String>();
		param.put("userid",userid);
		param.put("sftype",type);
		param.put("appversion", VersionObtain.getVersion(mContext));
		String url=Constant.IDENTITY_INFORMATION+"sign="+sign;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// isSuccess is not consulted; a null reply or one that is not a JSONObject reports false.
		if(obj!=null&&obj instanceof JSONObject){
			try {
				// The reply is parsed again from its string form, and only ckresult "0" counts as
				// success; "1" gives false, and a missing key throws and gives false too.
				String result=new JSONObject(obj.toString()).getString("ckresult");
				if("0".equals(result)){
					mListener.onTypeResult(true);
				}else{
					mListener.onTypeResult(false);
				}
			} catch (JSONException e) {
				mListener.onTypeResult(false);
				e.printStackTrace();
			}
		}else{
			mListener.onTypeResult(false);
		}
	}
}
