/*
 * Sends JSON POST requests through xUtils HttpUtils and turns each reply into a ResultCallBack
 * success or failure. doPost adds common client fields to the caller's map, serializes the map as
 * the request body and, when a reply arrives, parses it with fastjson. A result field of "0"
 * counts as success; any other value passes the server's errmsg to onFailure. getInstance keeps
 * one shared instance along with the Context it was first given.
 */
package com.evdevik.EvdeVik.http;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpEngine extends FinalHttp {
	public static String OK = "netWorkOk";
	public static final String NO = "noNetWork";
	private static final String TAG = "HttpEngine";
	static FinalHttp fh = new FinalHttp();
	private Context mContext;
	private static HttpEngine instance = null;
	private HttpUtils httpUtils;
	/**
	 * Synchronized so concurrent first calls create only one instance; later calls return that
	 * instance and ignore their context argument.
	 */
	public synchronized static HttpEngine getInstance(Context context) {
		if (null == instance) {
			instance = new HttpEngine(context);
		}
		return instance;
	}

	public HttpEngine(Context context) {
		this.mContext = context;
	}

	public void doPost(String url, Map<String, String> map, final ResultCallBack callBack) {

		// The HttpUtils client is created once and reused, while the 10-second timeouts are
		// applied again on every call.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		httpUtils.configTimeout(10000);
		httpUtils.configSoTimeout(10000);
		httpUtils.configCurrentHttpCacheExpiry(10000L);
		// Writes into the caller's map, overwriting any entries the caller put under these keys.
		map.put("appversion", VersionObtain.getVersion(mContext));//版本号
		map.put("uasystem", "1");//客户端系统
		map.put("devicetype", Build.MODEL);//设备类型
		map.put("issign", "1");//是否调用接口自带签名
		map.put("operuid", SharedPreferencesUtils.getU_Id(mContext) + "");//操作者用户ID

		JSONObject jo = new JSONObject(map);
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		try {
			HttpEntity entity = new StringEntity(jo.toString(), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {

		}

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				callBack.onFailure("加载失败，稍后再试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					com.alibaba.fastjson.JSONObject jsResult = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(info.result);
					// For a reply without a result field, getString returns null and this
					// comparison throws; a reply that is not a JSON object fails the cast. The
					// catch below turns both cases into the generic failure message.
					if (jsResult.getString("result").equals("0")) {
						callBack.onSuccess(jsResult); // 成功
					} else {
						callBack.onFailure(jsResult.getString("errmsg")); // 只是服务器的错误提示

					}

				} catch (Exception e) {
					e.printStackTrace();
					callBack.onFailure("加载失败，稍后再试");
				}

			}

		});

	}
	private void toast(String str) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_msg, null);
		TextView tvContent = (TextView) contentView.findViewById(R.id.message);
		tvContent.setText(str);
		contentView.setBackgroundResource(R.drawable.custome);
		Toast toast = new Toast(mContext);
		toast.setView(contentView);
		toast.show();
	}
}
