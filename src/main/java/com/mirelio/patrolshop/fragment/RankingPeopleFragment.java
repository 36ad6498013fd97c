/*
 * Shows a ranked list of people fetched from the person report endpoint and opens a per-person
 * report when a row is tapped. setParm sets the sort order and role ids, and setDate or refresh
 * sets the date range and format; getRequestParam turns all of these into the request.
 * onReponseSuccess parses the reply, keeps its title in titleCounts and returns the rows, which
 * getHolderView binds. onItemClick reads the role ids and dates again, so a tapped row's report
 * uses the last values set.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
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
import com.mirelio.patrolshop.model.RankShopBean;
import com.mirelio.patrolshop.parmas.Parmas;

import java.util.List;

import org.json.JSONObject;

public class RankingPeopleFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Sort order and role ids come only from setParm; the dates and format come from setDate or
     * refresh.
     */
    private int sorting;
    private List<Integer> listIds;
    private String bdate;
    private String edate;
    private String format;
    /**
     * Title of the latest parsed response, shown above the first row only.
     */
    private String titleCounts;

    public static RankingPeopleFragment getInstance() {
        return new RankingPeopleFragment();
    }

    @Override
    public void getHolderView(BaseViewHolder baseViewHolder, Object o) {
        RankShopBean.DataBean.ListBean listBean = (RankShopBean.DataBean.ListBean) o;

        baseViewHolder.setText(R.id.address, listBean.getName());
        baseViewHolder.setText(R.id.mark, listBean.getMark());

        TextView textView = (TextView) baseViewHolder.getView(R.id.counts);
        // Only the row at position 0 shows the title, so it reads as a header for the whole list.
        if (baseViewHolder.getLayoutPosition() == 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(titleCounts);
        } else {
            textView.setVisibility(View.GONE);
        }

        TextView rank = (TextView) baseViewHolder.getView(R.id.rank);
        rank.setVisibility(View.VISIBLE);
        // Rank is the 1-based layout position, so the row at position 2 shows "3"; the ranking
        // therefore follows the order the rows arrive in.
        rank.setText(baseViewHolder.getLayoutPosition() + 1 + "");
    }

    @Override
    public RequestParams getRequestParam() {
        return Parmas.getPersonRank(mContext, listIds, bdate, edate, format, sorting);
    }

    @Override
    public List onReponseSuccess(String response, JSONObject jsonObject) {

        RankShopBean rankShopBean = new Gson().fromJson(jsonObject.toString(), RankShopBean.class);

        // Kept in a field because getHolderView receives only the row, not the response.
        titleCounts = rankShopBean.getData().getTitle();
        return rankShopBean.getData().getList();
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_rank;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.patrol.example/app/report/person";
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, LinearLayoutManager.VERTICAL, DensityUtil.px2dip(mContext, 60)));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyTips("暂无巡检人排名");
    }

    public void setParm(int sorting, List<Integer> listIds) {
        this.sorting = sorting;
        this.listIds = listIds;
    }

    public void setDate(String beging, String end, String format) {
        this.bdate = beging;
        this.edate = end;
        this.format = format;
    }

    public void refresh(String beging, String end, String format) {
        this.bdate = beging;
        this.edate = end;
        this.format = format;
        // Unlike setDate, which only stores the values, this also hands the adapter new request
        // params built from them.
        mAdapter.setRequestRequestParams(getRequestParam());
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        RankShopBean.DataBean.ListBean listBean = (RankShopBean.DataBean.ListBean) baseQuickAdapter.getData().get(position);

        Intent intent = new Intent(mContext, ReportActivity.class);
        intent.putExtra("chkuserid", listBean.getId());
        intent.putExtra("bdate", bdate);
        intent.putExtra("edate", edate);
        intent.putExtra("format", format);
        intent.putExtra("isVshopname", true);
        // The checks run in order and each one overwrites the extra, so with ids 1 and 4 both
        // present the label for 4 is sent; with none of 1, 3 or 4, no shopname is sent. listIds
        // must have been set by setParm before a tap.
        if (listIds.contains(1)) {
            intent.putExtra("shopname", "巡检员报告");
        }
        if (listIds.contains(3)) {
            intent.putExtra("shopname", "区域经理报告");
        }

        if (listIds.contains(4)) {
            intent.putExtra("shopname", "项目经理报告");
        }
        startActivity(intent);
    }
}
