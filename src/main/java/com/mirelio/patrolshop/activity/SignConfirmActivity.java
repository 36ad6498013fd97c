/*
 * Shows a head photo and a signature image. It either previews them, with name and time from
 * extras, or asks for confirmation, with the current user and time. On confirm, each local file is
 * uploaded to OSS in its own AsyncTask, and the returned "filePath" is stored in headerUri or
 * signUri. judgeSubmit posts Parmas.SIGN with both paths and the "taskId" extra once both are set,
 * and canSubmit blocks a second post. After a successful post, the local files are deleted and
 * MainActivity opens with "Refresh" true.
 */
package com.mirelio.patrolshop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.NumberUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.mirelio.patrolshop.MainActivity;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.ImageUtil;

import org.json.JSONObject;

public class SignConfirmActivity extends NormalActivity {

    /**
     * Local file paths from extras. They are displayed, then uploaded, then deleted after a
     * successful post.
     */
    String headerPath;
    String signImagePath;
    @ViewInject(R.id.user_photo)
    ImageView mUserLogo;
    @ViewInject(R.id.user_name)
    TextView mName;
    @ViewInject(R.id.time)
    TextView mTime;
    @ViewInject(R.id.sign_text)
    ImageView mSignText;
    String folderName;
    /**
     * Remote paths from upload responses. Once one is set, a later submitPic skips that upload and
     * only retries the missing one.
     */
    String headerUri;
    String signUri;

    /**
     * Every message only closes the progress dialog; upload failures send 0 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
        }
    };

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_sign_confirm);
        setTitle(getIntent().getStringExtra("title"));
        if (getIntent().getBooleanExtra("showSignPreview", false)){
            mName.setText(getIntent().getStringExtra("sname"));
            mTime.setText("项目经理签名及日期：" + getIntent().getStringExtra("sctime"));
        }else{
            // Only this branch sets the confirm text on the right button.
            setRightTxt("确定");
            mName.setText(SharedUtil.getInstance(this).getString("MIRELIO_PATROLSHOP_USER_NAME", ""));
            mTime.setText("项目经理签名及日期："+ NumberUtil.timeFormat("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        }

        folderName = getIntent().getStringExtra("folderName");
        headerPath = getIntent().getStringExtra("headerPath");
        signImagePath = getIntent().getStringExtra("signImagePath");
        ImageUtil.displayCircleImage(this, headerPath, mUserLogo);
        ImageUtil.displayCornerImage(this, signImagePath, mSignText);

    }

    @OnClick(R.id.right_content)
    public void onClick(View v) {
        if (v.getId() == R.id.right_content) {
            submitPic();
        }


    }

    private boolean canSubmit = true;
    @SuppressLint("StaticFieldLeak")
    private void submitPic() {
        // The dialog opens first. If both remote paths already exist from an earlier attempt,
        // judgeSubmit posts at once and no upload starts.
        showProgressDialog();
        if (judgeSubmit()){
            return;
        }
        // Shadows the field with the same extra's value.
        String folderName = getIntent().getStringExtra("folderName");
        if (TextUtils.isEmpty(headerUri)) {
            new AsyncTask<Integer, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(Integer... params) {
                    // The upload is started from doInBackground, and the task's null result is not
                    // used.
                    HttpUtil.uploadFileToOSS(mContext, headerPath, folderName, new RequestListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Whichever upload finishes second sees both URIs set and triggers the
                            // post. canSubmit stops a second post.
                            headerUri = response.optString("filePath");
                            judgeSubmit();
                        }

                        @Override
                        public void onError(JSONObject response) {
                            handler.sendEmptyMessage(0);
                        }
                    });
                    return null;
                }
            }.execute(0);
        }

        if (TextUtils.isEmpty(signUri)) {
            new AsyncTask<Integer, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(Integer... params) {
                    HttpUtil.uploadFileToOSS(mContext, signImagePath, folderName, new RequestListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            signUri = response.optString("filePath");
                            judgeSubmit();
                        }

                        @Override
                        public void onError(JSONObject response) {
                            handler.sendEmptyMessage(0);
                        }
                    });
                    return null;
                }
            }.execute(0);
        }
    }

    /**
     * 判断是否符合提交条件
     */
    private boolean judgeSubmit(){
        // Both paths must be non-empty, and optString yields "" for a missing "filePath", which
        // counts as not uploaded.
        if (!TextUtils.isEmpty(headerUri) && !TextUtils.isEmpty(signUri)) {
            submitInfo();
            return true;
        }
        return false;
    }

    /**
     * 整合图片地址，提交
     */
    private void submitInfo() {
        // canSubmit stays false while the post is in flight and is reset on either outcome, so a
        // failed post can be retried.
        if (canSubmit) {
            canSubmit = false;
            HttpUtil.post(SignConfirmActivity.this,
                    Parmas.SIGN(mContext, headerUri, signUri, getIntent().getStringExtra("taskId")),
                    new RequestListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            closeProgressDialog();
                            canSubmit = true;

                            //本地图片地址删除
                            FileUtil.deleteFile(headerPath);
                            FileUtil.deleteFile(signImagePath);

                            ToastUtil.show(mContext, "提交成功");
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("Refresh", true);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError(JSONObject response) {
                            closeProgressDialog();
                            canSubmit = true;
                        }
                    });
        }
    }


}
