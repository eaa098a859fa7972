/*
 * Submits a report about a target (dynamic, card, store, user, work or project) to the report
 * endpoint, then turns the server's JSON reply into a success flag and a message for the caller.
 * One process-wide instance keeps the Context from its first creation. The request parameters are
 * signed with an MD5 over the sorted map, and the sign is appended to the URL. The HTTP callback
 * treats errcode "0" as success.
 */
package com.evdevik.EvdeVik.model.setting;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager {
	
	/**
	 * These values are sent as the "type" parameter, and TARGET_TYPE_STORE also picks the
	 * store-specific message text in every result callback.
	 */
	public static final int TARGET_TYPE_DYNAMIC = 0;
	public static final int TARGET_TYPE_CARD = 1;
	public static final int TARGET_TYPE_STORE = 2;
	public static final int TARGET_TYPE_USER = 3;	
	public static final int TARGET_TYPE_WORK = 4;
	public static final int TARGET_TYPE_PROJECT = 5;
	
	private Context context;
	
	private static SettingManager instance = null;
    
    /**
     * Creates the instance lazily under a lock so two threads can't build two of them; later calls
     * ignore their Context argument and reuse the first one.
     */
    public static synchronized SettingManager getInstance(Context context){ 
    	if(instance == null){
    		instance = new SettingManager(context);
    	}
    	return instance;
    }
    
    private SettingManager(Context context) {
		this.context = context;
	}
	
	public void report(String userid, String targetId, final int targetType, int reasonId, String remark, final OnSettingResultListener listener){
		String url = Constant.REPORT;
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("toid", targetId);
		param.put("type", targetType + "");
		param.put("reasonid", reasonId + "");
		param.put("content", remark);		
		param.put("appversion", VersionObtain.getVersion(context));
		
		// The TreeMap keeps its keys sorted, so the MD5 is taken over a fixed key order; the same
		// map is then posted as the body, so appversion is both signed and sent.
		final String sign = MD5.md5(param);
		url += "sign="+sign;
		HttpClient.getInstance(context).request(url, param, new HttpClient.OnHttpRespListener() {		
			@Override
			public void onHttpResp(boolean isSuccess, String msg, Object obj) {
				if(isSuccess && obj != null){
					try {
						// Success needs both transport success and errcode equal to the string
						// "0"; a reply that isn't JSON, or has no errcode, goes to the catch and
						// is reported as a failure.
						String erroCode = new JSONObject(obj.toString()).getString("errcode");
						if("0".equals(erroCode)){
							listener.onSettingResult(true, targetType == TARGET_TYPE_STORE ? "报错成功" : "举报成功", null);
						} else {
							listener.onSettingResult(false, targetType == TARGET_TYPE_STORE ? "报错错误" : "举报错误", null);
						}
					} catch (JSONException e) {
						listener.onSettingResult(false, targetType == TARGET_TYPE_STORE ? "报错错误" : "举报错误", null);
						e.printStackTrace();
					}
					
				} else {
					listener.onSettingResult(false, targetType == TARGET_TYPE_STORE ? "报错错误" : "举报错误", null);
				}
			}
		});
	}
	
	/**
	 * Every path passes null as the third argument; the second argument carries the display
	 * message for both success and failure.
	 */
	public interface OnSettingResultListener{
		public void onSettingResult(boolean isSuccess, String errorInfo, Object object);
	}

}
