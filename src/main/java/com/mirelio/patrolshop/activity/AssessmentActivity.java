/*
 * Starts a task on the server and lets the user step through its question groups to score them.
 * The taskStart response is parsed into mAssessmentBean, and each sub-item's saved answer fields
 * are copied into its AnwsersBean before the groups are listed. Tapping a group opens
 * ScoreDinnerActivity with the whole bean and the position, and the bean it returns replaces
 * mAssessmentBean and the list data. Leaving by the left arrow or the back key goes through
 * Finish, which offers to save if any scoring screen reported a change, then leave, which releases
 * the task on the server only when orderby is 0.
 */
package com.mirelio.patrolshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.util.NormalUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.MainActivity;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.model.AnwsersBean;
import com.mirelio.patrolshop.model.AssessmentBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.view.ButtonUtils;
import com.mirelio.patrolshop.view.CustomPopuWindow;
import com.mirelio.patrolshop.view.ImageChoiceDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 执行任务
 */

public class AssessmentActivity extends AActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Bound by the ViewInject annotation; it is first used in addViewContent right after addView
     * inflates the layout.
     */
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Built once in addViewContent with isPatrol, which is still false at that point because
     * nothing in this class sets it.
     */
    private CustomPopuWindow mPopupWindow;
    private Adapter mAdapter;
    /**
     * Replaced wholesale by each bean that comes back from ScoreDinnerActivity, so every later
     * submit or screen launch uses the latest copy.
     */
    private AssessmentBean mAssessmentBean;
    /**
     * Read from the launching intent in getTask, defaulting to 0, and reused by unlock.
     */
    private int taskid;
    private int orderby;
    private boolean isPatrol = false;//是否是巡店
    /**
     * Once true it stays true, because onActivityResult only reads the returned flag while this is
     * still false; it decides whether Finish asks to save.
     */
    private boolean isUpdate = false;//是否是修改过
    /**
     * Passed to recheckGroups after each return from the scoring screen. Only the second popup action
     * sets it, and nothing here sets it back to false.
     */
    private boolean isSumbit=false;//是否已经提交过

    /**
     * Opens the action popup from the title bar's right icon.
     */
    public class ViewListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Hides the soft keyboard first so it does not cover the popup shown below the tapped
            // view.
            NormalUtil.hideIMM((Activity) mContext);
            mPopupWindow.showAsDropDown(view);
        }
    }

    /**
     * Handles the three popup actions: the top one submits with mode 1, the bottom one with mode
     * 2, and the single one opens ScoreListActivity.
     */
    public class PopuwindowListener implements DialogClickListener {

        @Override
        public void onTopClick() {
            sumbit(mAdapter, 1, mAssessmentBean);
        }

        @Override
        public void onButtomClick() {
            // Set before sumbit so any later recheckGroups call made from onActivityResult passes true.
            isSumbit=true;
            sumbit(mAdapter, 2, mAssessmentBean);
        }

        @Override
        public void onOneClick() {
            // Started without a result request, so nothing that screen does feeds back into
            // mAssessmentBean here.
            Intent intent = new Intent(mContext, ScoreListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", mAssessmentBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void addViewContent(Bundle savedInstanceState) {
        addView(R.layout.agenta_fragment);
        // Construction of the popup must come before setRightDrawable installs a listener that
        // shows it.
        mPopupWindow = new CustomPopuWindow(mContext, isPatrol);
        mPopupWindow.setOnWindowClickListener(new PopuwindowListener());
        setRightDrawable(R.mipmap.rightwindow, new ViewListener());
        // The default is -1 when the extra is absent, and leave() then only finishes; only 0
        // releases the task on the server.
        orderby = getIntent().getIntExtra("orderby", -1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, 1, DensityUtil.px2dip(mContext, 40)));
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The left arrow goes through the same Finish path as the back key, so the save prompt and
        // unlock also apply here.
        findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Finish();
            }
        });
        getTask();
    }

    /**
     * Posts taskStart for the task id with the value 1. On success it rebuilds the bean, sets the
     * title to the shop name and shows the groups. On error nothing happens, and mAssessmentBean
     * stays null.
     */
    private void getTask() {
        taskid = getIntent().getIntExtra("taskid", 0);
        HttpUtil.post(mContext, Parmas.taskStart(mContext, taskid, 1), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mAssessmentBean = new Gson().fromJson(jsonObject.toString(), AssessmentBean.class);
                // Walks every group, then every sub-item whose clist is present, copying the
                // server's saved answer (pass id, score, mark, image and video files) onto the
                // sub-item's AnwsersBean. Empty strings and null file lists are skipped, so
                // existing values in the bean are kept.
                for (int i = 0; i < mAssessmentBean.getData().getList().size(); i++) {
                    List<AssessmentBean.DataBean.ListBean.ClistBean> clist = mAssessmentBean.getData().getList().get(i).getClist();
                    if (clist != null) {
                        for (int j = 0; j < clist.size(); j++) {
                            AnwsersBean anwsersBean = clist.get(j).getAnwsersBean();
                            if (!TextUtils.isEmpty(clist.get(j).getAnspass())) {
                                // anspass arrives as text and is parsed to an int item id. For
                                // example, "3" becomes item id 3.
                                anwsersBean.setItemid(Integer.parseInt(clist.get(j).getAnspass()));
                            }
                            if (!TextUtils.isEmpty(clist.get(j).getAnsscore())) {
                                anwsersBean.setScore(clist.get(j).getAnsscore());
                            }
                            if (!TextUtils.isEmpty(clist.get(j).getAnsmark())) {
                                anwsersBean.setMark(clist.get(j).getAnsmark());
                            }
                            if (clist.get(j).getImgfiles() != null) {
                                anwsersBean.setImgfiles(clist.get(j).getImgfiles());
                            }
                            if (clist.get(j).getVifiles() != null) {
                                anwsersBean.setVifiles(clist.get(j).getVifiles());
                            }
                            if (!TextUtils.isEmpty(clist.get(j).getAnsmark())) {
                                anwsersBean.setMark(clist.get(j).getAnsmark());
                            }
                        }
                    }
                }
                setTitle(mAssessmentBean.getData().getShopname());
                mAdapter.setNewData(mAssessmentBean.getData().getList());
                // The index -1 and false are passed on the first load, whatever isSumbit holds.
                recheckGroups(mAdapter, -1, mAssessmentBean, false);
            }

            @Override
            public void onError(JSONObject error) {

            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores a quick second tap so two scoring screens are not stacked.
        if (ButtonUtils.isFastDoubleClick())
            return;

        // Highlights the tapped row before leaving, so it stays marked when the user returns.
        mAdapter.setSeletedposition(position);
        Intent intent = new Intent(mContext, ScoreDinnerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", mAssessmentBean);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        // Request code 10 is the only one onActivityResult acts on.
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // A missing result intent closes this screen with finish(), not Finish(), so no save
            // prompt and no unlock happen on that path.
            if (data != null) {
                if (!isUpdate)
                    isUpdate = data.getBooleanExtra("update", false);
                mAssessmentBean = (AssessmentBean) data.getSerializableExtra("list");
                // replaceData swaps in the groups from the returned bean, and the status icons are
                // redrawn from their visiblePoint values.
                mAdapter.replaceData(mAssessmentBean.getData().getList());
                recheckGroups(mAdapter, -1, mAssessmentBean,isSumbit);
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        int eventKeyCode = event.getKeyCode();
        // Only the down event of the back key is taken over. Returning true consumes it, so the
        // default back handling never runs.
        if (eventKeyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            Finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*返回确定事件*/
    private void Finish() {
        // With no change reported by a scoring screen, the user leaves straight away without a
        // prompt.
        if (isUpdate) {
            final ImageChoiceDialog imageChoiceDialog = new ImageChoiceDialog(mContext);
            imageChoiceDialog.show();
            imageChoiceDialog.setMessageGone();
            imageChoiceDialog.setTitle("是否保存本次巡店?");
            imageChoiceDialog.setCancleText("不保存");
            imageChoiceDialog.setSumbitText("保存");
            imageChoiceDialog.setOnSaveClickListener(new DialogClickListener() {


                @Override
                public void onTopClick() {
                    // The top dialog action leaves without saving.
                    leave();
                }

                @Override
                public void onButtomClick() {
                    // The bottom dialog action submits with mode 3 instead of leaving directly.
                    sumbit(mAdapter, 3, mAssessmentBean);
                }

                @Override
                public void onOneClick() {

                }
            });
        } else {
            leave();
        }
    }

    private void leave() {
        // For example, orderby 0 posts unlock, while 1 or the default -1 just finishes.
        if (orderby == 0) {
            unlock();
        } else {
            finish();
        }
    }

    /*解锁*/
    private void unlock() {
        // The progress dialog is closed on both success and error. On error the screen stays open,
        // so the user can try again.
        showProgressDialog();
        HttpUtil.post(this, Parmas.unlock(mContext, taskid), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgressDialog();
                Intent intent = new Intent(mContext, MainActivity.class);
                // Forwards the launching intent's "resh" flag, defaulting to false, to
                // MainActivity under the key "Refresh".
                intent.putExtra("Refresh", getIntent().getBooleanExtra("resh", false));
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(JSONObject error) {
                closeProgressDialog();
            }
        });
    }

    /**
     * List adapter for the question groups. It shows each group's text, a highlight on the
     * selected row and a status icon chosen by visiblePoint.
     */
    public class Adapter extends BaseAdapter<AssessmentBean.DataBean.ListBean, BaseViewHolder> {
        /**
         * Starts at 0, so the first row is highlighted before anything is tapped.
         */
        private int seletedposition = 0;

        public Adapter() {
            super(R.layout.item_assessment);
        }

        @Override
        public void fillData(BaseViewHolder helper, AssessmentBean.DataBean.ListBean item) {

            helper.setText(R.id.taskName, item.getQcontent());
            // Compares against the holder's layout position, so only the row at seletedposition
            // gets the highlight colour and all others are reset to white.
            if (seletedposition == helper.getLayoutPosition()) {
                helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_e7ebff));
            } else {
                helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            ImageView imageView = helper.getView(R.id.statusImage);
            // visiblePoint 0 hides the icon, 1 shows the right_black icon and 2 shows the warning
            // icon.
            if (item.getVisiblePoint() == 0) {
                imageView.setVisibility(View.GONE);
            }
            if (item.getVisiblePoint() == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.right_black);
            }
            if (item.getVisiblePoint() == 2) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.warning);
            }
        }

        public void setSeletedposition(int seletedposition) {
            this.seletedposition = seletedposition;
            // Rebinds every row so the previous highlight is cleared as well as the new one drawn.
            notifyDataSetChanged();
        }

        public int getSeletedposition() {
            return seletedposition;
        }
    }

}
