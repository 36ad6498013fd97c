/*
 * Settings screen that shows the signed-in user's name, phone and role, and offers password
 * change, logout and a picture-quality switch. The quality choice is kept in shared preferences
 * under "PictureQuality", and turning it on needs confirmation in a dialog. Logging out calls the
 * server and, on success, replaces the hosting activity with LoginActivity. User details load once
 * on creation and again on each pull-to-refresh, and each load stops the refresh spinner.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.library.base.BaseFragment;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.android.library.util.SharedUtil;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.ModifyPasswordActivity;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.login.LoginActivity;
import com.mirelio.patrolshop.model.UserInfoBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.view.ImageChoiceDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

/**
 *  设置界面
 */

public class MyFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,OnRefreshListener{

    @ViewInject(R.id.user_name)
    TextView mTextViewUserName;
    @ViewInject(R.id.user_phone)
    TextView mTextViewPhone;
    @ViewInject(R.id.treeName)
    TextView mTextViewTreeName;
    @ViewInject(R.id.imagestatus)
    CheckBox mCheckBoxStatus;
    @ViewInject(R.id.statetext)
    TextView mTextViewstateText;
    @ViewInject(R.id.refresh_view)
    SmartRefreshLayout mSmartRefreshLayout;

    public static MyFragment getInstance(){
        return new MyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_left,null);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The checkbox is set from preferences before its listener is attached; reversing the
        // order would raise the high-quality dialog on every open when the saved value is true.
        setImageStatus();
        mCheckBoxStatus.setOnCheckedChangeListener(this);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled, so onRefresh runs only if another caller turns it back
        // on.
        mSmartRefreshLayout.setEnableRefresh(false);
        getUserInfo();

    }

    @OnClick({R.id.updatePwd,R.id.exit})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.updatePwd:
                //修改密码
                startActivity(new Intent(mContext, ModifyPasswordActivity.class));
                break;
            case R.id.exit:
                //退出登录
                ImageChoiceDialog dialog = new ImageChoiceDialog(mContext);
                dialog.show();
                // The dialog shows only the title, and only its bottom button acts.
                dialog.setMessageGone();
                dialog.setTitle("是否确定退出登录?");
                dialog.setOnSaveClickListener(new DialogClickListener() {
                    @Override
                    public void onOneClick() {

                    }

                    @Override
                    public void onTopClick() {

                    }

                    @Override
                    public void onButtomClick() {
                        loginOut();
                    }
                });
                break;
        }
    }

    public void setImageStatus(){
        // Defaults to low quality when the key has never been saved.
        if(SharedUtil.getInstance(mContext).getBoolean("PictureQuality",false)){
            mTextViewstateText.setText(R.string.HighQuality);
            mCheckBoxStatus.setChecked(true);
        }else {
            mTextViewstateText.setText(R.string.LowQuality);
            mCheckBoxStatus.setChecked(false);
        }
    }

    private void loginOut(){
        // The progress dialog is closed in both callbacks so it never stays up after the request
        // ends.
        showProgressDialog();
        HttpUtil.post(getActivity(), Parmas.Loginout(mContext), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // The hosting activity is finished first, then the login screen is started from
                // this fragment.
                getActivity().finish();
                startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void onError(JSONObject response) {
                closeProgressDialog();
            }
        });
    }

    private void getUserInfo(){
        HttpUtil.post(getActivity(), Parmas.getUserInfo(mContext), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stops the spinner whether the load succeeds or fails.
                mSmartRefreshLayout.finishRefresh();
                UserInfoBean bean = new Gson().fromJson(response.toString(),UserInfoBean.class);
                mTextViewUserName.setText(bean.getData().getName());
                // The role name comes from shared preferences, not from this response, and is
                // blank if never saved.
                mTextViewTreeName.setText(SharedUtil.getInstance(getActivity()).getString("MIRELIO_PATROLSHOP_ROLE_NAME",""));
                mTextViewPhone.setText(bean.getData().getPhone());
                // The phone field is revealed only once a successful response has filled it.
                mTextViewPhone.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(JSONObject response) {
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching off needs no confirmation and saves false at once.
        if(!isChecked){
            SharedUtil.getInstance(mContext).putBoolean("PictureQuality",false);
            mTextViewstateText.setText(R.string.LowQuality);
            return;
        }
        ImageChoiceDialog dialog = new ImageChoiceDialog(mContext);
        // Not cancelable, so the user must pick a button and the switch cannot stay ticked without
        // a choice.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setTitle(R.string.remind_title);
        dialog.setMessage(R.string.remind_message);
        dialog.setOnSaveClickListener(new DialogClickListener() {
            @Override
            public void onOneClick() {

            }

            @Override
            public void onTopClick() {
                // Unticking re-enters onCheckedChanged on the false branch, which saves false and
                // restores the low-quality text.
                mCheckBoxStatus.setChecked(false);
            }

            @Override
            public void onButtomClick() {
                // Only this button stores true; the checkbox is already ticked.
                SharedUtil.getInstance(mContext).putBoolean("PictureQuality",true);
                mTextViewstateText.setText(R.string.HighQuality);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getUserInfo();
    }
}
