/*
 * Login by SMS code. onCreate hides the header and prefills the phone from the intent extra. The
 * code button checks for an 11-character phone and requests a code, and success starts a TimeCount
 * countdown on that button. The login button checks the phone and a non-empty code, then smsLogin
 * posts them. On success smsLogin calls clearExit with LoginActivity's class, saves the phone as
 * LOGIN_PHONE and passes the parsed LoginBean to Utils.loginStart. The password-login link opens
 * LoginActivity with the typed phone, and onDestroy cancels the countdown.
 */
package com.mirelio.patrolshop.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.base.BaseActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.StatusBarUtil;
import com.android.library.util.ToastUtil;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.LoginBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.TimeCount;

import org.json.JSONObject;

/**
 * 短信登录
 */

public class SMSActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.et_account)
    EditText mEtAccount;
    @ViewInject(R.id.et_password)
    EditText mEtPassword;
    @ViewInject(R.id.smscode)
    TextView mTtextViewCode;
    @ViewInject(R.id.loginPwd)
    TextView mTextViewLoginPwd;
    @ViewInject(R.id.phonedelete)
    ImageView mImageDelete;
    @ViewInject(R.id.middle_view)
    TextView mTextViewTitle;
    @ViewInject(R.id.head)
    View mHeadLayout;

    private TimeCount mTimeCount;
    /**
     * Written by the code and login branches of onClick just before each request; the onCreate
     * local and the smsLogin parameter shadow it.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        StatusBarUtil.setTransparentForImageView(this,null);
        // The top margin is set to the status bar height, although the header is hidden on the
        // next step.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            FrameLayout.LayoutParams headParams = (FrameLayout.LayoutParams) mHeadLayout.getLayoutParams();

            headParams.topMargin = DensityUtil.getStateBar(mContext);
        }
        mHeadLayout.setVisibility(View.GONE);
        // A local that shadows the field, so the field stays null until the first tap on a code or
        // login button.
        String phone = getIntent().getStringExtra("phone");
        mEtAccount.setText(phone);
        // The delete icon is shown only when a phone came in; an absent extra leaves the icon in
        // its layout state.
        if(!TextUtils.isEmpty(phone)){
            mEtAccount.setSelection(phone.length());
            mImageDelete.setVisibility(View.VISIBLE);
        }
        // Added after the prefill so setText does not fire afterTextChanged; the icon for a
        // prefilled phone is set by hand above.
        mEtAccount.addTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @OnClick({R.id.left_view, R.id.phonedelete, R.id.loginPwd, R.id.smscode, R.id.tv_login})
    public  void  onClick(View v){
        switch (v.getId()){
            case R.id.left_view:
                finish();
                break;
            case R.id.smscode:
                phone = mEtAccount.getText().toString();
                // Only the length is checked: any 11-character entry requests a code, and 10
                // characters shows the error.
                if(phone.length()!=11){
                    ToastUtil.show(mContext, "手机号码错误");
                    return;
                }
                getSMSCode(phone);
                break;
            case R.id.tv_login:
                phone = mEtAccount.getText().toString();
                if(phone.length()!=11){
                    ToastUtil.show(mContext, "请输入11位的手机号");
                    return;
                }
                String smscode = mEtPassword.getText().toString();
                // An empty code stops here; the code's content and length are otherwise left to
                // the server.
                if (TextUtils.isEmpty(smscode)){
                    ToastUtil.show(mContext, "请输入验证码");
                    return;
                }
                smsLogin(phone,smscode);
                break;
            case R.id.phonedelete:
                mEtAccount.setText("");
                break;
            case R.id.loginPwd:
                // LoginActivity prefers this extra over the saved phone, so the typed number
                // carries across; this screen is not finished here.
                Intent sms=new Intent();
                sms.setClass(mContext,LoginActivity.class);
                sms.putExtra("phone",mEtAccount.getText().toString());
                startActivity(sms);
                break;
        }
    }
    /**
     * 发送短信验证码
     * @param phone
     */
    public void getSMSCode(String phone) {
        showProgressDialog();
        HttpUtil.post(this, Parmas.smsCode(mContext,phone), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // Created and given its listener once; later successful requests only restart it.
                if (mTimeCount == null) {
                    mTimeCount = new TimeCount();
                    mTimeCount.setOnTimeListener(new TimeCount.OnTimeListener() {
                        @Override
                        public void onTick(long millis, String value) {
                            // Disables the code button while counting down, so no new code can be
                            // requested until onFinish enables it again.
                            mTtextViewCode.setEnabled(false);
                            mTtextViewCode.setText(value);
                        }
                        @Override
                        public void onFinish(String value) {
                            mTtextViewCode.setEnabled(true);
                            mTtextViewCode.setText(value);
                        }
                    });
                }
                // Started only after a successful request, so a failed send leaves the button
                // enabled.
                mTimeCount.start();
            }

            @Override
            public void onError(JSONObject response) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 短信登录
     * @param phone
     * @param code
     */
    public void smsLogin(String phone, String code) {
        showProgressDialog();
        HttpUtil.post(this, Parmas.smsLogin(mContext,phone,code), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // The full response body is parsed as LoginBean, the same way as in
                // LoginActivity.login.
                LoginBean loginBean = new Gson().fromJson(response.toString(), LoginBean.class);
                clearExit(LoginActivity.class);
                // Saved so LoginActivity can later prefill this phone when it gets no phone extra.
                SharedUtil.getInstance(mContext).putString("LOGIN_PHONE", phone);
                Utils.loginStart((Activity) mContext, loginBean);
            }

            @Override
            public void onError(JSONObject response) {
                // On failure only the dialog closes; the phone and code stay in place for a retry.
                closeProgressDialog();
            }
        });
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
