/*
 * Shows an update dialog built by chained setters and, on confirm, downloads the apk and launches
 * the package installer. Calls must follow the order with(), createDialog, then setTitile,
 * setMessage, setForceUpdate and setUrl, then show, because the setters touch views created in
 * createDialog and the download reads mUrl. Confirm runs update, which either asks for the storage
 * permission and waits for the host activity to forward onRequestPermissionsResult, or goes
 * straight to download. The download ends in onFailed or install, and both read isForce to decide
 * whether the dialog may then be closed.
 */
package com.mirelio.patrolshop.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.mirelio.patrolshop.R;

import org.json.JSONObject;

import java.io.File;

/**
 * The new-version dialog. "立即更新" downloads the apk with HttpUtil.downloadFile and hands it to
 * the system installer (ACTION_VIEW). A forced update has no cancel button and can't be
 * dismissed. Up to Android 9 the apk goes to the public Download folder, which needs the storage
 * permission (asked here, answered through onRequestPermissionsResult); from Android 10 on it goes
 * to the app's own external files.
 */
public class UpdateManger {
    /**
     * Matched in onRequestPermissionsResult to tell this dialog's permission answer apart from
     * other requests made by the same activity.
     */
    private static final int REQUEST_CODE_STORAGE = 0x7A;
    private static final String APK_NAME = "patrolshop_update.apk";

    /**
     * Serves as the dialog's context, as the host of the permission request when it is an
     * Activity, and as the starter of the installer.
     */
    private Context mContext;
    private Dialog mDialog;
    private TextView mTextTitle;
    private TextView mTextMessage;
    private TextView mTextCancel;
    private LinearLayout mButtons;
    private String mUrl;
    /**
     * Kept after setForceUpdate because onFailed and install decide from it whether the dialog may
     * be closed.
     */
    private boolean isForce;

    public static UpdateManger with() {
        return new UpdateManger();
    }

    /**
     * Must run before every other setter: they all dereference views looked up here, and a call
     * made before it throws NullPointerException.
     */
    public UpdateManger createDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, R.style.normal_dialog);
        mDialog.setContentView(R.layout.dialog_update);
        mTextTitle = (TextView) mDialog.findViewById(R.id.title);
        mTextMessage = (TextView) mDialog.findViewById(R.id.message);
        mButtons = (LinearLayout) mDialog.findViewById(R.id.dialog_btn_content);
        mTextCancel = (TextView) mDialog.findViewById(R.id.dialogcancle);
        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.sumbit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        return this;
    }

    public UpdateManger setTitile(String title) {
        mTextTitle.setText(title);
        return this;
    }

    public UpdateManger setMessage(String message) {
        mTextMessage.setText(message);
        return this;
    }

    /**
     * Not chainable, unlike the other setters; it must be set before the user confirms, as
     * download passes it unchecked into RequestParams.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    public UpdateManger setForceUpdate(boolean force) {
        isForce = force;
        mTextCancel.setVisibility(force ? View.GONE : View.VISIBLE);
        // Back presses and outside touches follow the same flag as the hidden cancel button, so a
        // forced dialog offers no way out but updating.
        mDialog.setCancelable(!force);
        mDialog.setCanceledOnTouchOutside(!force);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private boolean needStoragePermission() {
        // True only below Android 10, with an Activity context and the write permission missing;
        // with a non-Activity context the download starts without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && mContext instanceof Activity
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    private void update() {
        if (needStoragePermission()) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
            return;
        }
        download();
    }

    /**
     * The host activity has to forward its own callback here, since nothing else resumes the
     * download after the system prompt. An empty grantResults, as when the request is interrupted,
     * counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download();
        } else {
            mTextMessage.setText("请到设置中开起读写存储权限后再更新");
        }
    }

    private File apkDir() {
        File dir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        // Falls back to a Download folder under the app's internal files when no external
        // directory is given.
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir;
    }

    private void download() {
        RequestParams params = new RequestParams();
        params.setUrl(mUrl);
        // Hiding the buttons and blocking cancel keeps a second download from starting or the
        // dialog from closing mid-way; onFailed restores both.
        mButtons.setVisibility(View.GONE);
        mDialog.setCancelable(false);
        mTextMessage.setText("正在下载新版本，请稍候…");
        HttpUtil.downloadFile(mContext, params, new File(apkDir(), APK_NAME), new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Reaching onSuccess is still treated as a failure unless rst equals
                // HttpUtil.SUCCESS.
                if (obj.optInt("rst") == HttpUtil.SUCCESS) {
                    mTextMessage.setText("下载完成，请安装新版本");
                    // Installs the path that the answer names under HttpUtil.FILE_PATH, not the
                    // File passed to downloadFile.
                    install(new File(obj.optString(HttpUtil.FILE_PATH)));
                } else {
                    onFailed(obj.optString("msg"));
                }
            }

            @Override
            public void onError(JSONObject error) {
                onFailed(error.optString("msg"));
            }
        });
    }

    /**
     * Lets the user try again; a forced update stays undismissable.
     */
    private void onFailed(String msg) {
        mTextMessage.setText("下载失败" + (TextUtils.isEmpty(msg) ? "" : "：" + msg));
        mButtons.setVisibility(View.VISIBLE);
        mDialog.setCancelable(!isForce);
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file Uri can't be handed to another app, so the apk goes through
            // the FileProvider whose authority is the package name plus ".fileprovider", and the
            // read grant lets the installer open it.
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because mContext may be a non-Activity context, from which startActivity requires
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        if (isForce) {
            // The old version may not go on: the user can only install, or retry from here.
            mButtons.setVisibility(View.VISIBLE);
        } else {
            mDialog.dismiss();
        }
    }
}
