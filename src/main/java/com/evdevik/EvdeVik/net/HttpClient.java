/*
 * Gives the app one shared Volley request queue, created on the first getInstance call, plus ways
 * to reach servers. request and requst queue asynchronous calls whose outcome goes to an
 * OnHttpRespListener. getWeixinUserinfo and httpImage block the caller, each using and shutting
 * down its own Apache client, and return the body as a string. loadImage hands display to
 * ImageLoaderUtil, so ImageLoaderUtil.init must have run first.
 */
package com.evdevik.EvdeVik.net;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdevik.EvdeVik.util.BitmapCache;
import com.evdevik.EvdeVik.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
	/**
	 * Lazily created by getInstance. Its constructor also fills the static queue, so getQueue
	 * returns null until getInstance has run once.
	 */
	private static HttpClient instance = null;
	private static RequestQueue queue;
	private ImageLoader mImageLoader;
	private static final String TAG = "HttpClient";
	public static enum ParamType {NULL, JSON, XML }
	public static enum DataType { STRING, JSON, XML }
	public static interface OnHttpRespListener {
		public void onHttpResp(boolean success, String msg, Object data);
	}
	/**
	 * Synchronized so two threads calling at once cannot build two instances. Later calls ignore
	 * their context and return the first instance.
	 */
	public static synchronized HttpClient getInstance(Context context){
		if (instance == null)
			instance = new HttpClient(context);
		return instance;
	}
	
	public static RequestQueue getQueue() {
		return queue;
	}
	
	private HttpClient(Context context) {
		queue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(queue, BitmapCache.getInstance(context));
	}
	
	/**
	 * Blocks the calling thread for the whole round trip. Sends access_token and openid as a UTF-8
	 * form body in a POST, and returns the reply text only on status 200. Any other status or any
	 * exception gives an empty string, so an empty result covers both cases.
	 */
	public static String getWeixinUserinfo(String access_token, String openid) {

		String URLs = "https://api.weixin.qq.com/sns/userinfo?";
		String result = "";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("access_token", access_token);
		BasicNameValuePair pair2 = new BasicNameValuePair("openid", openid);
		list.add(pair);
		list.add(pair2);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list, "UTF-8");
			URL url = new URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
			HttpPost post = new HttpPost(uri);
			post.setEntity(requestHttpEntity);

			DefaultHttpClient client = new DefaultHttpClient();
			try {

				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} finally {
				// Shutting down in finally releases this one-off client's connections even when
				// execute throws.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * The map is sent as a JSON body, and because that body is not null, JsonObjectRequest issues
	 * a POST. A null listener throws an Error before anything is queued.
	 */
	public void request(String url, Map<String, String> param, final OnHttpRespListener listener) {
		if (listener == null)
			throw new Error("http response listener is null");
		
		JSONObject jo = new JSONObject(param);
		Log.d(TAG, "request params:" + jo.toString());
		Log.d(TAG, "URL:" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, jo, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// errcode starts at 0, so a reply with no errcode key counts as success with an
				// empty message. For example, {"errcode":7,"errmsg":"bad"} gives false and "bad".
				// {"errcode":7} sets errcode, then getString throws, giving false and "".
				int errcode = 0;
				String errmsg = "";
				Log.d(TAG, response.toString());
				try {
					errcode = response.getInt("errcode");
					errmsg = response.getString("errmsg");
				} catch (JSONException e) { }

				listener.onHttpResp(errcode == 0, errmsg, response);
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures, timeouts and non-2xx replies arrive here. The message may be
				// null, and no data is passed.
				listener.onHttpResp(false, error.getMessage(), null);
			}
		});
		
		queue.add(jsonObjectRequest);
		
	}
	
	/**
	 * A plain GET that passes the body on as a String. On success the message is always "ok".
	 */
	public void requst(String url, final OnHttpRespListener listener) {
		if (listener == null)
			throw new Error("http response listener is null");

		StringRequest sq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onHttpResp(response != null, "ok", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onHttpResp(false, error.getMessage(), null);
					}
				});

		queue.add(sq);
	}
	
	public void loadImage(ImageView imageView, String url,int imageId,int imagedeteId) {
		ImageLoaderUtil.loadImage(imageView, url,imageId,imagedeteId);
	}
	
	/**
	 * Blocks while it reads the whole file into memory and PUTs it. A type of 0 labels the body as
	 * JPEG and 1 as AMR audio; any other value sends no Content-Type. Returns the body on status
	 * 200, "-1" on any other status, and "" if reading the file or the request throws.
	 */
	public String httpImage(File filePath, String url, int type) {
			
			HttpPut put = null;
			HttpResponse response = null;
			String value = "";
			try {
	 
				byte[] data = FileUtils.File2byte(filePath.toString());
				
				Log.d(TAG, "requst url = " + url);
				Log.d(TAG, "file path = " + filePath.toString());
				
				put = new HttpPut(url);
				if (0 == type)
					put.addHeader("Content-Type", "image/jpeg;charset=UTF-8");
				else if (1 == type)
					put.addHeader("Content-Type", "audio/amr;charset=UTF-8");
				ByteArrayEntity bae = new ByteArrayEntity(data);
	 
				put.setEntity(bae);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					response = httpClient.execute(put);
				
					if (response.getStatusLine().getStatusCode() == 200)
						value = EntityUtils.toString(response.getEntity());
					else
						value = "-1";
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
	 
			} catch (ClientProtocolException e) {
				e.printStackTrace();
	 
			} catch (IOException e) {
				e.printStackTrace();
	 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.d(TAG, "upload response " + value);
			
			return value;
		}
}
