/*
 * Loads lists of dynamic posts by tag, by user or by search keyword, loads one post's details, and
 * updates a post, all through HttpClient. Responses are parsed with fastjson into DynamicData for
 * lists or DynamicBean for single posts, then passed to the caller's listener. Lists and details
 * send a token on the URL, while the update signs a sorted subset of its parameters with MD5.
 * getDynamicInfo, getDynamicListBySearch and updateDynamicBean read the user id and token from the
 * account stored by SharePreferenceUtil, so an account must already be saved. As in the other
 * managers, a single instance holds the Context from the first getInstance call.
 */
package com.evdevik.EvdeVik.model.dynamic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicData;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicManager {
	
	public static final int TYPE_SELF = 3;
	public static final int TYPE_PRAISE = 2;
	public static final int TYPE_NEARBY = 1;
	
	private Context context;
	
	private static DynamicManager instance = null;
	 
	/**
	 * Synchronized lazy creation; only the first caller's context is kept.
	 */
	public static synchronized DynamicManager getInstance(Context context) {
		if (instance == null) {
			instance = new DynamicManager(context);
		}
		return instance;
	}
	
	private DynamicManager(Context context) {
		this.context = context;
	}
	
	public void getDynamicListByTag(String userId,String token,String fromno,int tag,final OnDynamicResultListener listener){
		Map<String,String> data = new HashMap<String,String>();
		data.put("userid", userId);
		data.put("fromno", fromno);
		data.put("appversion", VersionObtain.getVersion(context));
		// Sharetype is fixed at "0", the same value CountActionManager uses for dynamic posts.
		data.put("sharetype", "0");
		// A tag of 0 sends an empty type, meaning no tag filter; e.g. tag 2 sends "2".
		data.put("type", tag==0?"":tag+"");
		String url = Constant.QUERY_DYNAMIC_LIST_BY_TAG+"token="+token;
		HttpClient.getInstance(context).request(url, data, new HttpClient.OnHttpRespListener() {
			
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object respData) {
				if(isSuccess&&respData!=null){
					if(respData!=null){
						// On success the listener gets the data with a null errorMsg; a null parse
						// result is reported as "data parse error".
						DynamicData result = JSON.parseObject(respData.toString(), DynamicData.class);
						if(result==null){
							listener.onDynamicResult(null, "data parse error");
						}else{
							listener.onDynamicResult(result, null);
						}
					}
				}else{
					// Passes on the HttpClient message so the caller can show why the request
					// failed.
					listener.onDynamicResult(null, message);
				}
			}
		});
	}
	
	public void getDynamicInfo(String cardId,final OnDynamicInfoResultListener listener){
		Map<String,String> data = new HashMap<String,String>();
		// Reads the stored account twice, once for the user id and once for the token on the URL.
		data.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		data.put("shareid", cardId);
		data.put("sharetype", "0");
		data.put("appversion", VersionObtain.getVersion(context));
		String url =Constant.QUERY_CARD_DETAILS+"token="+SharePreferenceUtil.getAccount(context).getToken();
		HttpClient.getInstance(context).request(url, data, new HttpClient.OnHttpRespListener() {
			
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object respData) {
				if(isSuccess&&respData!=null){
					if(respData!=null){
						// The listener receives null both when parsing yields nothing and when the
						// request fails, so it cannot tell the two apart.
						DynamicBean result = JSON.parseObject(respData.toString(), DynamicBean.class);
						if(result!=null){
							listener.onDynamicResult(result);
						}else{
							listener.onDynamicResult(null);
						}
					}
				}else{
					listener.onDynamicResult(null);
				}
			}
		});
	}
	
	/**
	 * 按用户查询动态列表
	 * @param userId
	 * @param token
	 * @param fromno
	 * @param type
	 * @param listener
	 */
	public void getDynamicListByUser(String userId,String token,String fromno,int type,final OnDynamicResultListener listener){
		Map<String,String> data = new HashMap<String,String>();
		data.put("userid", userId);
		data.put("fromno", fromno);
		data.put("sharetype", "0");
		data.put("appversion", VersionObtain.getVersion(context));
		// Unlike getDynamicListByTag, a type of 0 is sent as "0" rather than an empty string.
		data.put("type", type+"");
		String url = Constant.QUERY_INFO_LIST_BY_USER+"token="+token;
		HttpClient.getInstance(context).request(url, data, new HttpClient.OnHttpRespListener() {
			
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object respData) {
				if(isSuccess&&respData!=null){
					if(respData!=null){
						DynamicData result = JSON.parseObject(respData.toString(), DynamicData.class);
						if(result==null){
							listener.onDynamicResult(null, "data parse error");
						}else{
							listener.onDynamicResult(result, null);
						}
					}
				}else{
					listener.onDynamicResult(null, message);
				}
			}
		});
	}
	
	public void getDynamicListBySearch(String key,String fromno,final OnDynamicResultListener listener){
		AccountEntity account = SharePreferenceUtil.getAccount(context);
		Map<String,String> data = new HashMap<String,String>();
		data.put("userid", account.getUserId());
		data.put("fromno", fromno);
		data.put("appversion", VersionObtain.getVersion(context));
		// Search always sends type "4" together with the keyword.
		data.put("type",  "4");
		data.put("key", key);
		String url = Constant.SEARCH_INFO+"token="+account.getToken();
		HttpClient.getInstance(context).request(url, data, new HttpClient.OnHttpRespListener() {
			
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object respData) {
				if(isSuccess&&respData!=null){
					if(respData!=null){
						DynamicData result = JSON.parseObject(respData.toString(), DynamicData.class);
						if(result==null){
							listener.onDynamicResult(null, "data parse error");
						}else{
							listener.onDynamicResult(result, null);
						}
					}
				}else{
					listener.onDynamicResult(null, message);
				}
			}
		});
	
		
	}

	public void updateDynamicBean(final DynamicBean bean, final OnReleaseResultListener listener) {
		// Only userid, shareid and sharetype go into the signature; tasteid and content are added
		// after md5 is computed, so they are posted but not signed.
		TreeMap<String, String> signparams = new TreeMap<String, String>();
		signparams.put("userid", SharePreferenceUtil.getAccount(context).getUserId());
		signparams.put("shareid", bean.getShareid());
		signparams.put("sharetype", "0");
		String secret = MD5.md5(signparams);

		signparams.put("tasteid", bean.getTastelistno());
		signparams.put("content", bean.getContent());
		String url = Constant.UPDATE_CARD + "sign=" + secret;
		HttpClient.getInstance(context).request(url, signparams, new HttpClient.OnHttpRespListener() {
			@Override
			public void onHttpResp(boolean isSuccess, String message, Object object) {
				if (isSuccess && object != null && object != null) {
					try {
						// When ckresult is "0", the whole body is parsed again as the updated
						// DynamicBean; otherwise the listener gets null.
						String code = new JSONObject(object.toString()).getString("ckresult");
						if ("0".equals(code)) {
							DynamicBean bean = JSON.parseObject(object.toString(), DynamicBean.class);
							listener.onReleaseResult(bean);
						} else {
							listener.onReleaseResult(null);
						}
					} catch (JSONException e) {
						listener.onReleaseResult(null);
					}
				} else {
					listener.onReleaseResult(null);
				}
			}
		});
	}

	/**
	 * 动态列表结果回调接口
	 *
	 */
	public interface OnDynamicResultListener{
		/**
		 * data is null and errorMsg set on failure; errorMsg is null on success.
		 */
		public void onDynamicResult(DynamicData data,String errorMsg);
	}
	
	/**
	 * 单条动态信息结果回调接口
	 *
	 */
	public interface OnDynamicInfoResultListener{
		/**
		 * Receives null for any failure.
		 */
		public void onDynamicResult(DynamicBean data);
	}

	public interface OnReleaseResultListener {
		/**
		 * Receives the updated post, or null on failure or a non-zero ckresult.
		 */
		public void onReleaseResult(DynamicBean object);
	}
}
