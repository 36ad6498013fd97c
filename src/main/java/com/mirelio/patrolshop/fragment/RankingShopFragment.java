/*
 * Shows a ranked list of shops fetched from the shop report endpoint and opens a shop report when
 * a row is tapped. The type given to getInstance travels in the fragment arguments and is copied
 * into the type field only when getRequestParam runs; until then the field is 0. setParm supplies
 * the sort order and role ids, and setDate the date range, and both feed getRequestParam.
 * onReponseSuccess keeps the response title for the first row and returns the rows to bind. Type 3
 * hides rank numbers and ignores taps.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.os.Bundle;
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

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class RankingShopFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * checkIndex and buttontype are only stored by setDate and handed back by their getters;
     * nothing else here reads them.
     */
    int checkIndex;
    private String bdate;
    private String edate;
    private String format;
    private String titleCounts;
    private List<Integer> listIds;
    /**
     * Zero until getRequestParam copies it from the arguments; getHolderView and onItemClick read
     * this field, not the arguments.
     */
    private int type;
    private int sorting;
    private String buttontype;

    public static RankingShopFragment getInstance(int type) {
        RankingShopFragment rankingShopFragment = new RankingShopFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        rankingShopFragment.setArguments(bundle);
        return rankingShopFragment;
    }

    @Override
    public void getHolderView(BaseViewHolder baseViewHolder, Object o) {
        RankShopBean.DataBean.ListBean listBean = (RankShopBean.DataBean.ListBean) o;


        baseViewHolder.setText(R.id.address, listBean.getName());
        baseViewHolder.setText(R.id.mark, listBean.getMark());
        TextView textView = (TextView) baseViewHolder.getView(R.id.counts);
        if (baseViewHolder.getLayoutPosition() == 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(titleCounts);
        } else {
            textView.setVisibility(View.GONE);
        }

        TextView rank = (TextView) baseViewHolder.getView(R.id.rank);
        // Type 3 rows show no rank; other types show the 1-based position, so position 0 reads
        // "1".
        if (type == 3) {
            rank.setVisibility(View.GONE);
        } else {
            rank.setVisibility(View.VISIBLE);
            rank.setText(baseViewHolder.getLayoutPosition() + 1 + "");
        }
    }

    @Override
    public RequestParams getRequestParam() {


        Bundle arguments = getArguments();
        // Copied again on every request, so later binds and taps see the type this fragment was
        // created with.
        type = arguments.getInt("type");

        return Parmas.getShopRank(mContext, listIds, bdate, edate, format, type, sorting);
    }

    @Override
    public List onReponseSuccess(String response, JSONObject jsonObject) {

        RankShopBean rankShopBean = new Gson().fromJson(jsonObject.toString(), RankShopBean.class);
        titleCounts = rankShopBean.getData().getTitle();
        return rankShopBean.getData().getList();
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_rank;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.patrol.example/app/report/shop";
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, LinearLayoutManager.VERTICAL, DensityUtil.px2dip(mContext, 60)));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyTips("暂无餐厅排名");

    }

    public void setParm(int sorting, List<Integer> listIds) {
        this.sorting = sorting;
        this.listIds = listIds;

    }

    public void setDate(String beging, String end, String format, String buttontype, int checkIndex) {
        this.checkIndex = checkIndex;
        this.bdate = beging;
        this.edate = end;
        this.format = format;
        this.buttontype = buttontype;
        // mAdapter is null before the view is created; in that case the values are only stored,
        // for later calls to getRequestParam.
        if (mAdapter != null) {
            refresh();
        }
    }

    /**
     * These getters let a caller read back the state last passed to setDate.
     */
    public String getBeginDate() {
        return bdate;
    }

    public String getEndDate() {
        return edate;
    }

    public String getFormat() {
        return format;
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    public String getButtontype() {
        return buttontype;
    }

    public void refresh() {
        // Needs mAdapter, so call it only after the view is created; setDate checks for this, but
        // a direct call does not.
        mAdapter.setRequestRequestParams(getRequestParam());
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (type != 3) {
            // The role id list goes into the bundle through a Serializable cast, so the concrete
            // list passed to setParm must be serializable or the cast throws.
            RankShopBean.DataBean.ListBean listBean = (RankShopBean.DataBean.ListBean) baseQuickAdapter.getData().get(position);

            Intent intent = new Intent(mContext, ReportActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("shopid", listBean.getId());
            bundle.putString("bdate", bdate);
            bundle.putString("edate", edate);
            bundle.putString("format", format);
            bundle.putString("shopname", "餐厅报告");
            bundle.putSerializable("roleid", (Serializable) listIds);
            bundle.putInt("type", type);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
}
