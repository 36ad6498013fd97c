package com.alibaba.sdk.android.push.noonesdk;

import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

/**
 * Stand-in for the Alibaba Cloud push SDK's PushServiceFactory. No push channel: the service keeps
 * the bound account in memory and answers each call through its callback at once.
 */
public class PushServiceFactory {

    private static final CloudPushService SERVICE = new MemoryPushService();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class MemoryPushService implements CloudPushService {

        private String account;

        @Override
        public synchronized void bindAccount(String account, CommonCallback callback) {
            if (TextUtils.isEmpty(account)) {
                if (callback != null) {
                    callback.onFailed("-1", "account is empty");
                }
                return;
            }
            this.account = account;
            if (callback != null) {
                callback.onSuccess(account);
            }
        }

        @Override
        public synchronized void unbindAccount(CommonCallback callback) {
            String old = account;
            account = null;
            if (callback != null) {
                callback.onSuccess(old == null ? "" : old);
            }
        }

        @Override
        public void clearNotifications() {
            // No messages arrive through this stand-in, so it has posted no notifications to clear.
        }
    }
}
