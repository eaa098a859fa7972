/*
 * Uploads an identity photo for a user and reports whether the server accepted it. uploadImage
 * builds a signed query string with phototype "2" and runs HttpClient.httpImage on an AsyncTask
 * background thread. onPostExecute, back on the UI thread, passes the returned object to
 * onHttpResp, which reads "ckresult".
 */
package com.evdevik.EvdeVik.model.login;

import android.content.Context;
import android.os.AsyncTask;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUploaderImageManager implements HttpClient.OnHttpRespListener {
	private Context mContext;
	private OnRegisterResponseListener mListener;
	public interface OnRegisterResponseListener{
		public void onTypeResult(boolean success);//返回是否成功；
	}
	public RegisterUploaderImageManager(Context context,OnRegisterResponseListener listener){
		this.mContext=context;
		this.mListener=listener;
	}
	/**
	 * 注册2：身份证信息上传
	 * @param userid 用户id
	 * @param fileurl 文件路径
	 */
	public void uploadImage(String userid,String fileurl){
		final File file = new File(fileurl);
		// Unlike the other registration steps, appversion is part of the signature here, and all
		// signed values go into the URL instead of a parameter map.
		TreeMap<String, String> md5 = new TreeMap<String, String>();
		md5.put("userid", userid);
		md5.put("phototype", "2");
		md5.put("appversion", VersionObtain.getVersion(mContext));
		String sign = MD5.md5(md5);
		// The three signed values are repeated as query parameters, with the sign added last.
		final String url = Constant.IMAGE_UPLOAD + "userid=" + userid
				+ "&phototype=2" + "&appversion="
				+ VersionObtain.getVersion(mContext) + "&sign=" + sign;
		// doInBackground keeps the upload off the main thread, and its return value becomes result
		// in onPostExecute; the "" given to execute is never read.
		AsyncTask task = new AsyncTask() {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// onHttpResp does not read isSuccess, so the false passed here does not change the
				// outcome, which depends only on result.
				onHttpResp(false, "", result);
			}
			@Override
			protected Object doInBackground(Object... params) {
				return HttpClient.getInstance(mContext).httpImage(file, url, 0);
			}
		};
		task.execute("");
	}
	@Override
	public void onHttpResp(boolean isSuccess, String msg, Object obj) {
		// A null upload result reports false; any other object is turned into a string and parsed
		// as JSON, and a parse error also reports false.
		if(obj!=null){
			try {
				String result=new JSONObject(obj.toString()).getString("ckresult");
				if("0".equals(result)){
					mListener.onTypeResult(true);
				}else{
					mListener.onTypeResult(false);
				}
			} catch (JSONException e) {
				mListener.onTypeResult(false);
				e.printStackTrace();
			}
		}else{
			mListener.onTypeResult(false);
		}
	}
}
