/*
 * Loads pages for one shop in three ways: users filtered by type, shared cards, or branch-shop
 * users. Each page goes to one listener that has three callbacks. The first two methods use
 * anonymous callbacks, while the branch search uses this object's onHttpResp. In every case
 * datalist is bound with fastjson, and fromno is kept as the next cursor, or "-1" when absent.
 */
package com.evdevik.EvdeVik.model.store;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreVisitManager implements HttpClient.OnHttpRespListener{
	
	private OnStoreResponseListener mListener;
	private BaseActivity mContext;
	
	public StoreVisitManager(BaseActivity context, OnStoreResponseListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}
	
	/**
	 * sftype and type are sent unchanged; the token goes in the URL and no sign is added.
	 */
	public void getUserByType(String userid, String token, String shopid, String sftype, String type, String  fromno){
		String url = Constant.FRIEND_CRAFTSMAN_CONCERN;
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("shopid", shopid);
		param.put("sftype", sftype);
		param.put("type", type);
		param.put("fromno", fromno);
		param.put("appversion", VersionObtain.getVersion(mContext));
		
		url += "token="+token;
		HttpClient.getInstance(mContext).request(url, param, new HttpClient.OnHttpRespListener() {
			
			@Override
			public void onHttpResp(boolean isSuccess, String msg, Object obj) {
			// A reply counts only when the transport succeeded and the reply is a JSONObject.
			if(isSuccess && obj != null && obj instanceof JSONObject){
					if(obj != null){
						String json = "";
						try {
							// If datalist is missing, json stays "". When parseArray then yields
							// null, the listener gets a null list with "data parse error" where
							// the cursor would go.
							json = ((JSONObject) obj).getString("datalist");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						List<UserData> data = JSON.parseArray(json, UserData.class);
						String fromno = "-1";
						try {
							fromno = ((JSONObject)obj).getString("fromno");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(data == null){
							mListener.onResponesResult(null, "data parse error");
						}else{
							mListener.onResponesResult(data, fromno);
						}
					}
				} else {
					// Failure uses the same two-argument callback with both arguments null. So the
					// info argument is null on failure, the error text on a parse problem and the
					// cursor on success.
					mListener.onResponesResult(null, null);
				}
			}
		});
	}
	
	/**
	 * Follows the same flow as getUserByType, but against the shared-list endpoint with sharetype
	 * fixed to "1"; it binds CardBean items and reports through onCardResult.
	 */
	public void getUserByCard(String userid, String token, String shopid, String fromno){
		String url = Constant.QUERY_SHARE_LIST_SHOP;
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("shopid", shopid);
		param.put("sharetype", "1");
		param.put("fromno", fromno);
		param.put("appversion", VersionObtain.getVersion(mContext));
		
		url += "token="+token;
		HttpClient.getInstance(mContext).request(url, param, new HttpClient.OnHttpRespListener() {
			
			@Override
			public void onHttpResp(boolean isSuccess, String msg, Object obj) {
			if(isSuccess && obj != null && obj instanceof JSONObject){
					if(obj != null){
						String json = "";
						try {
							json = ((JSONObject) obj).getString("datalist");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						List<CardBean> data = JSON.parseArray(json, CardBean.class);
						String fromno = "-1";
						try {
							fromno = ((JSONObject)obj).getString("fromno");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// As in getUserByType, a null list gives "data parse error" in place of
						// the cursor.
						if(data == null){
							mListener.onCardResult(null, "data parse error");
						}else{
							mListener.onCardResult(data, fromno);
						}
					}
				} else {
					mListener.onCardResult(null, null);
				}
			}
		});
	}
	
	/**
	 *查询店铺对应的用户
	 */
	public void searchShopUseId(String userid, String token, String shopid, String fromno){
		
		// The reply comes to onHttpResp below, which reports through the three-argument
		// onResponesResult.
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("shopid", shopid);
		param.put("fromno", fromno);
		String url = Constant.QUERY_BRANCHSHOP_LIST + "token=" + token;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	
	/**
	 * The two-argument onResponesResult serves getUserByType, and the three-argument one serves
	 * searchShopUseId with an explicit success flag.
	 */
	public interface OnStoreResponseListener{
		public void onResponesResult(List<UserData> users, String info);
		
		public void onCardResult(List<CardBean> cards, String fromno);
		
		public void onResponesResult(boolean isSuccess, List<UserData> users, String fromno);
	}

	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// Unlike the anonymous callbacks, this one ignores isSuccess and checks only that obj is a
		// JSONObject.
		if(obj != null && obj instanceof JSONObject){
			try {
				String json = "";
				try {
					json = ((JSONObject) obj).getString("datalist");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<UserData> data = JSON.parseArray(json, UserData.class);
				String fromno = "-1";
				try {
					fromno = ((JSONObject)obj).getString("fromno");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// data is passed on as it is, so a success can come with a null list.
				mListener.onResponesResult(true, data, fromno);
			} catch (Exception e) {
				// Any other exception, for example from parseArray, becomes a failure with a null
				// list and a null cursor.
				mListener.onResponesResult(false, null, null);
			}
		} else {
			mListener.onResponesResult(false, null, null);
		}
	}

}
