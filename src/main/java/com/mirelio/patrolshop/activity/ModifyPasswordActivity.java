/*
 * Changes the user's password. Tapping complete validates the three fields locally, then posts the
 * old password and the confirmed new one to the server behind a progress dialog. On success the
 * login screen is started and this activity finishes; on error only the progress dialog is closed,
 * leaving the input in place for another attempt.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.login.LoginActivity;
import com.mirelio.patrolshop.parmas.Parmas;

import org.json.JSONObject;

public class ModifyPasswordActivity extends NormalActivity {
    @ViewInject(R.id.et_oldpassword)
    EditText et_oldpassword;
    @ViewInject(R.id.et_newpassword)
    EditText et_newpassword;
    @ViewInject(R.id.et_surepassword)
    EditText et_surepassword;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {

        addView(R.layout.activity_modify_password);
        setTitle("修改密码");
    }

    @OnClick({R.id.btn_complete,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                String old = et_oldpassword.getText().toString();
                String newpass = et_newpassword.getText().toString();
                String suerpass = et_surepassword.getText().toString();
                // Checks run in order and stop at the first failure with a toast: old password
                // present, new length 6 to 15 inclusive, confirmation length 6 to 15, then
                // equality. For example, a 5-character new password fails the second check even
                // when the confirmation matches.
                if (TextUtils.isEmpty(old)) {
                    ToastUtil.show(mContext, "请输入旧密码！");
                    return;
                } else if (newpass.length() < 6 || newpass.length() > 15) {
                    ToastUtil.show(mContext, "请输入6-15位新密码！");
                    return;
                } else if (suerpass.length() < 6 || suerpass.length() > 15) {
                    ToastUtil.show(mContext, "请输入6-15位新确认密码！");
                    return;
                } else if (!newpass.equals(suerpass)) {
                    ToastUtil.show(mContext, "两次输入新密码不一致！");
                    return;
                }
                // The confirmation is sent, which equals the new password once the checks above
                // pass.
                modifytPwd(old, suerpass);
                break;
        }
    }

    public void modifytPwd(String old, String new_pwd) {
        showProgressDialog();
        HttpUtil.post(this, Parmas.modifyPwd(mContext, old, new_pwd), new RequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // The progress dialog opened before the post is closed in both callbacks.
                closeProgressDialog();
                ToastUtil.show(mContext, "修改密码成功");
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(JSONObject data) {
                closeProgressDialog();
            }
        });
    }
}
