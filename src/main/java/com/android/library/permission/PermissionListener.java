/*
 * Receives the split answer of a request: onSucceed gets the granted permissions, onFailed only
 * the denied ones.
 */
package com.android.library.permission;

import java.util.List;

/**
 * Result of a runtime permission request made through LmxPermission.
 */
public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
