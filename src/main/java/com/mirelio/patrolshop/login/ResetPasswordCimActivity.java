/*
 * Second step of password recovery. It asks for a new password and a confirmation, each 6 to 15
 * characters long and equal to each other. It then posts them with the phone and code carried over
 * from ResetPasswordActivity's extras. On success it opens LoginActivity and finishes; on error it
 * stays open.
 */
package com.mirelio.patrolshop.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.library.base.BaseActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.util.StatusBarUtil;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.parmas.Parmas;

import org.json.JSONObject;

public class ResetPasswordCimActivity extends BaseActivity {

    @ViewInject(R.id.middle_view)
    TextView mTextViewTitle;
    @ViewInject(R.id.et_newpwd)
    EditText et_newpwd;
    @ViewInject(R.id.et_conpwd)
    EditText et_conpwd;
    @ViewInject(R.id.head)
    View mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_cim);
        StatusBarUtil.setTransparentForImageView(this,null);
        // Offsets the header by the status bar height because the status bar is made transparent
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams headParams = (FrameLayout.LayoutParams) mHeadView.getLayoutParams();

            headParams.topMargin = DensityUtil.getStateBar(mContext);
        }
        mTextViewTitle.setText("重置密码");
    }

    @OnClick({R.id.left_image, R.id.tv_login, R.id.tv_get_smscode, R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.tv_login:
                String newpwd =et_newpwd.getText().toString();
                String conpwd =et_conpwd.getText().toString();
                // Bounds are inclusive: a length of 6 or 15 passes, while 5 or 16 shows the
                // message and stops.
                if(newpwd.length()<6||newpwd.length()>15){
                    ToastUtil.show(mContext,"请输入6-15位新密码！");
                    return;
                }
                if(conpwd.length()<6||conpwd.length()>15){
                    ToastUtil.show(mContext,"请输入6-15位新确认密码！");
                    return;
                }
                // Equality is checked only after both lengths are valid, so a mismatch message
                // always refers to two acceptable lengths.
                if(!newpwd.equals(conpwd)){
                    ToastUtil.show(mContext,"两次输入新密码不一致！");
                    return;
                }
                // The phone and code come from the extras ResetPasswordActivity put in; conpwd is
                // sent, which equals newpwd at this point.
                resetPwd(getIntent().getStringExtra("phone"),getIntent().getStringExtra("code"),conpwd);
                break;
        }
    }
    /**
     * 重置密码
     * @param phone
     * @param code
     * @param newPassword
     */
    public void resetPwd(String phone, String code,String newPassword) {
        showProgressDialog();
        HttpUtil.post(this, Parmas.resetPwd(mContext,phone,code,newPassword), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // No phone extra is passed, so LoginActivity falls back to the saved LOGIN_PHONE
                // when it prefills.
                Intent intent=new Intent();
                intent.setClass(mContext,LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(JSONObject response) {
                // On failure the dialog closes and the screen stays, keeping the typed passwords
                // for a retry.
                closeProgressDialog();
            }
        });
    }
}
