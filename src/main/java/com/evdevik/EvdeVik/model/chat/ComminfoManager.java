/*
 * Keeps one shared manager that sends a card id, the account's user id and a type code to the
 * COMMINFO endpoint. It tells an OnResponseListener whether both ckresult and status came back as
 * "0".
 */
package com.evdevik.EvdeVik.model.chat;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例.
 * 
 * 
 */
public class ComminfoManager {

	private static ComminfoManager instance = null;
	private Context context;
	/**
	 * Values for getComminfo's type argument, which is sent as its decimal text; for example,
	 * TYPE_WORK is sent as "2".
	 */
	public static final int TYPE_CARD = 1;
	public static final int TYPE_WORK = 2;
	public static final int TYPE_PROJECT = 3;
	public static final int TYPE_BANKA = 4;

	private ComminfoManager(Context context) {
		this.context = context;
	}

	public interface OnResponseListener {
		public void onResponse(boolean result);
	}

	/**
	 * synchronized so that concurrent first calls create only one instance. The first caller's
	 * context is the one kept.
	 */
	public static synchronized ComminfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new ComminfoManager(context);
		}
		return instance;
	}

	/**
	 * 信息获取
	 * 
	 * @param cardid
	 * @param type
	 * @param listener
	 */
	public void getComminfo(String cardid, int type,
			final OnResponseListener listener) {
			TreeMap<String,String> map = new TreeMap<String, String>();

			map.put("cardid", cardid);
			map.put("userid", SharePreferenceUtil.getAccount(context)
					.getUserId());
			map.put("type", type + "");

			String url = Constant.COMMINFO
					+ "token="
					+ SharePreferenceUtil.getAccount(context).getToken();
			HttpClient.getInstance(context).request(url, map,
					new HttpClient.OnHttpRespListener() {

						@Override
						public void onHttpResp(boolean result, String message,
								Object obj) {
							// true only when the request succeeded and both fields equal "0". A
							// missing field throws JSONException and reports false, as does a
							// failed request.
							if (result && obj != null) {
								JSONObject json = (JSONObject) obj;
								try {
									String ckresult = json
											.getString("ckresult");
									String status = json.getString("status");
									if ("0".equals(ckresult)
											&& "0".equals(status)) {
										listener.onResponse(true);
									} else {
										listener.onResponse(false);
									}
								} catch (JSONException e) {
									listener.onResponse(false);
								}

							} else {
								listener.onResponse(false);
							}

						}
					});
	}
}
