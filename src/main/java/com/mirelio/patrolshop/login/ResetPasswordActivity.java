/*
 * First step of password recovery. The user enters a phone, which must be 11 characters, and asks
 * for an SMS code. A successful request starts a TimeCount that disables the code button and shows
 * countdown text until it finishes. The next button checks the phone and a non-empty code, then
 * hands both to ResetPasswordCimActivity as intent extras without checking the code with the
 * server here. onDestroy cancels any running countdown.
 */
package com.mirelio.patrolshop.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mirelio.patrolshop.view.TimeCount;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_smscode)
    EditText et_smscode;
    @ViewInject(R.id.tv_get_smscode)
    TextView tv_get_smscode;
    @ViewInject(R.id.middle_view)
    TextView mTextViewTitle;
    @ViewInject(R.id.head)
    View mHeadView;
    /**
     * Null until the first successful code request, then created once and restarted on each later
     * request.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        StatusBarUtil.setTransparentForImageView(this,null);
        // Pushes the header below the status bar, which setTransparentForImageView leaves
        // see-through, by using the status bar height as its top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams headParams = (FrameLayout.LayoutParams) mHeadView.getLayoutParams();

            headParams.topMargin = DensityUtil.getStateBar(mContext);
        }
        mTextViewTitle.setText("找回密码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the button after the screen is
        // gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @OnClick({R.id.left_image, R.id.tv_login, R.id.tv_get_smscode, R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.tv_login:
                String phone = et_phone.getText().toString();
                if(phone.length()!=11){
                    ToastUtil.show(mContext,"请输入正确的手机号！");
                    return;
                }
                String smscode =et_smscode.getText().toString();
                if(TextUtils.isEmpty(smscode)){
                    ToastUtil.show(mContext,"请输入验证码！");
                    return;
                }
                // The code is not verified here; it travels as the "code" extra, and the next
                // screen sends it with the new password.
                Intent intent =new Intent();
                intent.putExtra("phone",phone);
                intent.putExtra("code",smscode);
                intent.setClass(mContext,ResetPasswordCimActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_get_smscode:
                String phone2 = et_phone.getText().toString();
                if(phone2.length()!=11){
                    ToastUtil.show(mContext,"请输入正确的手机号！");
                    return;
                }
                getSMSCode(phone2);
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
                // The listener is attached only when the timer is created, so repeated requests
                // reuse the same timer and listener.
                if (mTimeCount == null) {
                    mTimeCount = new TimeCount();
                    mTimeCount.setOnTimeListener(new TimeCount.OnTimeListener() {
                        @Override
                        public void onTick(long millis, String value) {
                            // Every tick disables the button and shows the countdown text, which
                            // blocks new requests until onFinish enables it again.
                            tv_get_smscode.setEnabled(false);
                            tv_get_smscode.setText(value);
                        }
                        @Override
                        public void onFinish(String value) {
                            tv_get_smscode.setEnabled(true);
                            tv_get_smscode.setText(value);
                        }
                    });
                }
                // Started only on success, so a failed request leaves the button enabled for
                // another try.
                mTimeCount.start();
            }

            @Override
            public void onError(JSONObject response) {
                closeProgressDialog();
            }
        });
    }
}
