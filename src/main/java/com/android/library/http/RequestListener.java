/*
 * Callback pair through which HttpUtil hands back each response as a JSONObject, split by its
 * "rst" value.
 */
package com.android.library.http;

import org.json.JSONObject;

/**
 * Result of an HttpUtil call: onSuccess for "rst" 200, onError for everything else.
 */
public interface RequestListener {
    void onSuccess(JSONObject response);

    void onError(JSONObject error);
}
