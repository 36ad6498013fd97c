package com.alibaba.sdk.android.push;

/**
 * Stand-in for the Alibaba Cloud push SDK's CommonCallback: the answer to one push-service call.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
