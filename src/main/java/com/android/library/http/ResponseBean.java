/*
 * Carries the listener, result code and JSON from worker threads to HttpUtil's handler.
 */
package com.android.library.http;

import com.android.library.base.BaseBean;

import org.json.JSONObject;

public class ResponseBean extends BaseBean{
	public JSONObject response;
	public RequestListener listener;
	public int errorCode;
}
