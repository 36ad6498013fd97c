/*
 * Holds request parameters in a concurrent map together with the target URL; HttpUtil.get sends
 * the String values as query pairs, and HttpUtil.post sends the map as a JSON body, optionally
 * encoded. put drops empty keys and null values, and an empty map gives a null body string.
 */
package com.android.library.http;

import android.text.TextUtils;

import com.android.library.util.RJEnDeCoder;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RequestParams{
	private ConcurrentHashMap<String,Object> requestParams;
	public String requestUrl;

	public RequestParams() {
		requestParams = new ConcurrentHashMap<>();
	}
	
	public void setUrl(String url) {
		this.requestUrl = url;
	}
	
	public void put(String key,Object data){
		if (TextUtils.isEmpty(key)||data == null) {
			return;
		}
		requestParams.put(key, data);
	}

	/**
	 * Skips put's checks; ConcurrentHashMap rejects null, so a null token throws
	 * NullPointerException.
	 */
	public void setTokenid(String token) {
		requestParams.put("tokenid",token);
	}

	public boolean isEmpty() {
		return requestParams == null || requestParams.size() == 0;
	}

	public Object getValue(String key) {
		return requestParams.get(key);
	}

	public ConcurrentHashMap<String, Object> getRequestParams() {
		return requestParams;
	}

	/**
	 * 参数转成JSON字符串
	 * @return
	 */
	public String toJsonString() {
		if (requestParams.size() == 0) {
			return null;
		}
		return new JSONObject(requestParams).toString();
	}

	/**
	 * 请求参数加密
	 * @return
	 */
	public String toEncodeString() {
		if (requestParams.size() == 0) {
			return null;
		}
		return RJEnDeCoder.RJEncoder(toJsonString());
	}
}
