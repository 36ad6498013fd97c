/*
 * Password login screen. On creation it clears push notifications, unbinds the push account,
 * blanks the stored token and prefills the phone field from an intent extra or the saved
 * LOGIN_PHONE. onClick routes each tap: the login button checks the agreement box, an 11-character
 * phone and a non-empty password, then login() posts the request. On success login() saves the
 * phone, binds the push account to it and passes the parsed LoginBean to Utils.loginStart. The
 * other buttons open password reset, SMS login or the terms page, clear the phone, or toggle
 * password visibility, while the TextWatcher shows the delete icon only when the phone field has
 * text.
 */
package com.mirelio.patrolshop.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.library.base.BaseActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.SharedUtil;
import com.android.library.util.StatusBarUtil;
import com.android.library.util.ToastUtil;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.ReportWebviewActivity;
import com.mirelio.patrolshop.model.LoginBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;

import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.tv_lookpassword)
    TextView tv_lookpassword;
    @ViewInject(R.id.tv_smslogin)
    TextView tv_smslogin;
    @ViewInject(R.id.phonedelete)
    ImageView mImageDelete;
    @ViewInject(R.id.img_pssword_show)
    ImageView img_pssword_show;
    @ViewInject(R.id.et_account)
    EditText et_account;
    @ViewInject(R.id.et_password)
    EditText et_password;
    @ViewInject(R.id.agreement_check)
    CheckBox mCheckXiyi;
    /**
     * Holds which transformation the next toggle applies; it starts true, so the first tap on the
     * eye icon reveals the password.
     */
    boolean isPasswordHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        clearExit(this);
        //清除所有通知
        PushServiceFactory.getCloudPushService().clearNotifications();
        //解绑消息通道
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
               Log.e("aliunbind","result:推送解绑成功");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("aliunbind","result:推送解绑失败");
            }
        });
        StatusBarUtil.setTransparentForImageView(this, null);
        // Overwrites the stored token with an empty string, so reaching this screen discards any
        // earlier session token.
        SharedUtil.getInstance(mContext).putString("MIRELIO_PATROLSHOP_TOKEN", "");
        // A phone passed in the intent wins over the saved one; SMSActivity passes whatever the
        // user typed there.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            et_account.setText(phone);
            et_account.setSelection(phone.length());
            mImageDelete.setVisibility(View.VISIBLE);
        } else {
            // Falls back to the phone saved by the last successful login, whether by password here
            // or by SMS in SMSActivity.
            phone = SharedUtil.getInstance(mContext).getString("LOGIN_PHONE", "");
            et_account.setText(phone);
            if (!TextUtils.isEmpty(phone)) {
                et_account.setSelection(phone.length());
                mImageDelete.setVisibility(View.VISIBLE);
            }
        }
        // Registered after the initial setText so that prefilling does not trigger
        // afterTextChanged. The delete icon for a prefilled phone is shown by hand above instead.
        et_account.addTextChangedListener(this);
    }

    @OnClick({R.id.tv_login, R.id.tv_lookpassword, R.id.tv_smslogin, R.id.phonedelete, R.id.agreement_textview, R.id.img_pssword_show})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The agreement checkbox gates both password login and the move to SMS login.
                if (!mCheckXiyi.isChecked()) {
                    ToastUtil.show(mContext, "请同意《用户协议与免责声明》");
                    return;
                }
                String account = et_account.getText().toString();
                String password = et_password.getText().toString();
                // Only the length is checked: "12345678901" passes, while a 10-character entry
                // fails before the password is looked at.
                if (account.length() != 11) {
                    ToastUtil.show(mContext, "请输入11位的手机号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(mContext, "请输入密码");
                } else {
                    login(account, password);
                }
                break;
            case R.id.tv_lookpassword:
                Intent resetPassword = new Intent();
                resetPassword.setClass(mContext, ResetPasswordActivity.class);
                startActivity(resetPassword);
                break;
            case R.id.tv_smslogin:
                if (!mCheckXiyi.isChecked()) {
                    ToastUtil.show(mContext, "请同意《用户协议与免责声明》");
                    return;
                }
                Intent sms = new Intent();
                sms.setClass(mContext, SMSActivity.class);
                // Forwards the current text even when it is empty or not 11 characters;
                // SMSActivity prefills its field from this extra.
                sms.putExtra("phone", et_account.getText().toString());
                startActivity(sms);
                break;
            case R.id.phonedelete:
                // Clearing the text fires afterTextChanged, which hides this delete icon again.
                et_account.setText("");
                break;
            case R.id.agreement_textview:
                Intent web = new Intent(mContext, ReportWebviewActivity.class);
                web.putExtra("url", "https://terms.example/web/rssglua");
                startActivity(web);
                break;
            case R.id.img_pssword_show:
                if(isPasswordHidden){
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation is
                    // swapped.
                    et_password.setSelection(et_password.length());
                    img_pssword_show.setImageResource(R.mipmap.edittext_show);
                }else{
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                    img_pssword_show.setImageResource(R.mipmap.edittext_hide);
                }
                // Flipped after either branch, so taps alternate between showing and masking the
                // password.
                isPasswordHidden=!isPasswordHidden;
                break;
        }
    }

    /**
     * 登录
     * @param phone
     * @param password
     */
    public void login(String phone, String password) {
        // The progress dialog is closed in both onSuccess and onError, so every response dismisses
        // it.
        showProgressDialog();
        HttpUtil.post(this, Parmas.login(mContext, phone, password), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // The whole response body is parsed into LoginBean with no field check here; the
                // bean goes straight to Utils.loginStart.
                LoginBean loginBean = new Gson().fromJson(response.toString(), LoginBean.class);
                    // Saved so the next visit to this screen can prefill the phone when no extra
                    // is given.
                    SharedUtil.getInstance(mContext).putString("LOGIN_PHONE", phone);
                    // Binds the push account under the phone, reversing the unbind done in
                    // onCreate; both callbacks ignore the result.
                    PushServiceFactory.getCloudPushService().bindAccount(phone, new CommonCallback() {
                        @Override
                        public void onSuccess(String response) {

                        }

                        @Override
                        public void onFailed(String errorCode, String errorMessage) {

                        }
                    });

                    Utils.loginStart((Activity) mContext, loginBean);

            }

            @Override
            public void onError(JSONObject response) {
                // On failure only the dialog closes; the fields keep their text so the user can
                // try again.
                closeProgressDialog();
            }
        });
    }

    @Override
    public boolean onBack() {
        // Returns true to report the back press as handled once the screen is finished.
        clearExit();
        finish();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit of the phone field, including the clear done by the delete icon.
        if (TextUtils.isEmpty(s.toString())) {
            mImageDelete.setVisibility(View.GONE);
        } else {
            mImageDelete.setVisibility(View.VISIBLE);
        }
    }
}
