/*
 * Shows a screen of entry tiles built from the LoginBean passed in the "data" extra. onCreate adds
 * one tile for each permission the login data grants, in a fixed order, and numbers the tiles 1 to
 * 5. onItemClick then uses that number to pick the target: web reports, MainActivity or
 * FamilyActivity. The exit button asks for confirmation before it opens LoginActivity.
 */
package com.mirelio.patrolshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseActivity;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.SharedUtil;
import com.android.library.util.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.patrolshop.MainActivity;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.adapter.PermissionAdapter;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.login.LoginActivity;
import com.mirelio.patrolshop.model.LoginBean;
import com.mirelio.patrolshop.model.PermissionBean;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.ImageChoiceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *  人员权限表
 */
public class PersonPermissionActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private PermissionAdapter mPermissionAdapter;
    /**
     * Login data kept from onCreate so that onItemClick can read the report URLs, the cs user and
     * ndid.
     */
    private LoginBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_permission);
        StatusBarUtil.setTransparentForImageView(this,null);
        List<PermissionBean> mPermissionBeans = new ArrayList<>();


        // Precondition: the launching intent must carry a LoginBean under "data". Every check
        // below dereferences it.
        bean = (LoginBean) getIntent().getSerializableExtra("data");
        if (!TextUtils.isEmpty(bean.getData().getGmct())){
            // The three report tiles are added only when their URL field is neither null nor
            // empty. The same URL is opened later on click.
            mPermissionBeans.add(new PermissionBean(1, R.mipmap.jiafang, "甲方报表"));
        }
        if (!TextUtils.isEmpty(bean.getData().getGmse())){
            mPermissionBeans.add(new PermissionBean(2, R.mipmap.baobiao, "团餐企业报表"));
        }
        if (!TextUtils.isEmpty(bean.getData().getGmsp())){
            mPermissionBeans.add(new PermissionBean(3, R.mipmap.canting, "餐厅报表"));
        }
        // Tile 4 depends on the cs object existing, because case 4 reads its userid and name.
        if (bean.getData().getCs() != null){
            mPermissionBeans.add(new PermissionBean(4, R.mipmap.xundian, "智能巡店"));
        }
        // Tile 5 is added only when Utils.isNullFamily rejects the auth value.
        if (!Utils.isNullFamily(bean.getData().getAuth())){
            mPermissionBeans.add(new PermissionBean(5, R.mipmap.jiayan, "家宴"));
        }

        GridLayoutManager manager;
        // With 2 or 4 tiles, 2 columns give full rows (4 tiles make a 2x2 grid). Counts of 0, 1, 3
        // and 5 use 3 columns.
        if (mPermissionBeans.size() == 2 || mPermissionBeans.size() == 4){
            manager = new GridLayoutManager(mContext, 2);
        } else {
            manager = new GridLayoutManager(mContext, 3);
        }
        mRecyclerView.setLayoutManager(manager);
        mPermissionAdapter = new PermissionAdapter();
        mRecyclerView.setAdapter(mPermissionAdapter);
        mPermissionAdapter.replaceData(mPermissionBeans);
        // Tiles are filled before the click listener is set, and positions match the order in
        // which the tiles were added.
        mPermissionAdapter.setOnItemClickListener(this);
    }
    @OnClick({R.id.exit})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.exit:
                final ImageChoiceDialog dialog = new ImageChoiceDialog(mContext);
                dialog.show();
                dialog.setMessageGone();
                dialog.setTitle("是否确定退出登录?");
                dialog.setOnSaveClickListener(new DialogClickListener() {
                    @Override
                    public void onOneClick() {
                    }
                    @Override
                    public void onButtomClick() {
                        startActivity(new Intent(mContext,LoginActivity.class));
                    }

                    @Override
                    public void onTopClick() {

                    }
                });
        }
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PermissionBean permissionBean = mPermissionAdapter.getData().get(position);
        // These cases match the numbers given to the tiles in onCreate. A tile that was never
        // added can't be clicked, so its fields are not read.
        switch (permissionBean.getType()){
            case 1:
                // The cast requires mContext to be an Activity. The third argument passed is true.
                Utils.startWebViewActivity((Activity) mContext,bean.getData().getGmct(), true);
                break;
            case 2:
                Intent intent = new Intent();
                intent.setClass(mContext, ReportWebviewActivity.class);
                // Reports 2 and 3 both open ReportWebviewActivity and differ only in the URL they
                // pass.
                intent.putExtra("url", bean.getData().getGmse());
                startActivity(intent);
                break;
            case 3:
                intent = new Intent();
                intent.setClass(mContext, ReportWebviewActivity.class);
                intent.putExtra("url", bean.getData().getGmsp());
                startActivity(intent);
                break;
            case 4:
                intent = new Intent();
                // The cs user's id and name are saved to shared preferences before MainActivity
                // starts.
                SharedUtil.getInstance(mContext).putInt("MIRELIO_PATROLSHOP_USER_ID", bean.getData().getCs().getUserid());
                SharedUtil.getInstance(mContext).putString("MIRELIO_PATROLSHOP_USER_NAME", bean.getData().getCs().getName());
                intent.setClass(mContext, MainActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(mContext, FamilyActivity.class);
                // ndid from the login data is passed as "shopid".
                intent.putExtra("shopid", bean.getData().getNdid());
                startActivity(intent);
                break;
        }
    }
}
