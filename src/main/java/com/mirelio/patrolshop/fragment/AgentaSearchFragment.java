/*
 * Lists agenda items found by keyword through the paged list base class, using the same row layout
 * and actions as the calendar agenda. setKeyWords and a successful delete both give the adapter
 * params built by getRequestParam from the current keywords. onReponseSuccess turns each response
 * into the item list. Each row carries a date heading that appears only where the date changes
 * from the row above.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.library.base.BaseListFragment;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.model.AgentaBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.FlowLayout;

import java.util.List;

import org.json.JSONObject;

public class AgentaSearchFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    public static AgentaSearchFragment getInstance() {
        return new AgentaSearchFragment();
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_agenta;
    }

    @Override
    public void getHolderView(BaseViewHolder helper, Object itemData) {
        // Heading rule, traced: rows dated A, A, B show a heading on rows 0 and 2 and hide it on
        // row 1. Row 0 shows its date whenever it has one; with an empty date, its heading
        // visibility is left unchanged. Later rows compare their date with the previous item in
        // mAdapter's data, and later rows without a date hide the heading.
        AgentaBean.DataBean.ListBean listBean = (AgentaBean.DataBean.ListBean) itemData;
        helper.setText(R.id.dinnerName, listBean.getShopname());
        FlowLayout flowLayout = helper.getView(R.id.flowlayout);
        flowLayout.addLablesLayout(listBean.getCkname());
        helper.setText(R.id.status, Utils.getAgentStatus(listBean.getStatus()));
        TextView delete = helper.getView(R.id.delete);
        if (1 == listBean.getIsdel()) {
            delete.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.delete);
        } else {
            delete.setVisibility(View.GONE);
        }
        String mCday = listBean.getCdate();
        if (helper.getLayoutPosition() == 0) {
            if (!TextUtils.isEmpty(mCday)) {
                helper.getView(R.id.agmentHead).setVisibility(View.VISIBLE);
                helper.setText(R.id.agmentDate, mCday);
            }
        } else {
            if (!TextUtils.isEmpty(mCday)) {
                String lastDay = ((AgentaBean.DataBean.ListBean) mAdapter.getData().get(helper.getLayoutPosition() - 1)).getCdate();
                if (!mCday.equals(lastDay)) {
                    helper.setText(R.id.agmentDate, mCday);
                    helper.getView(R.id.agmentHead).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.agmentHead).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.agmentHead).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setKeyWords(String keyWords) {
        // Stores the keywords in the base class first, because getRequestParam reads keyWords when
        // it builds the params handed to the adapter.
        super.setKeyWords(keyWords);
        mAdapter.setRequestRequestParams(getRequestParam());
    }

    @Override
    public RequestParams getRequestParam() {
        return Parmas.scheduleSearch(mContext, keyWords);
    }

    @Override
    public List onReponseSuccess(String response, JSONObject obj) {
        // Parses the response into AgentaBean and returns its data list as the rows.
        AgentaBean agentaBean = new Gson().fromJson(obj.toString(), AgentaBean.class);
        return agentaBean.getData().getList();
    }

    @Override
    public void onCreateViewSuccess() {
        // Listeners are attached only after the base class has created mAdapter.
        super.onCreateViewSuccess();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public String getRequestUrl() {
        // Endpoint the base class is given for the list request.
        return "https://shop.example/app/schedule/list";
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AgentaBean.DataBean.ListBean listBean = (AgentaBean.DataBean.ListBean) adapter.getData().get(position);
        // As in the calendar agenda, only status "4" items open the read-only preview.
        if (listBean.getStatus().equals("4")) {
            Intent intent = new Intent(mContext, PreviewActivity.class);
            intent.putExtra("taskid", listBean.getId());
            intent.putExtra("title", listBean.getShopname());
            intent.putExtra("isPreView", true);
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the delete button registers a child click, so this voids the row's task.
        AgentaBean.DataBean.ListBean listBean = (AgentaBean.DataBean.ListBean) adapter.getData().get(position);
        deleteTask(listBean.getId());
    }

    private void deleteTask(int id) {
        showProgressDialog();
        HttpUtil.post(getActivity(), Parmas.deleteTask(mContext, id), new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                closeProgressDialog();
                ToastUtil.show(mContext, "作废成功");
                // Gives the adapter fresh params for the current keywords, the same step
                // setKeyWords uses to rerun the search.
                mAdapter.setRequestRequestParams(getRequestParam());
            }

            @Override
            public void onError(JSONObject obj) {
                closeProgressDialog();
            }
        });
    }
}
