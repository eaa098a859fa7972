/*
 * Searches stores by name one page at a time, copies eight fields of each result into a
 * StoreDetailEntity, and hands the list to a listener with the next page cursor. The instance is
 * its own HTTP callback, so searchDetial and onHttpResp share mListener. A failure is reported
 * with a null list and "-1" as the cursor.
 */
package com.evdevik.EvdeVik.model.store;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreDetailSearchManager implements HttpClient.OnHttpRespListener{
	
	private OnStoreResponseListener mListener;
	private Context mContext;
	
	public StoreDetailSearchManager(Context context, OnStoreResponseListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}
	
	/**
	 * fromno is the paging offset sent to the server, and the fromno in the reply is passed back
	 * for the next call. The token goes in the URL and no MD5 sign is added.
	 */
	public void searchDetial(String userid, String name, String token, String fromno){
		
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("findkey", name);
		param.put("fromno", fromno);
		param.put("appversion", VersionObtain.getVersion(mContext));
		String url = Constant.QUERY_STORE_FINE + "token=" + token;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	
	public interface OnStoreResponseListener{
		public void onInfoResult(boolean isSuccess, List<StoreDetailEntity> items, String fromno);
	}

	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// isSuccess is ignored here, so any non-null reply is parsed.
		if(obj != null){
			try {
				// datalist is read as a string holding a JSON array, and each element is parsed
				// again as its own object.
				JSONArray array = new JSONArray(((JSONObject)obj).getString("datalist"));
				JSONObject data;
				List<StoreDetailEntity> items = new ArrayList<StoreDetailEntity>();
				StoreDetailEntity entity;
				for(int i = 0; i < array.length(); i++){
					data = new JSONObject(array.getString(i));
					entity = new StoreDetailEntity();
					// All eight keys must be present in every element; one missing key anywhere
					// fails the whole page, and no partial list is delivered.
					entity.setAlias(data.getString("alias"));
					entity.setDistance(data.getString("distance"));
					entity.setMoney(data.getString("money"));
					entity.setShopaddress(data.getString("shopaddress"));
					entity.setShopid(data.getString("shopid"));
					entity.setShopname(data.getString("shopname"));
					entity.setShoppurl(data.getString("shoppurl"));
					entity.setShoptype(data.getString("shoptype"));
					items.add(entity);
				}
				// Example: a reply with two items and fromno "20" gives a list of two entities and
				// the cursor "20".
				String fromn = ((JSONObject)obj).getString("fromno");
				mListener.onInfoResult(true, items, fromn);
			} catch (Exception e) {
				mListener.onInfoResult(false, null, "-1");
			}
		} else {
			mListener.onInfoResult(false, null, "-1");
		}
	}

}
