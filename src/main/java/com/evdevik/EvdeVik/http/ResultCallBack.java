/*
 * Receives the outcome of HttpEngine.doPost: the parsed reply when its result field is "0",
 * otherwise a message string.
 */
package com.evdevik.EvdeVik.http;

import com.alibaba.fastjson.JSONObject;

public interface ResultCallBack {
	public void onSuccess(JSONObject jsResult);

	public void onFailure(String content);
}
