/*
 * Loads lists of stores in three ways: near the current location, by keyword, or as branches of a
 * given shop. All three send their replies to the same onHttpResp and listener, so one result
 * looks the same whichever search produced it. Each datalist element is bound to a
 * StoreDetailEntity by fastjson and delivered with the reply's paging cursor. A failure passes a
 * null list and a null cursor.
 */
package com.evdevik.EvdeVik.model.store;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.login.LocationEntity;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.map.LocationManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreListManager implements HttpClient.OnHttpRespListener {

	private OnStoreResponseListener mListener;
	private Context mContext;

	public StoreListManager(Context context,
			OnStoreResponseListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}
	
	/**
	 * Sends a fixed distance value of "3" together with the location LocationManager holds.
	 */
	public void searchShopUseLocation(String userid, String token, String fromno){
		
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("fromno", fromno);
		param.put("distance", "3");
		LocationManager locationManager = LocationManager.getInstance(mContext);
		LocationEntity locationEntity = locationManager.getLocation();
		
		// With no location, both coordinates stay 0 and are sent as "0.0" after string
		// concatenation.
		double lngo = 0,lati = 0;
		if(locationEntity!=null){
			lngo = locationEntity.getLongitude();
			lati = locationEntity.getLatitude();
		}
		
		param.put("longitude", lngo+"");
		param.put("latitude", lati+"");
		String url = Constant.QUERY_STORE_LIST + "token=" + token;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	
	/**
	 * Unlike the other two searches, this reads the user id and token from the saved account,
	 * posts a HashMap with type "1" and uses the SEARCH_INFO endpoint.
	 */
	public void searchShopByKey(String key, String fromno){
		AccountEntity entity = SharePreferenceUtil.getAccount(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid",entity.getUserId());
		map.put("fromno", fromno);
		map.put("appversion", VersionObtain.getVersion(mContext));
		map.put("type", "1");
		map.put("key", key);
		String url = Constant.SEARCH_INFO + "token=" + entity.getToken();
		HttpClient.getInstance(mContext).request(url, map, this);
	}
	
	/**
	 * Lists the branch shops of shopid, with paging through fromno as in the other searches.
	 */
	public void searchShopUseId(String userid, String token, String shopid, String fromno){
		
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("shopid", shopid);
		param.put("fromno", fromno);
		String url = Constant.QUERY_BRANCHSHOP_LIST + "token=" + token;
		HttpClient.getInstance(mContext).request(url, param, this);
	}

	public interface OnStoreResponseListener {
		public void onInfoResult(boolean isSuccess, List<StoreDetailEntity> items, String fromno);
	}

	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// isSuccess is not checked; any non-null reply is parsed.
		if (obj != null) {
			try {
				JSONArray array = new JSONArray(((JSONObject) obj).getString("datalist"));
				
				List<StoreDetailEntity> items = new ArrayList<StoreDetailEntity>();
				StoreDetailEntity entity;
				for (int i = 0; i < array.length(); i++) {
					// If any element fails to bind, the catch below fails the whole call and no
					// partial list is delivered.
					entity = JSON.parseObject(array.getString(i), StoreDetailEntity.class);
					items.add(entity);
				}
				
				String fromno = ((JSONObject) obj).getString("fromno");
				
				mListener.onInfoResult(true, items , fromno);
			} catch (Exception e) {
				mListener.onInfoResult(false, null, null);
			}
		} else {
			mListener.onInfoResult(false, null, null);
		}
	}
}
