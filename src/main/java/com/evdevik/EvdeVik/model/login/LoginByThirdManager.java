/*
 * Turns a third-party login into a ThirdInfoBean holding avatar URL, nickname and sex. For WeiXin,
 * loginByWeiXin exchanges an authorization code for openid and access_token. getUserInfo then
 * fetches the profile on a new thread and calls the listener from that thread. For QQ the class
 * acts as an IUiListener: onComplete receives the profile JSON and doComplete maps it, reporting
 * to mListener. Parse and network failures report null, while a null or empty QQ response, a
 * cancel or an error report nothing.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.evdevik.EvdeVik.entity.user.ThirdInfoBean;
import com.evdevik.EvdeVik.net.HttpClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByThirdManager implements IUiListener {
	/**
	 * Built by getInstance through the private constructor, so it has no scope or listener;
	 * mListener is set only by the three-argument constructor.
	 */
	private static LoginByThirdManager instance;

	private Context mContext;
	private String mScope;
	private OnInfoResponse mListener;

	private LoginByThirdManager(Context context) {
		mContext = context;
	}

	public LoginByThirdManager(Context context, String scope,
			OnInfoResponse listener) {
		mContext = context;
		mScope = scope;
		mListener = listener;
	}

	public static LoginByThirdManager getInstance(Context context) {
		if (instance == null) {
			instance = new LoginByThirdManager(context);
		}
		return instance;
	}

	public interface OnInfoResponse {
		abstract void onResponse(ThirdInfoBean bean);
	}

	public void loginByWeiXin(String code, final OnInfoResponse listener) {
		String getWeiXinOpenIdUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="
				+ code + "&grant_type=authorization_code";
		HttpClient.getInstance(mContext).request(getWeiXinOpenIdUrl,
				new HashMap<String, String>(),
				new HttpClient.OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean isSuccess, String msg,
							Object ob) {
						// The reply must be a JSONObject and is re-parsed from its string form; a
						// missing openid or access_token reports null.
						if (ob != null && ob instanceof JSONObject) {
							try {
								JSONObject json = new JSONObject(ob.toString());
								String openid = json.getString("openid");
								String access_token = json
										.getString("access_token");
								getUserInfo(access_token, openid, listener);
							} catch (JSONException e) {
								listener.onResponse(null);
							}
						} else {
							listener.onResponse(null);
						}

					}
				});
	}

	private void getUserInfo(final String access_token, final String openId,
			final OnInfoResponse listener) {
		// getWeixinUserinfo returns the body as a String, so the call is moved off the caller's
		// thread; the listener is therefore invoked on this new thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient.getInstance(mContext);

				String result = HttpClient.getWeixinUserinfo(access_token, openId);
				if (result != null) {
					ThirdInfoBean bean = new ThirdInfoBean();
					try {
						JSONObject json = new JSONObject(result);
						bean.setHeadimgurl(json.getString("headimgurl"));
						bean.setId(json.getString("openid"));
						String nickName = json.getString("nickname");
						bean.setNickname(nickName);
						// A sex value of 1 maps to 1, and any other value, such as 2 or 0, maps to
						// 0.
						bean.setSex(json.getInt("sex") == 1 ? 1 : 0);
						listener.onResponse(bean);
					} catch (JSONException e) {
						listener.onResponse(null);
					}
				} else {
					listener.onResponse(null);
				}
			}
		}).start();

	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
		if (null == response) {
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		// An empty JSON object is dropped without calling the listener.
		if (null != jsonResponse && jsonResponse.length() == 0) {
			return;
		}
		doComplete((JSONObject) response);
	}

	private void doComplete(JSONObject json) {
		if (json != null) {
			ThirdInfoBean bean = new ThirdInfoBean();
			try {
				bean.setHeadimgurl(json.getString("figureurl_qq_1"));
				bean.setNickname(json.getString("nickname"));
				// Only gender "男" maps to 1 and any other text maps to 0, matching the 1/0 scheme
				// of the WeiXin path.
				bean.setSex("男".equals(json.getString("gender")) ? 1 : 0);
				mListener.onResponse(bean);
			} catch (JSONException e) {
				mListener.onResponse(null);
			}
		} else {
			mListener.onResponse(null);
		}
	}

	@Override
	public void onError(UiError arg0) {
	}
}
