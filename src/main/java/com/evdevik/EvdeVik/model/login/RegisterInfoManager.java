/*
 * Submits a user's basic profile (nickname, sex, birthday, area, signature) to the server and
 * reports the outcome as a single boolean. registerInfo signs a few of the fields, puts that sign
 * into the endpoint URL and sends the full parameter map through the shared HttpClient, with this
 * object as the response listener. onHttpResp then turns the HTTP outcome into one onInfoResult
 * call.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

import org.json.JSONObject;

public class RegisterInfoManager implements HttpClient.OnHttpRespListener {
	private Context mContext;
	private OnRegisterResponseListener mListener;
	public interface OnRegisterResponseListener{
		public void onInfoResult(boolean success);//返回是否成功；
	}
	public RegisterInfoManager(Context context,OnRegisterResponseListener listener){
		this.mContext=context;
		this.mListener=listener;
	}
	/**
	 * 注册2：提交基本资料
	 * @param name  昵称（名字）
	 * @param userid 用户id
	 * @param birthday 用户生日
	 * @param sex 性别
	 * @param city 地址
	 * @param signature 签名
	 */
	public void registerInfo(String name,String userid,String birthday,String sex,String city,String signature){
		// Only userid, birthday and sex feed the signature, and the TreeMap iterates them in
		// sorted key order (birthday, sex, userid) whatever order they are put in.
		TreeMap<String, String> med=new TreeMap<String, String>();
		med.put("userid", userid);
		med.put("birthday", birthday);
		med.put("sex",sex);
		String sign=MD5.md5(med);
		// If encoding throws, the nickname is sent as an empty string instead of the request being
		// abandoned.
		String nameutf_8 ="";
		try {
			nameutf_8 = URLEncoder.encode(name,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TreeMap<String, String> param=new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("nickname", nameutf_8);
		param.put("sex", sex);
		param.put("birthday", birthday);
		param.put("area", city);
		param.put("signatures", signature);
		param.put("appversion", VersionObtain.getVersion(mContext));
		// The sign travels in the URL query while every field, including the unsigned nickname,
		// area and signature, travels in the parameter map.
		String url=Constant.BASIC_DATA+"sign="+sign;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// A successful request reports true without reading anything from the reply body, and a
		// failed request reports false.
		if(isSuccess){
			JSONObject json=(JSONObject) obj;
			try {
				mListener.onInfoResult(true);
			} catch (Exception e) {
				mListener.onInfoResult(false);
				e.printStackTrace();
			}
		}else{
			mListener.onInfoResult(false);
		}
	}
}
