/*
 * Signs in through the Weibo SDK and turns the result into a ThirdInfoBean. The constructor
 * prepares the auth info and SSO handler and loads any stored token. onComplete parses the
 * returned token, stores it and fetches the user's profile over HttpClient. It then reports a bean
 * to the listener, or null on any failure; cancels and exceptions call nothing.
 */
package com.evdevik.EvdeVik.thrid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evdevik.EvdeVik.entity.user.ThirdInfoBean;
import com.evdevik.EvdeVik.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiBoLogin implements WeiboAuthListener {

	private Context context;
	private OnInfoResponse mListener;
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Static and replaced by every new instance, so it refers to the handler of the latest
	 * WeiBoLogin.
	 */
	public static SsoHandler mSsoHandler;

	public interface OnInfoResponse {
		public void onResponse(ThirdInfoBean bean);
	}

	public WeiBoLogin(Context context, OnInfoResponse listener) {
		this.context = context;
		mListener = listener;
		mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
				"http://www.app.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The context must be an Activity, or this cast throws.
		mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
		mAccessToken = AccessTokenKeeper.readAccessToken(context);
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken((Activity) context, mAccessToken);
			String listUrl = "https://api.weibo.com/2/users/show.json?access_token="
					+ mAccessToken.getToken() + "&uid=" + mAccessToken.getUid();
			HttpClient.getInstance(context).requst(listUrl,
					new HttpClient.OnHttpRespListener() {
						@Override
						public void onHttpResp(boolean isSuccess,
								String errorMsg, Object entity) {
							// Without an entity the listener gets null below.
							if (entity != null) {
								try {
									JSONObject json = new JSONObject(entity
											.toString());
									String id = json.getString("id");
									String name = json.getString("name");
									String avatar_hd = json
											.getString("avatar_hd");
									String gender = json.getString("gender");
									ThirdInfoBean bean = new ThirdInfoBean();
									bean.setType("WB");
									bean.setNickname(name);
									bean.setHeadimgurl(avatar_hd);
									bean.setId(id);
									// Gender "m" maps to 1; any other value, such as "f", maps to
									// 0.
									bean.setSex("m".equals(gender) ? 1 : 0);
									mListener.onResponse(bean);
								} catch (JSONException e) {
									mListener.onResponse(null);
								}

								return;
							}
							mListener.onResponse(null);
						}
					});
		} else {
			mListener.onResponse(null);
			String code = values.getString("code");
			String message = "";
			if (!TextUtils.isEmpty(code)) {
				message = message + "\ncode: " + code;
			}
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

}
