/*
 * Sends a user's chosen interest tags to the server and reports success or failure.
 * registerInterest signs userid and taste, puts the sign in the URL and sends the fields plus the
 * app version through HttpClient, which calls back onHttpResp on this object.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.List;
import java.util.TreeMap;

public class RegisterInterestManager implements HttpClient.OnHttpRespListener {
	private Context mContext;
	private OnRegisterResponseListener mListener;
	public interface OnRegisterResponseListener{
		public void onRegisterResult(boolean success,List<InterestEntity> mGroups);//返回是否成功；
	}
	public RegisterInterestManager(Context mContext,OnRegisterResponseListener listener){
		this.mContext=mContext;
		this.mListener=listener;
	}
	/**
	 * 注册3：添加兴趣
	 * @param userid 用户信息
	 * @param taste 兴趣信息
	 */
	public void registerInterest(String userid,String taste){
		// The signature covers taste and userid only, while appversion is sent but left out of the
		// sign.
		TreeMap<String, String> med=new TreeMap<String, String>();
		med.put("taste", taste);
		med.put("userid", userid);
		String sign=MD5.md5(med);
		TreeMap<String, String> param=new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("taste", taste);
		param.put("appversion", VersionObtain.getVersion(mContext));
		String url=Constant.ADD_INTEREST_TAGS+"sign="+sign;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// Both branches pass null for the group list, so only the boolean carries information to
		// the listener.
		if(isSuccess){
			mListener.onRegisterResult(true, null);
		}else{
			mListener.onRegisterResult(false, null);
		}
	}
}
