/*
 * Runs the WeChat OAuth steps with HttpClient. getWeiXinInfo trades an authorization code for an
 * openid and access token, then getUserInfo requests the user's profile with them. Neither step
 * reports back to a caller, and a missing body or a response without both fields ends the chain
 * silently.
 */
package com.evdevik.EvdeVik.thrid;

import android.content.Context;
import android.util.Log;

import com.evdevik.EvdeVik.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLogin {
	
	private Context context;

	public WeiXinLogin(Context context) {
		this.context = context;
	}
	
	public void getWeiXinInfo(String code){
		// The code is appended as is, so it must already be fit to place in a query string.
		String getWeiXinOpenIdUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="+code+"&grant_type=authorization_code";
		Map<String, String> params= new HashMap<String, String>();
		HttpClient.getInstance(context).request(getWeiXinOpenIdUrl, params, new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean isSuccess, String errorMsg,
					Object entity) {
				// 响应中含有 access_token，不写入日志
				Log.v("applog", "isSuccess = "+isSuccess);
				if (entity == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(entity.toString());
					String openid = json.getString("openid");
					String access_token = json.getString("access_token");
					// Reached only when both openid and access_token parse; otherwise the
					// JSONException branch stops the chain here.
					getUserInfo(access_token, openid);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	private void getUserInfo(String access_token,String openId){
		String getUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openId;
		Map<String, String> params= new HashMap<String, String>();
		HttpClient.getInstance(context).request(getUserInfo, params, new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String errorMsg,
							Object entity) {
						
						
					}
				});
	}

}
