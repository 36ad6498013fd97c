/*
 * Wraps the androidx permission calls: hasPermission checks, with(activity) builds a Request whose
 * send() starts the system dialog, and the static onRequestPermissionsResult sorts the answer the
 * activity receives. The activity must forward its own onRequestPermissionsResult arguments here
 * for a PermissionListener to be told. The request code set on the Request comes back unchanged,
 * so requests can be told apart.
 */
package com.android.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: check, request (the answer comes to the activity's
 * onRequestPermissionsResult) and route that answer to a PermissionListener.
 */
public class LmxPermission {

    /** True when every permission is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        // No permissions at all gives true, since the loop never runs; the first permission not
        // granted stops the check.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** onSucceed when everything was granted, otherwise onFailed with the denied permissions. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        // Without a listener the result is dropped.
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied; when both arrays are
            // empty, denied stays empty and onSucceed is called with an empty list.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /**
     * Builder whose setters return itself; the request code defaults to 0 and the permissions to
     * an empty array until set.
     */
    public static class Request {
        private final Activity mActivity;
        private int mRequestCode;
        private String[] mPermissions = new String[0];

        Request(Activity activity) {
            mActivity = activity;
        }

        public Request requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public void send() {
            ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
        }
    }
}
