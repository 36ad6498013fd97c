/*
 * Shows a paged list of push messages for one message type, taking the list request, row layout
 * and parsing from the hooks of BaseListActivity. The type comes from the launching intent's
 * "type" extra and is cached in the type field on the first request, and each row is bound from a
 * PushMessageListBean list entry. Tapping a row's content either fetches a task preview and opens
 * CheckPreviewActivity, or starts the task through Utils. Delete removes one message on the server
 * and then its row. The title-bar button clears every message of the type after confirmation and
 * then hands the adapter a fresh request.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.view.View;

import com.android.library.base.BaseListActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogOnClickListener;
import com.mirelio.patrolshop.model.PushMessageListBean;
import com.mirelio.patrolshop.model.TaskPreViewBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.TipsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationActivity extends BaseListActivity implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Message type sent with each list request; it stays 0 until getRequestParam first reads the
     * intent extra.
     */
    int type;

    @Override
    public void getHolderView(BaseViewHolder helper, Object item) {
        PushMessageListBean.DataBean.ListBean bean = (PushMessageListBean.DataBean.ListBean) item;
        helper.setText(R.id.tname,bean.getTname());
        // The state text depends on both the status and the tiout value.
        helper.setText(R.id.status, Utils.getPushMessageState(bean.getStatus(),bean.getTiout()));
        // Both click targets are registered here so that onItemChildClick receives taps on them.
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.content);
        helper.setText(R.id.tv_middle,
                Utils.getTypeName(bean.getOrderby())+"  "
                +(bean.getType()==1 ? "每日一巡" : "质量考核")+"  "+bean.getUsername());
        Utils.setTaskMessageState2(helper.getView(R.id.imagestatus),bean.getStatus());
        if(type==2){
            // Type 2 rows show a start and an end: the start is ctime up to its first space (ctime
            // "A B" gives "A"), and the end is checkdate.
            helper.setText(R.id.text,"起:"+bean.getCtime().split(" ")[0]+"  止:"+bean.getCheckdate());
        }else{
            helper.setText(R.id.text,bean.getCtime());
        }
    }

    @Override
    public RequestParams getRequestParam() {
        int type = this.type;
        // A cached 0 means the extra has not been read yet. If the intent has no "type" extra, the
        // field stays 0 and the extra is read again on every request.
        if(type==0){
            type = getIntent().getIntExtra("type",0);
            this.type = type;
        }

        return Parmas.pushMessageList(mContext,type);
    }

    @Override
    public List onReponseSuccess(String method, JSONObject response) {
        PushMessageListBean bean = new Gson().fromJson(response.toString(),PushMessageListBean.class);
        // The rows of the adapter are the ListBean entries of the parsed data.
        return bean.getData().getList();
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        setTitle(getIntent().getStringExtra("Title"));
        setRightTxt("清空",new Listener());
        // The item-child listener is set here, after super.onCreateViewSuccess, because that call
        // is where mAdapter is used first.
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        PushMessageListBean.DataBean.ListBean bean = (PushMessageListBean.DataBean.ListBean) adapter.getData().get(position);
        switch (view.getId()){
            case R.id.delete:
                delete(bean.getId(),position);
                break;
            case R.id.content:
                // Status 6 opens a read-only preview instead of the task itself.
                if (bean.getStatus() == 6) {
                    preview(bean.getTaskid());
                } else {
                    // A task is started only when tiout is 0 and the status is not 7. Any other
                    // row ignores the tap.
                    if (bean.getTiout() == 0 && 7 != bean.getStatus()) {
                        Utils.startTask(mContext, bean.getStatus(),bean.getTaskid(),bean.getType(),bean.getOrderby());
                    }
                }
                break;
        }
    }

    public void preview(int taskid){
        showProgressDialog();
        // The taskView request is built with taskid and the fixed value 1.
        HttpUtil.post(this, Parmas.taskView(mContext,taskid,1), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                TaskPreViewBean bean = new Gson().fromJson(response.toString(), TaskPreViewBean.class);
                Intent it = new Intent(mContext,CheckPreviewActivity.class);
                // The task id and the signer fields from the response go to CheckPreviewActivity,
                // and showSignPreview turns on its signature view.
                it.putExtra("taskid",taskid);
                it.putExtra("sname",bean.getData().getSname());
                it.putExtra("headerPath",bean.getData().getSimg());//头像路径
                it.putExtra("signImagePath",bean.getData().getSsign());//签名
                it.putExtra("sctime",bean.getData().getSctime());//签名时间
                it.putExtra("showSignPreview",true);
                startActivity(it);
            }

            @Override
            public void onError(JSONObject error) {
                closeProgressDialog();
            }
        });
    }

    /**
     * Deletes the message with this id. The row is removed only after the server succeeds; on
     * error the list is left as is.
     */
    protected void delete(final int messageId, final int position){
        showProgressDialog();
        ArrayList<Integer> messageIds = new ArrayList<>();
        messageIds.add(messageId);
        // The server takes a list of ids, so the single id is wrapped in a list, and 4 is passed
        // as the operation value.
        HttpUtil.post(mContext, Parmas.pushMessageUpdate(mContext, messageIds,4), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                mAdapter.remove(position);
            }

            @Override
            public void onError(JSONObject error) {
                closeProgressDialog();
            }
        });
    }
    @Override
    public int getItemLayout() {
        return R.layout.item_update;
    }

    @Override
    public String getRequestUrl() {
        return "https://shop.example/app/push/message/list";
    }

    private class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With an empty list the button does nothing and no dialog opens.
            if(mAdapter.getData().size()>0){
                TipsDialog tipsDialog = new TipsDialog(mContext);
                tipsDialog.show();
                tipsDialog.setMessage(R.string.clearmessage);
                tipsDialog.setOnDialogOnClickListener(new DialogOnClickListener() {
                    @Override
                    public void onClick() {
                        showProgressDialog();
                        // The type is read again from the intent here, not from the cached field.
                        int type = getIntent().getIntExtra("type",0);
                        HttpUtil.post(mContext, Parmas.pushMessageRemove(mContext,type, 4), new RequestListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                closeProgressDialog();
                                // Rows are not removed locally. Instead, the adapter gets a new
                                // request built by getRequestParam.
                                mAdapter.setRequestRequestParams(getRequestParam());
                            }

                            @Override
                            public void onError(JSONObject error) {
                                closeProgressDialog();
                            }
                        });
                    }
                });
            }

        }
    }
}
