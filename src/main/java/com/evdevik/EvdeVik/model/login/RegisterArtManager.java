/*
 * Registers a user's store identity (shop id, name and job) and reports whether it was accepted as
 * a boolean. The manager is the HTTP callback, and ckresult "0" means accepted.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterArtManager implements HttpClient.OnHttpRespListener{
	public interface OnRegisterResponseListener {
		public abstract void onResult(boolean success);
	}
	private OnRegisterResponseListener mListener;
	private Context mContext;
	
	public RegisterArtManager(Context context,
			OnRegisterResponseListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void registerArt(String userid, String shopid, String shopName, String job) {
		TreeMap<String, String> med = new TreeMap<String, String>();
		String nameutf_8 = "";
		try {
			// shopName arrives URL-encoded, so decoding turns "A%20B" or "A+B" into "A B"; if
			// decoding throws, the name stays empty.
			nameutf_8 = URLDecoder.decode(shopName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		med.put("shopname", nameutf_8);
		med.put("userid", userid);
		// The sign covers only shopname and userid; shopid, shopjob and appversion are sent
		// unsigned.
		String sign = MD5.md5(med);		
				
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("shopid", shopid);
		param.put("shopname", nameutf_8);
		param.put("shopjob", job);
		param.put("appversion", VersionObtain.getVersion(mContext));
		String url = Constant.ADD_STORE_IDENTITY + "sign=" + sign;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// A null reply, a ckresult other than "0" and a missing ckresult all give false, so
		// callers cannot tell these cases apart.
		if (obj != null) {
			JSONObject object = (JSONObject) obj;
			try {
				String result = object.getString("ckresult");
				if ("0".equals(result)) {
					mListener.onResult(true);
				}else {
					mListener.onResult(false);
				}
				return;
			} catch (JSONException e) {
				mListener.onResult(false);
				e.printStackTrace();
				return;
			}
		} else {
			mListener.onResult(false);
			return;
		}
	}
}
