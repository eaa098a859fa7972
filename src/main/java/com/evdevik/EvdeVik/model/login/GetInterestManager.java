/*
 * Fetches the interest tag list for a user and reports it through a three-argument callback: a
 * success flag, a message and the parsed InterestTagData.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.interest.InterestTagData;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.HashMap;

public class GetInterestManager {
	private Context mContext;
	
	public interface OnGetInterstTagResultListener{
		public abstract void onInterestResult(boolean success, String msg, Object obj);
	}
	
	public GetInterestManager(Context context){
		mContext = context;
	}
	
	/**
	 * 获取兴趣标签
	 * @param listener 获取结果
	 */
	public void registerInfo(String userid, String tokendata, final OnGetInterstTagResultListener listener) {
		String url = Constant.INTEREST_TAGS;
		String appversion = VersionObtain.getVersion(mContext);
		// Every input travels in the query string, so the request body map is left empty.
		url = url + "token=" + tokendata 
				+ "&appversion=" + appversion
				+ "&userid=" + userid;
		HttpClient.getInstance(mContext).request(url, new HashMap<String ,String>(), new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean isSuccess, String msg, Object obj) {
				// A null body is checked before isSuccess, so it is reported as "result is null"
				// even when the HTTP layer reports success; a null fastjson result becomes "data
				// error", and only a parsed bean is passed with true.
				if (obj == null) {
					listener.onInterestResult(false, "result is null", null);
				} else {
					if (isSuccess) {
						InterestTagData bean = JSON.parseObject(obj.toString(), InterestTagData.class);
						if (bean == null) {
							listener.onInterestResult(false, "data error", null);
						} else {
							listener.onInterestResult(true, "success", bean);
						}
					} else {
						listener.onInterestResult(false, msg, null);
					}
				}
				
			}
		});
	}
	
	

}
