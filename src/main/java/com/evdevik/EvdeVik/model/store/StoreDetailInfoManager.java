/*
 * Fetches one store's detail record and binds the JSON reply to a StoreDetailEntity for a
 * listener. It also counts a browse action before opening the store detail screen. getInstance
 * keeps the first Context but sets no listener, while the public constructor supplies the listener
 * that onHttpResp calls. getShopInfo signs userid and shopid with MD5 and passes this object as
 * its own HTTP callback.
 */
package com.evdevik.EvdeVik.model.store;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.store.StoreDetialActivity;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class StoreDetailInfoManager extends BaseManager implements HttpClient.OnHttpRespListener{
	
	/**
	 * Set only by the two-argument constructor.
	 */
	private OnStoreResponseListener mListener;
	private Context mContext;
	
	private static StoreDetailInfoManager instance = null;
    
    private StoreDetailInfoManager(Context context) {
		this.mContext = context;
	}
    
    public static synchronized StoreDetailInfoManager getInstance(Context context){ 
    	if(instance == null){
    		instance = new StoreDetailInfoManager(context);
    	}
    	return instance;
    }
	
	public StoreDetailInfoManager(Context context, OnStoreResponseListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}
	
	public void getShopInfo(String userid, String shopid){
		
		TreeMap<String, String> med = new TreeMap<String, String>();
		med.put("userid", userid);
		med.put("shopid", shopid);
		String sign = MD5.md5(med);
		
		// The request body uses the same two keys as the signing map; no appversion is added here.
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("shopid", shopid);
		String url = Constant.QUERY_STORE_INFO + "sign=" + sign;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	
	public interface OnStoreResponseListener{
		public void onInfoResult(boolean isSuccess, StoreDetailEntity entity);
	}


	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// isSuccess is not checked, so the outcome rests on obj alone. A JSONObject reply is bound
		// whole to StoreDetailEntity by fastjson, and any parse exception becomes a failure with a
		// null entity.
		if(obj != null && obj instanceof JSONObject){
			try {
				StoreDetailEntity entity = JSON.parseObject(obj.toString(), StoreDetailEntity.class);
				mListener.onInfoResult(true, entity);
			} catch (Exception e) {
				mListener.onInfoResult(false, null);
			}
		} else {
			mListener.onInfoResult(false, null);
		}
	}
	
	/**
	 * Counts a detail browse by the stored account's user on this shop. Only if the count succeeds
	 * does it open StoreDetialActivity with the "shopid" extra and report true; otherwise no
	 * screen opens and it reports false.
	 */
	public void countBrowse(final String shopid, final OnBrowseResponse listener){
		CountActionManager.getInstance(mContext).countAction(CountActionManager.COUNT_TYPE_BROWSE, CountActionManager.ACTION_TYPE_BROWSE_DETAIL, SharePreferenceUtil.getAccount(mContext).getUserId(), shopid, CountActionManager.TARGET_TYPE_STORE,new CountActionManager.OnCountActionResultListener() {

			@Override
			public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
				if(isSucces){
					Intent intent = new Intent(mContext, StoreDetialActivity.class);
					intent.putExtra("shopid", shopid);
					mContext.startActivity(intent);
					listener.onResult(true);
				}else{
					listener.onResult(false);
				}
			}
		});
	}

}
