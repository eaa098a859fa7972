/*
 * Logs a user in and uploads location through signed requests, reporting outcomes via
 * OnMassageResponseListener. login signs one TreeMap and sends another. upLoaction does the same,
 * taking the user id from the saved account. Both use this object as the HTTP callback, so an
 * upLoaction reply is also read as a login reply and passed to onLoginResult.
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.login.LocationEntity;
import com.evdevik.EvdeVik.map.LocationManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager implements HttpClient.OnHttpRespListener{
	public interface OnMassageResponseListener {
		public abstract void onLoginResult(boolean success, String result, String userId, String token, String regstatus);
	}
	private OnMassageResponseListener mListener;
	private Context mContext;
	
	public LoginManager(Context context, OnMassageResponseListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void login(String userid, String mobile, String secondaccount, String pass, String type, String ua, String deviceID, String lng, String lat) {
		LocationManager locationManager = LocationManager.getInstance(mContext);
		LocationEntity location = locationManager.getLocation();
		// Coordinates come from LocationManager and stay 0 when it has no location, which is sent
		// as "0.0".
		double lngo = 0;
		double lati = 0;
		if(location!=null)
		{
			lngo = location.getLongitude();
			lati = location.getLatitude();
		}		
		TreeMap<String, String> med = new TreeMap<String, String>();
		String md5pwd = MD5.getPassword(pass);
		// The signed map leaves out a blank userid, mobile or secondaccount and a null pwd hash,
		// so only the identifiers that were supplied affect the sign.
		if(null !=userid  && !userid.equals(""))
		{
			med.put("userid", userid);
		}
		if(null!=mobile && !mobile.equals(""))
		{
			med.put("mobile", mobile);
		}
		if(null!=secondaccount && !secondaccount.equals(""))
		{
			med.put("secondaccount", secondaccount);
		}
		med.put("type", type);
		if(!(null == md5pwd)){
			med.put("pwd", md5pwd);
		}	
		med.put("ua", ua);
		med.put("appversion", VersionObtain.getVersion(mContext));
		med.put("uasystem", "1");
		med.put("deviceID", deviceID);
		med.put("lng", lngo+"");
		med.put("lat", lati+"");
		String sign = MD5.md5(med);
		
		// The body map puts every key, including empty or null values, and reads the app version a
		// second time.
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("userid", userid);
		param.put("mobile", mobile);
		param.put("secondaccount", secondaccount);
		param.put("pwd", md5pwd);
		param.put("type", type);
		param.put("ua", ua);
		param.put("appversion", VersionObtain.getVersion(mContext));
		param.put("uasystem", "1");
		param.put("deviceID", deviceID);
		param.put("lng", lngo+"");
		param.put("lat", lati+"");
		String url = Constant.LOGIN + "sign=" + sign;
		HttpClient.getInstance(mContext).request(url, param, this);
	}
	
	public void upLoaction(double lng,double lat,String deviceid,String city){
        // Signed over deviceid, lat, lng, local, uasystem and userid in sorted key order.
        TreeMap<String, String> med = new TreeMap<String, String>();
		med.put("userid", SharePreferenceUtil.getAccount(mContext).getUserId());
		med.put("lng", lng+"");
		med.put("lat", lat+"");
		med.put("deviceid", deviceid);
		med.put("uasystem", "1");
		med.put("local", city);
		String sign = MD5.md5(med);
		
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("deviceid", deviceid);
		param.put("lat", lat+"");
		param.put("lng", lng+"");
		// The later put of city replaces this empty value, because a TreeMap holds one value per
		// key.
		param.put("local", "");
		param.put("uasystem", "1");
		param.put("local", city);
		param.put("userid", SharePreferenceUtil.getAccount(mContext).getUserId());
		String url = Constant.UPDATE_LOCATION + "sign=" + sign;
		HttpClient.getInstance(mContext).request(url, param, this);
	}

	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		if (mListener != null) {
			// success is true whenever a parsable reply arrives: ckresult "0" brings userid, token
			// and regstatus, and any other code passes empty strings so the caller must read
			// result. A missing field or a failed request gives false with an empty result and
			// null ids.
			if (isSuccess) {
				JSONObject json = (JSONObject) obj;
				try {
					String result = json.getString("ckresult");
					String userId;
					String token;
					String regstatus;
					if ("0".equals(result)) {
						userId = json.getString("userid");
						token = json.getString("token");
						regstatus = json.getString("regstatus");
						mListener.onLoginResult(true, result, userId, token, regstatus);
					} else {
						mListener.onLoginResult(true, result, "", "", "");
					}
				} catch (JSONException e) {
					mListener.onLoginResult(false, "", null, null, null);
					e.printStackTrace();
				}
			} else {
				mListener.onLoginResult(false, "", null, null, null);
			}
		}
	}
}
