/*
 * Shows a paged list of tasks from the task list endpoint, filtered by a list type given through
 * the fragment arguments plus keyword and date filters, and binds each row's name, deadline,
 * status icon, delete control and due-date mark. Any filter change rebuilds the request through
 * getRequestParam, which is also the only place statstype is assigned. Tapping a row branches on
 * the task's status: status 3 opens a preview, statuses 1 and 2 post a start request, and status 5
 * posts a detail request; each request leads to a scoring or assessment screen. Deleting posts a
 * request, then refreshes the list and notifies an optional listener.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.library.base.BaseListFragment;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.android.library.util.DensityUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.AssessmentActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.activity.ScoreEveryDayActivity;
import com.mirelio.patrolshop.lnterface.OnTastDeleteListener;
import com.mirelio.patrolshop.model.AnwsersBean;
import com.mirelio.patrolshop.model.AssessmentdayBean;
import com.mirelio.patrolshop.model.TaskBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class TaskStateFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Task status codes compared with TaskBean's status; a status such as 4 matches no branch in
     * onItemClick, so tapping that row does nothing.
     */
    private int TASK_STATUS_BEGIN = 1;
    private int TASK_STATUS_RADY = 2;
    private int TASK_STATUS_UNWRITE = 3;
    private int TASK_STATUS_UPDATE = 5;

    /**
     * List type from the "type" argument: 1 lets a task's creator see the delete control, and 3
     * makes rows ignore taps.
     */
    private int statstype;
    /**
     * Date filters passed unchanged to Parmas.taskList; they stay null until setDate is called.
     */
    private String sdate;
    private String edate;
    private String format;
    /**
     * Current user's id, read from shared preferences in onCreateViewSuccess with a default of 0.
     */
    private int userId;

    private OnTastDeleteListener mOnTastDeleteListener;

    /**
     * Rows read the list type back from the "type" argument in getRequestParam, so instances need
     * that argument set as done here.
     */
    public static TaskStateFragment getInstance(int type) {
        TaskStateFragment taskStateFragment = new TaskStateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        taskStateFragment.setArguments(bundle);
        return taskStateFragment;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_task;
    }

    @Override
    public void getHolderView(BaseViewHolder baseViewHolder, Object o) {
        TaskBean.DataBean.ListBean listBean = (TaskBean.DataBean.ListBean) o;
        baseViewHolder.setText(R.id.taskName, listBean.getName())
                .setText(R.id.taskTime, "截止日期: " + listBean.getCheckdate());
        ImageView imagestatus = baseViewHolder.getView(R.id.imagestatus);
        int status = listBean.getStatus();
        Utils.setTaskMessageState(imagestatus, status);
        baseViewHolder.setText(R.id.taskStatus, Utils.getTypeName(listBean.getOrderby()) + "  " + listBean.getSname());
        TextView delete = baseViewHolder.getView(R.id.delete);
        // The delete control shows only for tasks created by the current user in list type 1, and
        // registering it as a child view is what routes its taps to onItemChildClick.
        if (userId == listBean.getCuserid() && statstype == 1) {
            delete.setVisibility(View.VISIBLE);
            baseViewHolder.addOnClickListener(R.id.delete);
        } else {
            delete.setVisibility(View.GONE);
        }
        TextView taskMark = baseViewHolder.getView(R.id.taskMark);
        // For example, expireDay 3 gives "已延期3天" in red, 0 gives the due-today text in red, and -2
        // gives "剩余2天期限" in grey; status 3 clears the text so a recycled holder keeps no old mark.
        if (TASK_STATUS_UNWRITE != status) {
            int expireDay = listBean.getExpireDay();
            if (expireDay > 0) {
                taskMark.setText("已延期" + expireDay + "天");
                taskMark.setTextColor(ContextCompat.getColor(mContext, R.color.color_e53939));
            } else if (expireDay == 0) {
                taskMark.setText("今日需完成");
                taskMark.setTextColor(ContextCompat.getColor(mContext, R.color.color_e53939));
            } else {
                taskMark.setText("剩余" + Math.abs(expireDay) + "天期限");
                taskMark.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            }
        } else {
            taskMark.setText("");
        }

    }

    @Override
    public void setKeyWords(String keyWords) {
        super.setKeyWords(keyWords);
        // Before the view is built the adapter is null, so the keyword is only stored here.
        if (mAdapter != null) {
            mAdapter.setRequestRequestParams(getRequestParam());
        }
    }

    @Override
    public RequestParams getRequestParam() {
        // Re-reads the argument on every call, so statstype is unset until the first request
        // parameters are built.
        statstype = getArguments().getInt("type");
        return Parmas.taskList(mContext, keyWords, statstype, sdate, edate, format);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/app/task/list";
    }

    public void setDate(String sdate, String edate, String format) {
        this.sdate = sdate;
        this.edate = edate;
        this.format = format;
        if (mAdapter != null) {
            mAdapter.setRequestRequestParams(getRequestParam());
        }
    }

    @Override
    public List onReponseSuccess(String msg, JSONObject object) {
        Gson gson = new Gson();
        TaskBean taskBean = gson.fromJson(object.toString(), TaskBean.class);
        return taskBean.getData().getList();
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        mAdapter.setShowMoreView(true);
        // The gap between rows is 40 converted with px2dip.
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, LinearLayoutManager.VERTICAL, DensityUtil.px2dip(mContext, 40)));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        userId = SharedUtil.getInstance(mContext).getInt("MIRELIO_PATROLSHOP_USER_ID", 0);
    }

    public void refresh() {
        mAdapter.setRequestRequestParams(getRequestParam());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Lists of type 3 are read-only here.
        if (statstype != 3) {
            TaskBean.DataBean.ListBean listBean = (TaskBean.DataBean.ListBean) adapter.getData().get(position);
            if (TASK_STATUS_UNWRITE == listBean.getStatus()) {
                Intent intent = new Intent(mContext, PreviewActivity.class);
                intent.putExtra("taskid", listBean.getId());
                intent.putExtra("statusStr", Utils.getTaskStatus(listBean.getStatus()));
                startActivity(intent);
            } else if (TASK_STATUS_BEGIN == listBean.getStatus() || TASK_STATUS_RADY == listBean.getStatus()) {
                // Type 1 (patrol) tasks go to the scoring screen with isPatrol true, while other
                // types go to the assessment screen with their orderby; status 5 uses start type 2
                // with isPatrol false.
                if (1 == listBean.getType()) {//巡店
                    getTask(listBean.getId(), 1, true);
                } else {
                    getTask(listBean.getId(), 1, listBean.getOrderby());
                }
            } else if (TASK_STATUS_UPDATE == listBean.getStatus()) {//显示详情
                getTask(listBean.getId(), 2, false);
            }
        }

    }

    /**
     * Posts a start request and copies each item's saved answer fields (anspass parsed as the item
     * id, score, mark, images and videos) into that item's AnwsersBean, so the scoring screen
     * opens with earlier answers filled in. A non-numeric anspass makes Integer.parseInt throw,
     * and an empty or null list closes the dialog without opening any screen.
     */
    private void getTask(int taskid, int tasktype, boolean isPatrol) {
        showProgressDialog();
        HttpUtil.post(mContext, Parmas.taskStart(mContext, taskid, tasktype), new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                closeProgressDialog();
                Gson gson = new Gson();
                AssessmentdayBean assessmentdayBean = gson.fromJson(object.toString(), AssessmentdayBean.class);
                if (assessmentdayBean.getData().getList() != null && assessmentdayBean.getData().getList().size() > 0) {
                    for (int i = 0; i < assessmentdayBean.getData().getList().size(); i++) {
                        List<AssessmentdayBean.DataBean.ListBean> list = assessmentdayBean.getData().getList();
                        if (list != null) {
                            AnwsersBean anwsersBean = list.get(i).getAnwsersBean();
                            if (!TextUtils.isEmpty(list.get(i).getAnspass()))
                                anwsersBean.setItemid(Integer.parseInt(list.get(i).getAnspass()));
                            if (!TextUtils.isEmpty(list.get(i).getAnsscore()))
                                anwsersBean.setScore(list.get(i).getAnsscore());
                            if (!TextUtils.isEmpty(list.get(i).getAnsmark()))
                                anwsersBean.setMark(list.get(i).getAnsmark());
                            if (list.get(i).getImgfiles() != null)
                                anwsersBean.setImgfiles(list.get(i).getImgfiles());
                            if (list.get(i).getVifiles() != null)
                                anwsersBean.setVifiles(list.get(i).getVifiles());
                            if (!TextUtils.isEmpty(list.get(i).getAnsmark()))
                                anwsersBean.setMark(list.get(i).getAnsmark());
                        }
                    }

                    Intent intent = new Intent(mContext, ScoreEveryDayActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole parsed bean travels serialized under "list", together with the
                    // start type and the patrol flag.
                    bundle.putSerializable("list", assessmentdayBean);
                    intent.putExtra("tasktype", tasktype);
                    intent.putExtra("isPatrol", isPatrol);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }

            @Override
            public void onError(JSONObject object) {
                closeProgressDialog();
            }
        });
    }

    /**
     * Chosen over the boolean overload by its int third argument; it ignores the response body,
     * refreshes the list only for start type 1, and then opens the assessment screen with the task
     * id and orderby.
     */
    private void getTask(int taskid, int tasktype, int orderby) {
        showProgressDialog();
        HttpUtil.post(mContext, Parmas.taskStart(mContext, taskid, tasktype), new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                closeProgressDialog();
                if (tasktype == 1) {
                    refresh();
                }
                Intent intent = new Intent(mContext, AssessmentActivity.class);
                intent.putExtra("taskid", taskid);
                intent.putExtra("orderby", orderby);
                startActivity(intent);
            }

            @Override
            public void onError(JSONObject object) {
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the delete view is registered as a child view, so every child click deletes the
        // task in that row.
        TaskBean.DataBean.ListBean listBean = (TaskBean.DataBean.ListBean) adapter.getData().get(position);
        deleteTask(listBean.getId());


    }

    /**
     * On success it shows a toast, reloads the list and then tells the listener; on error it only
     * closes the progress dialog.
     */
    private void deleteTask(int taskId) {
        showProgressDialog();
        HttpUtil.post(getActivity(), Parmas.deleteTask(mContext, taskId), new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                closeProgressDialog();
                ToastUtil.show(mContext, "作废成功");
                refresh();
                if (mOnTastDeleteListener != null) mOnTastDeleteListener.Delete();
            }

            @Override
            public void onError(JSONObject object) {
                closeProgressDialog();
            }
        });
    }

    /**
     * Optional, since deleteTask checks it for null before calling.
     */
    public void setOnTastDeleteListener(OnTastDeleteListener onTastDeleteListener) {
        this.mOnTastDeleteListener = onTastDeleteListener;
    }
}
