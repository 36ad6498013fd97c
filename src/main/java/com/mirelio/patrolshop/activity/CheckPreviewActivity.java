/*
 * Shows a read-only preview of a checked task. It posts taskView with the task id and the value 2,
 * fills in the checker and responsible-person names, sets the title, and flattens every group's
 * sub-items into one list for PreviewRightAdapter. The popup menu and its title-bar icon are
 * created only when the task status is 4 and the list is not empty. The popup's bottom action
 * opens SignConfirmActivity with extras forwarded from the launching intent. Tapping a child view
 * in a row opens the image preview for that sub-item.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.adapter.PreviewRightAdapter;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.model.AssessmentBean;
import com.mirelio.patrolshop.model.TaskPreViewBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.CustomPopuWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own popup listener, and only onButtomClick does anything.
 */
public class CheckPreviewActivity extends AActivity implements DialogClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @ViewInject(R.id.cName)
    TextView mTextViewCName;
    @ViewInject(R.id.sName)
    TextView mTextViewSname;
    PreviewRightAdapter mPreviewRightAdapter;

    /**
     * Bound by ViewInject and set up in addViewContent once addView has inflated the layout.
     */
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerViewRight;
    private LinearLayoutManager mManagerRight;
    private boolean isPatrol = false;//是否是巡店
    private CustomPopuWindow mPopupWindow;
    private int taskid;

    /**
     * Attached only when the popup exists, so mPopupWindow is non-null whenever this runs.
     */
    public class ViewListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mPopupWindow.showAsDropDown(view);
        }
    }

    /**
     * Set from the taskView response; until then it is null.
     */
    private TaskPreViewBean mTaskPreViewBean;

    @Override
    public void addViewContent(Bundle savedInstanceState) {
        addView(R.layout.activity_everyday_preview);
        // Defaults to 0 when the launching intent has no task id.
        taskid = getIntent().getIntExtra("taskid", 0);

        mManagerRight = new LinearLayoutManager(mContext);
        mRecyclerViewRight.setLayoutManager(mManagerRight);
        mRecyclerViewRight.addItemDecoration(new RecyclerSpace(mContext, 1, DensityUtil.px2dip(mContext, 40)));
        mPreviewRightAdapter = new PreviewRightAdapter();
        mRecyclerViewRight.setAdapter(mPreviewRightAdapter);
        mPreviewRightAdapter.setOnItemChildClickListener(this);
        // Read from the intent under "list"; no other line in this class uses it.
        mAssessmentBean = (AssessmentBean) getIntent().getSerializableExtra("list");
        preview();

    }

    AssessmentBean mAssessmentBean;

    /**
     * On success it fills the header, sets the title to the shop name and builds the flat list. On
     * error nothing happens, so the screen stays empty.
     */
    public void preview() {
        HttpUtil.post(this, Parmas.taskView(mContext, taskid, 2), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                mTaskPreViewBean = new Gson().fromJson(jsonObject.toString(), TaskPreViewBean.class);
                mTextViewCName.setText("检查人:" + mTaskPreViewBean.getData().getCname());
                // The responsible-person text is set only for a non-empty name, so the layout's
                // own text stays otherwise.
                if (!TextUtils.isEmpty(mTaskPreViewBean.getData().getSname()))
                    mTextViewSname.setText("负责人:" + mTaskPreViewBean.getData().getSname());
                setTitle(mTaskPreViewBean.getData().getShopname());
                // With an empty group list, no rows, no subtitle and no popup are set up, even
                // when the status is 4.
                if (mTaskPreViewBean.getData().getList().size() > 0) {
                    List<TaskPreViewBean.DataBean.ListBean.ClistBean> list = new ArrayList<>();
                    for (int i = 0; i < mTaskPreViewBean.getData().getList().size(); i++) {

                        // Each sub-item is tagged with its parent group's text before it is added,
                        // so a row can show which group it belongs to. For example, groups of 2
                        // and 3 items give 5 rows and the subtitle count 5.
                        for (int j = 0; j < mTaskPreViewBean.getData().getList().get(i).getClist().size(); j++) {
                            mTaskPreViewBean.getData().getList().get(i).getClist().get(j).setFatherQcontent(mTaskPreViewBean.getData().getList().get(i).getQcontent());
                            list.add(mTaskPreViewBean.getData().getList().get(i).getClist().get(j));
                        }
                    }

                    // Fine mode and score display are turned off before the data is set.
                    mPreviewRightAdapter.setFine(false);
                    mPreviewRightAdapter.setShowScore(false);
                    mPreviewRightAdapter.setNewData(list);
                    setSubTitle("共" + list.size() + "项");
                    // Only status 4 creates the popup and shows the right icon. Any other status
                    // leaves the title bar without it.
                    if (mTaskPreViewBean.getData().getStatus() == 4) {
                        mPopupWindow = new CustomPopuWindow(mContext, isPatrol);
                        mPopupWindow.setPreviewNewText2();
                        mPopupWindow.setUrls(mTaskPreViewBean.getData().getUrls(), mTaskPreViewBean.getData().getUrltitle(),mTaskPreViewBean.getData().getUrlcontent());
                        mPopupWindow.setOnWindowClickListener(CheckPreviewActivity.this);
                        setRightDrawable(R.mipmap.rightwindow, new ViewListener());
                    }
                }
            }

            @Override
            public void onError(JSONObject error) {

            }
        });
    }

    @Override
    public void onTopClick() {

    }

    @Override
    public void onButtomClick() {
        // Forwards the name, the header and signature image paths, the time and the sign-preview
        // flag from the launching intent, together with the current title text.
        Intent intent = new Intent(this, SignConfirmActivity.class);
        intent.putExtra("sname", getIntent().getStringExtra("sname"));
        intent.putExtra("title", mTvTitle.getText().toString());
        intent.putExtra("headerPath", getIntent().getStringExtra("headerPath"));
        intent.putExtra("signImagePath", getIntent().getStringExtra("signImagePath"));
        intent.putExtra("sctime", getIntent().getStringExtra("sctime"));
        intent.putExtra("showSignPreview",getIntent().getBooleanExtra("showSignPreview",false));
        startActivity(intent);
    }

    @Override
    public void onOneClick() {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the sub-item from the adapter's flat list, so the position maps directly to a
        // ClistBean.
        TaskPreViewBean.DataBean.ListBean.ClistBean clistBean = (TaskPreViewBean.DataBean.ListBean.ClistBean) adapter.getData().get(position);
        Utils.PreViewImage(mContext, clistBean,mTvTitle.getText().toString());
    }
}
