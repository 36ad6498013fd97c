/*
 * Collects a handwritten signature and then opens the face-photo screen, SignatureCameraActivity2.
 * Tapping "next" writes the SignatureView to a new PNG in the app cache directory. If that write
 * reports failure, a toast is shown and nothing else happens. Otherwise the camera and storage
 * permissions are checked or requested through LmxPermission, and the listener's success path ends
 * in start(). start() forwards the signature path and the incoming title, taskId and folderName
 * extras.
 */
package com.mirelio.patrolshop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.library.base.NormalActivity;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.permission.LmxPermission;
import com.android.library.permission.PermissionListener;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.view.SignatureView;

import java.io.File;
import java.util.List;

public class SignatureActivity extends NormalActivity {

    /**
     * Lets start() launch the camera screen only once per visit; start() clears it, and onResume
     * sets it again when the user comes back.
     */
    private boolean isOnceClick = true;
    @ViewInject(R.id.signature)
    SignatureView mSignature;
    private String filePath;

    @Override
    public void addViewIntoContent(Bundle savedParameters) {
        addView(R.layout.activity_signature);
        setTitle(getIntent().getStringExtra("title"));
    }


    @OnClick({R.id.btn_resign, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_resign:
                mSignature.clear();
                break;
            case R.id.btn_next:
                // The name is the current epoch milliseconds, e.g. "<cacheDir>/1700000000000.png",
                // so each tap writes a new file.
                filePath = getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
                // save() returning false is treated as "nothing signed yet": a toast is shown and
                // the user stays here.
                if (!mSignature.save(filePath)) {
                    ToastUtil.show(mContext, "您还没有签字!");
                    return;
                }
                //有权限 则开户相机
                hasPermission();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnceClick = true;
    }

    /**
     * A repeated call after the first launch does nothing until onResume sets isOnceClick again.
     */
    private void start() {
        if (isOnceClick) {
            isOnceClick = false;
            Intent intentCamera = new Intent(SignatureActivity.this, SignatureCameraActivity2.class);
            intentCamera.putExtra("signImagePath", filePath);
            intentCamera.putExtra("title", getIntent().getStringExtra("title"));
            intentCamera.putExtra("taskId", getIntent().getStringExtra("taskId"));
            intentCamera.putExtra("folderName", getIntent().getStringExtra("folderName"));
            startActivity(intentCamera);
        }
    }

    /**
     * 判断是否有权限
     */
    public void hasPermission() {

        // All three permissions must already be granted to skip the request; otherwise the answer
        // arrives later in onRequestPermissionsResult.
        boolean has = LmxPermission.hasPermission(mContext, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (has) {
            start();
        } else {
            LmxPermission.with((Activity) mContext)
                    .requestCode(100)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .send();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to LmxPermission, which calls the listener below; a grant ends in
        // start(), a denial only shows a toast.
        LmxPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            start();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            ToastUtil.show(mContext, "请到设置中开起相机、读写存储权限");
        }
    };
}
