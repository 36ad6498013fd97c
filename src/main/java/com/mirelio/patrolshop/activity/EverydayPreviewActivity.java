/*
 * Previews a daily task and, unless it was opened as a pure preview, lets the user submit it. The
 * isPreView extra picks the title-bar action: a "提交" text that calls sumbitDay with mode 2, the
 * AssessmentdayBean from the intent and the task type, or a share-only popup. In both modes it
 * posts taskView with the task id and type, then flattens each group's sub-items into one list
 * with their parent text. Tapping a child view in a row opens that sub-item's image preview.
 */
package com.mirelio.patrolshop.activity;

import android.app.Activity;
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
import com.android.library.util.NormalUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.adapter.PreviewRightAdapter;
import com.mirelio.patrolshop.model.AssessmentdayBean;
import com.mirelio.patrolshop.model.TaskPreViewBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.CustomPopuWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EverydayPreviewActivity extends AActivity implements BaseQuickAdapter.OnItemChildClickListener {
    PreviewRightAdapter mAdapter;
    @ViewInject(R.id.cName)
    TextView mTextViewCName;
    @ViewInject(R.id.sName)
    TextView mTextViewSName;
    @ViewInject(R.id.title)
    TextView mTextViewTitle;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Created only in preview mode; otherwise it stays null.
     */
    CustomPopuWindow mPopupWindow;
    int taskid;
    /**
     * Read from "tasktype", defaulting to 1. The same value is used for both the taskView request
     * and sumbitDay.
     */
    int type;


    @Override
    public void addViewContent(Bundle savedInstanceState) {
        addView(R.layout.activity_everyday_preview);
        type = getIntent().getIntExtra("tasktype", 1);
        // Submit mode: the bean to submit comes from the launching intent's "list" extra each time
        // the text is tapped, and the adapter argument is null.
        if (!getIntent().getBooleanExtra("isPreView", false)) {
            setRightTxt("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sumbitDay(null, 2, (AssessmentdayBean) getIntent().getSerializableExtra("list"), type);
                }
            });
        } else {
            // Preview mode: the popup is limited to sharing, and its links are filled in once the
            // view data arrives.
            mPopupWindow = new CustomPopuWindow(mContext, false);
            mPopupWindow.setOnlyShare();
            setRightDrawable(R.mipmap.rightwindow, new ViewListener());
        }
        taskid = getIntent().getIntExtra("taskid", 0);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, 1, DensityUtil.px2dip(mContext, 40)));
        mAdapter = new PreviewRightAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        preview();
    }


    /**
     * The progress dialog shown here is closed on both success and error. On error nothing else
     * happens, so the list stays empty.
     */
    public void preview() {
        showProgressDialog();
        HttpUtil.post(this, Parmas.taskView(mContext, taskid, type), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgressDialog();
                TaskPreViewBean mTaskPreViewBean = new Gson().fromJson(jsonObject.toString(), TaskPreViewBean.class);
                setTitle(mTaskPreViewBean.getData().getShopname());
                mTextViewCName.setText("检查人:" + mTaskPreViewBean.getData().getCname());
                // The responsible-person line is set only for a non-empty name.
                if (!TextUtils.isEmpty(mTaskPreViewBean.getData().getSname()))
                    mTextViewSName.setText("负责人:" + mTaskPreViewBean.getData().getSname());
                if (mTaskPreViewBean.getData().getList().size() > 0) {
                    List<TaskPreViewBean.DataBean.ListBean.ClistBean> list = new ArrayList<>();
                    for (int i = 0; i < mTaskPreViewBean.getData().getList().size(); i++) {

                        // Flattens the groups in order, tagging each sub-item with its parent
                        // group's text. For example, groups of 1 and 4 items give 5 rows and the
                        // subtitle count 5.
                        for (int j = 0; j < mTaskPreViewBean.getData().getList().get(i).getClist().size(); j++) {
                            mTaskPreViewBean.getData().getList().get(i).getClist().get(j).setFatherQcontent(mTaskPreViewBean.getData().getList().get(i).getQcontent());
                            list.add(mTaskPreViewBean.getData().getList().get(i).getClist().get(j));
                        }

                    }
                    // The null check is needed because in submit mode no popup was built, so there
                    // are no share links to set.
                    if (mPopupWindow != null)
                        mPopupWindow.setUrls(mTaskPreViewBean.getData().getUrls(), mTaskPreViewBean.getData().getUrltitle(), mTaskPreViewBean.getData().getUrlcontent());
                    mAdapter.setShowScore(false);
                    mAdapter.setFine(false);
                    mAdapter.setNewData(list);
                    setSubTitle("共" + list.size() + "项");
                }
            }

            @Override
            public void onError(JSONObject error) {
                closeProgressDialog();

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the flat list built in preview, so it maps straight to a ClistBean.
        TaskPreViewBean.DataBean.ListBean.ClistBean clistBean = (TaskPreViewBean.DataBean.ListBean.ClistBean) adapter.getData().get(position);
        Utils.PreViewImage(mContext, clistBean, mTvTitle.getText().toString());
    }

    /**
     * Registered only in preview mode, where mPopupWindow has been created. It hides the soft
     * keyboard before showing the popup below the icon.
     */
    public class ViewListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            NormalUtil.hideIMM((Activity) mContext);
            mPopupWindow.showAsDropDown(view);
        }
    }
}
