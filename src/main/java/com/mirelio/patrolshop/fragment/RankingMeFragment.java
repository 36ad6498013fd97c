/*
 * Lists inspectors ranked by the server for one ranking type and date range and opens
 * ReportActivity for the tapped inspector. The host sets the range through setDate, which reloads
 * the list once the adapter exists, and reads the filter back through the getters. The response
 * carries a summary title that is drawn only above the first row.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.library.base.BaseListFragment;
import com.android.library.http.RequestParams;
import com.android.library.util.DensityUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.ReportActivity;
import com.mirelio.patrolshop.model.PatrolCuBean;
import com.mirelio.patrolshop.parmas.Parmas;

import java.util.List;

import org.json.JSONObject;

/**
 *  巡检员排名列表
 */

public class RankingMeFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener{
    private int type;
    private String bdate;
    private String edate;
    private String format;
    private String buttontype;
    /**
     * Summary text from the latest response, bound only at list position 0.
     */
    private String titleCounts;
    /**
     * Stored for the host to read back; it is not sent with the request, nor is buttontype.
     */
    int checkIndex;

    public static RankingMeFragment getInstance(int type){
        RankingMeFragment rankingList = new RankingMeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        rankingList.setArguments(bundle);
        return rankingList;
    }

    @Override
    public RequestParams getRequestParam() {
        // The type argument is read on every call, so each reload uses the one given to
        // getInstance.
        type = getArguments().getInt("type");
        return Parmas.getUserList(mContext,type,bdate,edate,format);
    }

    @Override
    public List onReponseSuccess(String s, JSONObject response) {
        PatrolCuBean bean = new Gson().fromJson(response.toString(),PatrolCuBean.class);
        titleCounts = bean.getData().getTitle();
        return bean.getData().getList();
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, LinearLayoutManager.VERTICAL, DensityUtil.px2dip(mContext,60)));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyTips("暂无巡检信息");
    }

    /**
     * Can be called before the view exists; the values are kept and used by the first request, and
     * a reload happens only once the adapter is present.
     */
    public void setDate(String bdate, String edate, String format,String buttontype,int checkIndex){
        this.checkIndex = checkIndex;
        this.bdate = bdate;
        this.edate = edate;
        this.format = format;
        this.buttontype = buttontype;
        if(mAdapter!=null){
            refresh();
        }
    }

    public String getBeginDate(){
        return bdate;
    }
    public String getEndDate(){
        return edate;
    }
    public String getFormat() {
        return format;
    }

    public int getCheckIndex(){
        return checkIndex;
    }

    public String getButtontype(){
        return buttontype;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.shopcheck.example/app/report/user/list";
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_patrolcont;
    }

    public void refresh(){
        // Needs mAdapter, so it must only be called after the view is created, as setDate ensures.
        mAdapter.setRequestRequestParams(getRequestParam());
    }

    @Override
    public void getHolderView(BaseViewHolder helper, Object item) {
        PatrolCuBean.DataBean.ListBean bean =(PatrolCuBean.DataBean.ListBean) item;
        helper.setText(R.id.address,bean.getName());
        helper.setText(R.id.mark,bean.getMark());
        TextView mTextViewCounts = helper.getView(R.id.counts);
        // Layout position 0 is the first row, so the title appears once at the head of the list.
        if(helper.getLayoutPosition()==0){
            mTextViewCounts.setVisibility(View.VISIBLE);
            mTextViewCounts.setText(titleCounts);
        }else {
            mTextViewCounts.setVisibility(View.GONE);
        }
        TextView mCname = helper.getView(R.id.cname);
        // The checker-name line is hidden for rows that have no such name.
        if(TextUtils.isEmpty(bean.getCkname())){
            mCname.setVisibility(View.GONE);
        }else {
            mCname.setText(bean.getCkname());
            mCname.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PatrolCuBean.DataBean.ListBean bean = (PatrolCuBean.DataBean.ListBean) adapter.getData().get(position);
        Intent intent = new Intent(mContext,ReportActivity.class);
        // The row's ckid is sent as the checker id and its id as shopid, along with this
        // fragment's current range and format.
        intent.putExtra("chkuserid",bean.getCkid());
        intent.putExtra("shopid",bean.getId());
        intent.putExtra("bdate",bdate);
        intent.putExtra("edate",edate);
        intent.putExtra("format",format);
        intent.putExtra("shopname", bean.getName());
        startActivity(intent);
    }

}
