/*
 * Sends a signed count request for a shared item. The five arguments go into a sorted map that is
 * handed to MD5.md5 to get a signature, and that signature is appended to Constant.COUNT_ACTION.
 * The same five values then go as the parameter map to the HttpClient singleton, with this object
 * as its response callback. The listener given to the constructor is held for the caller's use.
 */
package com.evdevik.EvdeVik.model.store;

import android.content.Context;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;

import java.util.TreeMap;

public class StorePraiseManager implements HttpClient.OnHttpRespListener {

	/**
	 * Context used only to obtain the HttpClient singleton when a request is sent.
	 */
	private Context mContext;

	private OnMassageResponseListener mListener;

	
	public StorePraiseManager(Context context, OnMassageResponseListener listener) {
		mContext = context;
		this.mListener = listener;
	}

	
	public void praise(String userid, String shareid, String sharetype, String counttype, String type){
		// 根据参数列表生成二次签名串
        TreeMap<String, String> med = new TreeMap<String, String>();

        med.put("userid", userid);
        med.put("shareid", shareid);
        med.put("sharetype", sharetype);
        med.put("counttype", counttype);
        med.put("type", type);
        
        // A TreeMap keeps keys in natural order (counttype, shareid, sharetype, type, userid), so
        // the same five values always reach MD5.md5 in the same order whatever order they were put
        // in.
        String sign = MD5.md5(med);

        // 参数
        TreeMap<String, String> param = new TreeMap<String, String>();

        // A second map with the same five entries is built for the request body, separate from the
        // one that was signed.
        param.put("userid", userid);
        param.put("shareid", shareid);
        param.put("sharetype", sharetype);
        param.put("counttype", counttype);
        param.put("type", type);
        
        // Only the signature is placed in the URL; the parameters themselves are passed separately
        // to request.
        String url = Constant.COUNT_ACTION + "sign=" 
				+ sign;

        // The response comes back through onHttpResp on this object.
        HttpClient.getInstance(mContext).request(url, param, this);
        
	}
	@Override
	public void onHttpResp(boolean isSuccess, String resp, Object obj) {
	}

	public interface OnMassageResponseListener {
		public void onPraiseResult(boolean isSuccess, String percentOffStr,
                                   String percentOffCount, String countThresholdStr, String source);
	}
}
