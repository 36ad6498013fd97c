/*
 * Loads one task's review data from the server and shows it in two panes: the left pane lists type
 * labels with their item counts, and the right pane lists the checked items of the selected label.
 * preview() posts the task id from the launching intent and parses the reply into
 * mTaskPreViewBean. It then regroups the checked items whose type matches one of three labels into
 * beanList and chooses header actions from the numeric status. The popup and header callbacks read
 * mTaskPreViewBean, simg, ssign and sctime, so they depend on preview() having succeeded first.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.adapter.PreviewRightAdapter;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.model.AssessmentBean;
import com.mirelio.patrolshop.model.PreViewBean;
import com.mirelio.patrolshop.model.TaskPreViewBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.CustomPopuWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is both the popup's click listener (top, bottom and one clicks) and the right
 * adapter's child-click listener, so taps in either call back into the methods below.
 */
public class PreviewActivity extends AActivity implements DialogClickListener, BaseQuickAdapter.OnItemChildClickListener {
    @ViewInject(R.id.cname)
    TextView mTextViewCName;

    @ViewInject(R.id.sname)
    TextView mTextViewSName;


    @ViewInject(R.id.status)
    TextView mTextViewStatus;

    @ViewInject(R.id.fixday)
    TextView mTextViewFixDay;

    @ViewInject(R.id.isFine)
    TextView mTextVieFine;

    @ViewInject(R.id.score)
    TextView mTextViewScore;

    @ViewInject(R.id.recycler_view_left)
    RecyclerView mRecyclerViewLeft;
    @ViewInject(R.id.recycler_view_right)
    RecyclerView mRecyclerViewRight;
    PreviewLeftAdapter mPreviewLeftAdapter;
    PreviewRightAdapter mPreviewRightAdapter;
    /**
     * These three values are copied from the reply so they can be forwarded as extras to the
     * signature and check screens.
     */
    private String sctime;
    private String simg;
    private String ssign;

    /**
     * Task status from the reply; it stays 0 until a reply arrives, so onButtomClick and
     * onOneClick do nothing before then.
     */
    private int status;

    /**
     * Passed to every CustomPopuWindow built here; nothing in this class changes it from false.
     */
    private boolean isPatrol = false;
    private int taskid;
    private CustomPopuWindow mPopupWindow;
    private TaskPreViewBean mTaskPreViewBean;
    AssessmentBean mAssessmentBean;
    private String statusStr;
    /**
     * Each checked item's type is matched against these labels; their order fixes the order of the
     * left-pane rows, and items with any other type are not shown.
     */
    private String[] types={
        "轻微",
        "一般",
        "严重",
    };
    /**
     * Holds one entry per label that has at least one matching item; its indices line up with
     * left-adapter positions, which Listener relies on when swapping the right pane.
     */
    List<PreViewBean> beanList=new ArrayList<>();
    private LinearLayoutManager mManagerRight;
    @Override
    public void addViewContent(Bundle savedInstanceState) {
        addView(R.layout.activity_preview);
        // When the extra is missing, the task id defaults to 0 and that value is still sent to the
        // server.
        taskid = getIntent().getIntExtra("taskid", 0);
        statusStr = getIntent().getStringExtra("statusStr");
        // The status text is shown immediately from the intent and may be replaced once the reply
        // arrives.
        mTextViewStatus.setText(getIntent().getStringExtra("statusStr"));
         LinearLayoutManager manager = new LinearLayoutManager(mContext);

        mRecyclerViewLeft.setLayoutManager(manager);
        mPreviewLeftAdapter = new PreviewLeftAdapter();
        mRecyclerViewLeft.setAdapter(mPreviewLeftAdapter);


        mManagerRight = new LinearLayoutManager(mContext);
        mRecyclerViewRight.setLayoutManager(mManagerRight);
        mRecyclerViewRight.addItemDecoration(new RecyclerSpace(mContext, 1, DensityUtil.px2dip(mContext, 40)));
        mPreviewRightAdapter = new PreviewRightAdapter();
        mRecyclerViewRight.setAdapter(mPreviewRightAdapter);
        mPreviewRightAdapter.setOnItemChildClickListener(this);
        mPreviewLeftAdapter.setOnItemClickListener(new Listener());
        // The assessment passed in by the caller is read in the status-2 branch for the popup
        // score and forwarded to ScoreListActivity and sumbit.
        mAssessmentBean = (AssessmentBean) getIntent().getSerializableExtra("list");
        // The request is sent last so the adapters and listeners already exist when the reply
        // fills them.
        preview();
    }
    public void preview() {
        showProgressDialog();
        HttpUtil.post(this, Parmas.taskView(mContext, taskid, 1), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgressDialog();
                mTaskPreViewBean = new Gson().fromJson(jsonObject.toString(), TaskPreViewBean.class);
                mTextViewCName.setText("检查人:" + mTaskPreViewBean.getData().getCname());

                if(!TextUtils.isEmpty(mTaskPreViewBean.getData().getSname())) {
                    mTextViewSName.setText("负责人:" + mTaskPreViewBean.getData().getSname());
                }
                mTextViewFixDay.setText("整改期限:" + mTaskPreViewBean.getData().getFixday() + "天");

                mTextVieFine.setText("罚款:" + Utils.divToString(mTaskPreViewBean.getData().getIsfine()) + "元");
                mTextViewScore.setText("总得分:" + mTaskPreViewBean.getData().getScore() + "分");
                // Running total of matched items across all labels, shown in the subtitle.
                int itemCount = 0;
                // group the checked items of all categories by severity type
                for (int i=0;i<types.length;i++){
                   PreViewBean preViewBean=new PreViewBean();
                   preViewBean.setType(types[i]);
                   List<TaskPreViewBean.DataBean.ListBean.ClistBean> list=new ArrayList<>();
                   // k counts matches for the current label. For example, if category A has one
                   // item of the second label and category B has one more, that label gets k = 2
                   // and both items, in category order.
                   int k=0;
                   for (int j = 0; j < mTaskPreViewBean.getData().getList().size(); j++) {

                       List<TaskPreViewBean.DataBean.ListBean.ClistBean> clist = mTaskPreViewBean.getData().getList().get(j).getClist();

                       for (int p = 0; p < clist.size(); p++) {
                           if(types[i].equals(clist.get(p).getType())){
                               k ++;
                                 TaskPreViewBean.DataBean.ListBean.ClistBean clistBean = clist.get(p);
                                 // The item leaves its category's list here, so the owning
                                 // category's qcontent is stored on the item itself.
                                 clistBean.setFatherQcontent(mTaskPreViewBean.getData().getList().get(j).getQcontent());
                                 list.add(clistBean);

                           }
                       }

                   }
                   // A label with no matches gets no row, so left positions count only the labels
                   // that are present.
                   if(k!=0){
                       itemCount+=k;
                       preViewBean.setClist(list);
                       preViewBean.setNumber(k);
                       beanList.add(preViewBean);
                   }

                }
                // The right pane starts on the first row, matching the left adapter's default
                // selected position of 0.
                if(beanList.size()>0){
                    mPreviewLeftAdapter.setNewData(beanList);
                    mPreviewRightAdapter.set(beanList.get(0).getClist());
                }
                // The shop name becomes the title, and onButtomClick and onItemChildClick later
                // read it back through mTvTitle.
                setTitle(mTaskPreViewBean.getData().getShopname());
                setSubTitle("共" + itemCount + "项");
                sctime = mTaskPreViewBean.getData().getSctime();
                simg = mTaskPreViewBean.getData().getSimg();
                ssign = mTaskPreViewBean.getData().getSsign();
                status = mTaskPreViewBean.getData().getStatus();
                // Status 2 builds a popup with the preview entry hidden, shows the first
                // assessment entry's mark on it, and adds the right-hand icon that opens it.
                if (status == 2) {
                    mTextViewStatus.setText("已开始");
                    mPopupWindow = new CustomPopuWindow(mContext, isPatrol);
                    mPopupWindow.setPreviewGone();
                    mPopupWindow.setOnWindowClickListener(PreviewActivity.this);
                    mPopupWindow.setScore(mAssessmentBean.getData().getList().get(0).getMark());
                    setRightDrawable(R.mipmap.rightwindow, new ViewListener());
                }

                if (status == 3) {
                    setRightTxt("签字", new signListener());
                }

                // Status 4 builds the link popup with the preview entry hidden.
                if (status == 4) {
                    initPopwWindow(true, mTaskPreViewBean.getData().getUrls(), mTaskPreViewBean.getData().getUrltitle(), mTaskPreViewBean.getData().getUrlcontent());
                }
                // A non-empty statusStr from the intent overrides both the status-2 text and
                // rstatus. Otherwise an empty rstatus, "1" and "2" each map to their own text, and
                // "2" also builds the link popup with its preview entry kept. Any other rstatus
                // leaves the current text unchanged.
                if (!TextUtils.isEmpty(statusStr)) {
                    mTextViewStatus.setText(statusStr);
                } else {
                    String rstatus = mTaskPreViewBean.getData().getRstatus();
                    if (TextUtils.isEmpty(rstatus)) {

                        mTextViewStatus.setText("无整改");
                    } else {
                        if ("1".equals(rstatus)) {
                            mTextViewStatus.setText("待整改");
                        } else if ("2".equals(rstatus)) {
                            mTextViewStatus.setText("已整改");
                            initPopwWindow(false, mTaskPreViewBean.getData().getUrls(), mTaskPreViewBean.getData().getUrltitle(), mTaskPreViewBean.getData().getUrlcontent());
                        }
                    }
                }
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeProgressDialog();
            }
        });
    }

    /**
     * Each call replaces mPopupWindow and attaches the right-hand icon, whose ViewListener always
     * shows the most recent popup.
     */
    private void initPopwWindow(boolean isPreviewGone, String urls, String title, String content) {
        mPopupWindow = new CustomPopuWindow(mContext, isPatrol);
        mPopupWindow.setPreviewNewText();
        if (isPreviewGone) {
            mPopupWindow.setPreviewGone();
        }
        mPopupWindow.setUrls(urls, title,content);
        mPopupWindow.setOnWindowClickListener(PreviewActivity.this);
        setRightDrawable(R.mipmap.rightwindow, new ViewListener());
    }

    /**
     * Opens the check preview with the sign data collected in preview(); it dereferences
     * mTaskPreViewBean, so it needs a successful reply first.
     */
    @Override
    public void onTopClick() {
        Intent intent = new Intent(this, CheckPreviewActivity.class);
        intent.putExtra("taskid", taskid);
        intent.putExtra("sname", mTaskPreViewBean.getData().getSname());
        intent.putExtra("headerPath", simg);
        intent.putExtra("signImagePath", ssign);
        intent.putExtra("sctime", sctime);
        intent.putExtra("showSignPreview", true);
        intent.putExtra("statusStr", statusStr);
        startActivity(intent);
    }

    /**
     * Status 2 calls sumbit with the passed-in assessment, and status 4 opens SignConfirmActivity
     * with the sign data and current title; any other status does nothing.
     */
    @Override
    public void onButtomClick() {
        if (status == 2)
            sumbit(null, 2, mAssessmentBean);


        if (status == 4) {
            Intent intent = new Intent(this, SignConfirmActivity.class);
            intent.putExtra("sname", mTaskPreViewBean.getData().getSname());
            intent.putExtra("title", mTvTitle.getText().toString());
            intent.putExtra("headerPath", simg);
            intent.putExtra("signImagePath", ssign);
            intent.putExtra("sctime", sctime);
            intent.putExtra("showSignPreview", true);
            startActivity(intent);
        }
    }

    /**
     * Opens the score list only for status 2, passing the assessment as a serializable bundle
     * entry.
     */
    @Override
    public void onOneClick() {
        if (status == 2) {
            Intent intent = new Intent(mContext, ScoreListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mAssessmentBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
          // The position indexes the adapter's current data, which is the item list of the
          // selected left row.
          TaskPreViewBean.DataBean.ListBean.ClistBean listBean= (TaskPreViewBean.DataBean.ListBean.ClistBean) adapter.getData().get(position);
          Utils.PreViewImage(mContext,listBean,mTvTitle.getText().toString());
    }

    public class ViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Anchors the current popup below the tapped header view.
            mPopupWindow.showAsDropDown(v);
        }
    }




    /**
     * Renders one row per label with its count, and highlights only the row whose layout position
     * equals the stored selection.
     */
    public class PreviewLeftAdapter extends BaseAdapter<PreViewBean, BaseViewHolder> {

        private int position = 0;

        public void setSelectedPosition(int position) {
            this.position = position;
            // The whole list is redrawn so the previously highlighted row loses its colours as
            // well.
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return position;
        }

        public PreviewLeftAdapter() {
            super(R.layout.item_preview_left);
        }

        @Override
        public void fillData(BaseViewHolder baseViewHolder, PreViewBean bean) {
            TextView title = baseViewHolder.getView(R.id.title);
            TextView count = baseViewHolder.getView(R.id.count);
            title.setText(bean.getType());
            count.setText("("+bean.getNumber()+"项"+")");
            if (baseViewHolder.getLayoutPosition() == position) {
                baseViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(title.getContext(), R.color.colorPrimary));
                count.setTextColor(ContextCompat.getColor(title.getContext(), R.color.white));
                title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.white));

            } else {
                baseViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(title.getContext(), R.color.white));
                count.setTextColor(ContextCompat.getColor(title.getContext(), R.color.color_666666));
                title.setTextColor(ContextCompat.getColor(title.getContext(), R.color.color_666666));
            }
        }
    }

    public class Listener  implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A tap on the already selected row is ignored. Any other tap moves the highlight and
            // loads beanList's item list at the same index into the right pane.
            if (mPreviewLeftAdapter.getSelectedPosition() != position) {
                mPreviewLeftAdapter.setSelectedPosition(position);
                mPreviewRightAdapter.set(beanList.get(position).getClist());
            }
        }
    }

    public class signListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing until a reply has been parsed.
            if (mTaskPreViewBean != null) {
                Intent intent = new Intent(mContext, SignatureActivity.class);
                intent.putExtra("title", mTaskPreViewBean.getData().getShopname());
                intent.putExtra("taskId", taskid + "");
                // The folder is the task id, a slash, then the service date; for example, task 12
                // gives "12/" followed by the date.
                intent.putExtra("folderName", taskid + "/" + mTaskPreViewBean.getData().getServicedate());
                startActivity(intent);
            }
        }
    }
}
