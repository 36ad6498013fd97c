/*
 * Shows the push-message categories with a badge of unread counts and opens NotificationActivity
 * for the tapped category. Each loaded response is also summed into a total unread count, which is
 * reported to an optional MessageChaged listener so the host can show or hide an unread marker.
 * Returning from NotificationActivity reloads the list so the counts stay current.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.library.base.BaseListFragment;
import com.android.library.http.RequestParams;
import com.android.library.util.DensityUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.NotificationActivity;
import com.mirelio.patrolshop.model.PushTypeListBean;
import com.mirelio.patrolshop.parmas.Parmas;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表
 */

public class MessageFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener {

    private MessageChaged mMessageChaged;

    public static MessageFragment getInstance(){
        return new MessageFragment();
    }

    public void setOnMessageChaged(MessageChaged messageChaged){
        this.mMessageChaged = messageChaged;
    }

    /**
     * message gets true when any category has unread items; getCurItem gives the host's current
     * page, and page 3 suppresses the report.
     */
    public interface MessageChaged{
        void message(boolean isShow);
        int getCurItem();
    }

    @Override
    public void getHolderView(BaseViewHolder helper, Object o) {
        PushTypeListBean.DataBean.ListBean bean = (PushTypeListBean.DataBean.ListBean) o;
        helper.setText(R.id.Rectification_text,bean.getTypename());
        // The badge shows the raw count only when it is nonzero and is hidden otherwise.
        if(bean.getNoread() != 0){
            helper.setVisible(R.id.Rectification_number,true);
            helper.setText(R.id.Rectification_number,bean.getNoread()+"");
        }else {
            helper.setVisible(R.id.Rectification_number,false);
        }
    }

    @Override
    public RequestParams getRequestParam() {
        return Parmas.pushTypeList(mContext);
    }

    @Override
    public List onReponseSuccess(String s, JSONObject response) {
        PushTypeListBean bean = new Gson().fromJson(response.toString(),PushTypeListBean.class);
        // Without a registered listener the unread total is not computed at all.
        if(mMessageChaged!=null){
            getMessages(bean);
        }
        return bean.getData().getList();
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext,LinearLayoutManager.VERTICAL, DensityUtil.px2dip(mContext,40)));
        mAdapter.setOnItemClickListener(this);
    }

    public void refresh(){
        // Guards against calls made before the view and adapter exist.
        if(mAdapter!=null)
            mAdapter.setRequestRequestParams(getRequestParam());
    }

    @Override
    public String getRequestUrl() {
        return "https://api.shopcheck.example/app/push/type/list";
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_message;
    }

    @Override
    public int getRefreshState() {
        return 1;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent=new Intent(mContext,NotificationActivity.class);
        intent.putExtra("Title",((PushTypeListBean.DataBean.ListBean)adapter.getData().get(position)).getTypename());
        intent.putExtra("type",((PushTypeListBean.DataBean.ListBean)adapter.getData().get(position)).getType());
        startActivityForResult(intent,1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, so counts read inside NotificationActivity
        // disappear on return.
        mAdapter.setRequestRequestParams(getRequestParam());
    }

    private void getMessages(PushTypeListBean bean){
        // On page 3 the host is not notified.
        if(mMessageChaged.getCurItem()==3)
            return;
        if(bean ==null||bean.getData()==null||bean.getData().getList()==null)
            return;
        List<PushTypeListBean.DataBean.ListBean> lists = bean.getData().getList();
        int unReadCount = 0;
        // Counts 2, 0 and 3 sum to 5, so message(true) is sent; all zeros send message(false).
        for (int i = 0; i <lists.size() ; i++) {
            unReadCount+=lists.get(i).getNoread();
        }
        mMessageChaged.message((unReadCount>0)?true:false);
    }
}
