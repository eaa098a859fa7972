/*
 * Handles the QQ login callback. onComplete checks the login response and takes its openid, then
 * asks the QQ SDK for the user's simple info through a LoginByThirdManager. The listener receives
 * that bean with the openid copied in. Null, empty or incomplete responses yield null, while
 * errors and cancels call nothing.
 */
package com.evdevik.EvdeVik.thrid;

import android.content.Context;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdevik.EvdeVik.entity.user.ThirdInfoBean;
import com.evdevik.EvdeVik.model.login.LoginByThirdManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin implements IUiListener {
	/**
	 * Shared by all instances and created once, with the context of the first QQLogin built.
	 */
	public static Tencent mTencent;
	private String mScope;
	private Context context;
	private OnInfoResponse mListener;
	private ThirdInfoBean bean;

	public interface OnInfoResponse {
		public void onResponse(ThirdInfoBean thirdInfo);
	}

	public QQLogin(Context context, OnInfoResponse listener) {
		this.context = context;
		this.mListener = listener;
		if (mTencent == null)
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
	}

	public QQLogin(Context context, String scope, OnInfoResponse listener) {
		this.context = context;
		this.mScope = scope;
		this.mListener = listener;
		if (mTencent == null)
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
	}

	@Override
	public void onComplete(Object response) {
		if (null == response) {
			mListener.onResponse(null);
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		if (null != jsonResponse && jsonResponse.length() == 0) {
			mListener.onResponse(null);
			return;
		}
		ThirdInfoBean bean = new ThirdInfoBean();
		try {
			String openIDString = ((JSONObject) response).getString("openid");
			bean.setId(openIDString);
			((JSONObject) response).getString("access_token");
		} catch (JSONException e) {
			mListener.onResponse(null);
			return;
		}
		doComplete((JSONObject) response);

		getUserInfo(bean);
	}

	public void getUserInfo(final ThirdInfoBean bean) {
		// Uses the token held by the shared mTencent instance from the completed login.
		UserInfo info = new UserInfo(context, mTencent.getQQToken());
		
		IUiListener listener = new LoginByThirdManager(context,
				"get_simple_userinfo",
				new LoginByThirdManager.OnInfoResponse() {
					@Override
					public void onResponse(ThirdInfoBean TBean) {
						if(bean!=null){
							// Carries the openid from the login response over to the fetched
							// profile.
							TBean.setId(bean.getId());
							mListener.onResponse(TBean);
						}else{
							mListener.onResponse(null);
						}
						
					}
				});
		info.getUserInfo(listener);
	}

	protected void doComplete(JSONObject values) {

	}

	@Override
	public void onError(UiError e) {
	}

	@Override
	public void onCancel() {
	}
}
