/*
 * Runs a fuzzy store-name lookup from the first page and returns the matched names with their shop
 * counts, each tagged with the text the user typed. That text is kept in a field between
 * searchTitle and the callback. If a second search starts before the first reply arrives, the
 * first reply's results get the second search's text.
 */
package com.evdevik.EvdeVik.model.store;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.store.StoreTitleEntity;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreTitleSearchManager implements HttpClient.OnHttpRespListener{
	
	private OnStoreResponseListener mListener;
	private Context mContext;
	// keyword entered by the user, attached to every result
	private String findkey;
	
	public StoreTitleSearchManager(Context context, OnStoreResponseListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}
	
	/**
	 * Always asks from offset "0", and no paging cursor reaches the listener.
	 */
	public void searchTitle(String name,String token){
		findkey = name;
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("findkey", name);
		param.put("fromno", "0");
		param.put("appversion", VersionObtain.getVersion(mContext));
		String url = Constant.QUERY_STORE_FUZZY + "token=" +token;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	
	public interface OnStoreResponseListener{
		public void onTitleResult(boolean isSuccess, List<StoreTitleEntity> items);
	}

	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		try {
			// If obj is null, no callback is made at all; isSuccess is never checked.
			if(obj != null){
				JSONArray array = new JSONArray(((JSONObject)obj).getString("datalist"));
				JSONObject data;
				List<StoreTitleEntity> items = new ArrayList<StoreTitleEntity>();
				StoreTitleEntity entity;
				for(int i = 0; i < array.length(); i++){
					data = new JSONObject(array.getString(i));
					entity = new StoreTitleEntity();
					// The server's shopname is stored as findkey, while the typed text goes to
					// enterKey.
					entity.setFindkey(data.getString("shopname"));
					entity.setShopnum(data.getString("shopnum"));
					
					entity.setEnterKey(findkey);
					
					items.add(entity);
				}
				mListener.onTitleResult(true, items);
			}
		} catch (JSONException e) {
			mListener.onTitleResult(false, null);
		}
	}

}
