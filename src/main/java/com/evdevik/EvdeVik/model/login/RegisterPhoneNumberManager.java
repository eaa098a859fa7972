/*
 * Registers an account by phone number and password, and separately checks a phone number against
 * a token-bearing endpoint; both requests report through the same onHttpResp. registerPhoneNumber
 * signs mobile and type, sends the password only in MD5.MD5 form, and adds secondaccount when it
 * is non-empty. onHttpResp reads "ckresult": "0" delivers the user id and token, and any other
 * value is passed through with empty strings.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RegisterPhoneNumberManager implements HttpClient.OnHttpRespListener {
	private Context mContext;
	private OnRegisterResponseListener mListener;
	public interface OnRegisterResponseListener{
		//userid token 验证码结果——错误或者无记录
		public void onRegisterResult(boolean success,String result, String userId, String token);
	}
	public RegisterPhoneNumberManager(Context mContext,OnRegisterResponseListener listener){
		this.mContext=mContext;
		this.mListener=listener;
	}
	/**
	 * 注册1：手机号注册
	 * @param phoneNumber 手机号
	 * @param secondaccount 第三方账号
	 * @param password 密码
	 * @param type 验证方式
	 */
	public void registerPhoneNumber(String phoneNumber,String secondaccount,String password,String type){
		// The sign covers only mobile and type, not the password or the second account.
		TreeMap<String, String> med=new TreeMap<String, String>();
		med.put("mobile",phoneNumber);
		med.put("type",type);
		String sign=MD5.md5(med);
		
		String md5pwd=MD5.MD5(password);
		Map<String,String> map=new TreeMap<String, String>();
		map.put("mobile", phoneNumber);
		// A null or empty second account leaves the key out of the request entirely.
		if(secondaccount!=null&&!"".equals(secondaccount))map.put("secondaccount", secondaccount);
		map.put("pwd", md5pwd);
		map.put("type",type);
		String url=Constant.REG+"sign="+sign;
		HttpClient.getInstance(mContext).request(url, map, this);
	}
	//检查手机号
	public void checkMobileNumber(String phonenum,String token){
		TreeMap<String, String> map=new TreeMap<String, String>();
		map.put("mobile",phonenum);
		// The token is appended directly to the URL with no sign, and the reply arrives at the
		// same onHttpResp, so this check also ends in onRegisterResult.
		String utl=Constant.CHECK_PHONENUM+token;
		HttpClient.getInstance(mContext).request(utl, map, this);
	}
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// isSuccess is not read; the outcome depends only on whether the reply is a JSONObject.
		if(obj!=null&&obj instanceof JSONObject){
			JSONObject json=(JSONObject) obj;
			try {
				String type=json.getString("ckresult");//为"0"时返回userid和token
				if("0".equals(type)){
					String userId=json.getString("userid");
					String token=json.getString("token");
					mListener.onRegisterResult(true, type, userId, token);
				}else{
					mListener.onRegisterResult(true, type, "", "");
				}
			} catch (Exception e) {
				mListener.onRegisterResult(false, null, null, null);
				e.printStackTrace();
			}
		}else{
			mListener.onRegisterResult(false, null, null, null);
		}
	}
}
