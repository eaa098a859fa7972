/*
 * Sends a store's details for the saved account to the add-shop endpoint and reports whether the
 * server accepted them, along with the new shop id. One singleton keeps the first Context it is
 * given. The sign is an MD5 over a sorted map of the fields without appversion, but the posted
 * body is a separate HashMap that also carries appversion. The reply counts as success only when
 * result and ckresult are both "0".
 */
package com.evdevik.EvdeVik.model.store;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreAddManager {
	
	private static StoreAddManager instance = null;
	
	private Context context;
	
	private StoreAddManager (Context context) {
		this.context = context;
	}
	
	public static synchronized StoreAddManager getInstance(Context context){
    	if(instance == null){
    		instance = new StoreAddManager(context);
    	}
    	return instance;
    }
	
	/**
	 * The user id comes from the stored account, so an account must already be saved before this
	 * is called.
	 */
	public void updateStore(StoreDetailEntity entity, final OnResponseListener listener){
		// This sorted map is used only to compute the sign; appversion is left out of it, so the
		// sign doesn't cover that field.
		TreeMap<String, String> med = new TreeMap<String, String>();
		AccountEntity account = SharePreferenceUtil.getAccount(context);
		med.put("userid", account.getUserId());
		med.put("shopname", entity.getShopname());
		med.put("shopname2", entity.getAlias());
		med.put("shopaddress", entity.getShopaddress());
		med.put("telphone", entity.getTelphone());
		med.put("money", entity.getPrice());
		med.put("shoptype", entity.getShoptype());
		med.put("provincecode", entity.getProvincecode());
		med.put("citycode", entity.getCitycode());
		med.put("longitude", entity.getLongitude());
		med.put("latitude", entity.getLatitude());
		
		String sign = MD5.md5(med);
		
		// This is the body that is actually posted: the same eleven fields as the signing map plus
		// appversion. If a field changes in only one of the two maps, the sign no longer matches
		// the values sent.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userid", account.getUserId());
		map.put("shopname", entity.getShopname());
		map.put("shopname2", entity.getAlias());
		map.put("shopaddress", entity.getShopaddress());
		map.put("telphone", entity.getTelphone());
		map.put("money", entity.getPrice());
		map.put("shoptype", entity.getShoptype());
		map.put("provincecode", entity.getProvincecode());
		map.put("citycode", entity.getCitycode());
		map.put("longitude", entity.getLongitude());
		map.put("latitude", entity.getLatitude());
		map.put("appversion", VersionObtain.getVersion(context));
		
		String url = Constant.ADD_SHOP + "sign=" +sign;
		HttpClient.getInstance(context).request(url, map, new HttpClient.OnHttpRespListener() {			
			@Override
			public void onHttpResp(boolean isSuccess, String msg, Object obj) {
				if(isSuccess){
					if(obj != null){
						String result = "";
						String ckresult= "";
						String shopid = "";
						try {
							// All three keys must be present; if any one is missing, JSONException
							// is thrown and the listener gets a failure with an empty shop id.
							result = new JSONObject(obj.toString()).getString("result");
							ckresult = new JSONObject(obj.toString()).getString("ckresult");
							shopid = ((JSONObject)obj).getString("shopid");
						} catch (JSONException e) {
							listener.onResponse(false, "");
							return;
						}
						
						// Example: result "0" with ckresult "1" is reported as a failure with shop
						// id "".
						if("0".equals(result) && "0".equals(ckresult)){
							listener.onResponse(true, shopid);
						} else {
							listener.onResponse(false, "");
						}
						
					}else{
						listener.onResponse(false, "");
					}
				} else {
					listener.onResponse(false, "");
				}
			}
		});
	}
	
	/**
	 * shopId holds the server's id on success and the empty string on every failure path.
	 */
	public interface OnResponseListener{
		public void onResponse(boolean isSuccess, String shopId);
	}

}
