/*
 * Shows push message categories in a list backed by BaseListActivity, which calls these hooks for
 * the request URL, parameters, row layout, row binding and response parsing. Each row shows a type
 * name and an unread badge. Tapping a row opens NotificationActivity for that type, and returning
 * from it re-requests the list so the unread counts are refreshed.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.library.base.BaseListActivity;
import com.android.library.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.PushTypeListBean;
import com.mirelio.patrolshop.parmas.Parmas;

import java.util.List;

import org.json.JSONObject;

/**
 * 推送消息
 */
public class MessageActivity extends BaseListActivity implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public String getRequestUrl() {
        return "https://service.example/app/push/type/list";
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_message;
    }

    @Override
    public void getHolderView(final BaseViewHolder holder, final Object data) {
        PushTypeListBean.DataBean.ListBean dataBean = (PushTypeListBean.DataBean.ListBean) data;
        holder.setText(R.id.Rectification_text, dataBean.getTypename());
        // The badge is shown only for a nonzero unread count; a count of 3 is rendered as the text
        // "3", and 0 hides the badge.
        if (dataBean.getNoread() != 0) {
            holder.setVisible(R.id.Rectification_number, true);
            holder.setText(R.id.Rectification_number, dataBean.getNoread() + "");
        } else {
            holder.setVisible(R.id.Rectification_number, false);
        }
    }

    @Override
    public int getRefreshState() {
        return 4;
    }

    @Override
    public RequestParams getRequestParam() {
        return Parmas.pushTypeList(mContext);
    }

    @Override
    public List onReponseSuccess(String url, JSONObject jsonObject) {
        // Gson maps the whole response object to PushTypeListBean, and only the nested data list
        // is handed back to the base class as rows.
        return new Gson().fromJson(jsonObject.toString(), PushTypeListBean.class).getData().getList();
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        setTitle("消息");
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, NotificationActivity.class);
        // Title and type are read from the same row object at the clicked position in the
        // adapter's data.
        intent.putExtra("Title",((PushTypeListBean.DataBean.ListBean) adapter.getData().get(position)).getTypename());
        intent.putExtra("type",((PushTypeListBean.DataBean.ListBean) adapter.getData().get(position)).getType());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs for any request or result code, including a cancelled return.
        mAdapter.setRequestRequestParams(getRequestParam());
    }
}
