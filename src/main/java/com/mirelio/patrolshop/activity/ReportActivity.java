/*
 * Lists report entries for a shop or checker in a paged, pull-to-refresh list, filtered by a date
 * range and role ids taken from the intent. The refresh and load-more callbacks set pageIndex and
 * call getData. getData posts for one page of 20 rows. It replaces the list on the first page and
 * appends on later pages. It also turns load-more off when a page comes back short. Changing the
 * range in DateSrceenView stores the new dates and triggers a refresh. Tapping a row opens a
 * preview screen chosen by the entry's type.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.ReportBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.view.DateSrceenView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述: 巡店报告列表
 */
public class ReportActivity extends NormalActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener, DateSrceenView.DateChanged {

    @ViewInject(R.id.refresh_view)
    SmartRefreshLayout mSmartRefreshLayout;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.dateSrceenView)
    DateSrceenView mdateSrceenView;

    private Adapter mAdapter;

    /**
     * Selects which name each row shows: the shop name when true, the checker name otherwise.
     */
    private boolean isVshopname;
    private int shopid;
    private int chkuserid;
    private String bdate;
    private String edate;
    private String format;
    private int type;
    /**
     * Filled from the "roleid" extra and sent unchanged with every request.
     */
    private List<Integer> listIds;
    /**
     * pageIndex is zero-based and is shared by onRefresh, onLoadMore and the error rollback in
     * getData. The request offset is pageIndex * pageSize, so page 2 starts at row 40.
     */
    private int pageSize = 20;
    private int pageIndex = 0;
    private Resources mResources;

    @Override
    public void addViewIntoContent(Bundle bundle) {
        addView(R.layout.activity_report);
        mResources = getResources();
        setTitle(getIntent().getStringExtra("shopname"));

        isVshopname = getIntent().getBooleanExtra("isVshopname", false);
        shopid = getIntent().getIntExtra("shopid", 0);
        chkuserid = getIntent().getIntExtra("chkuserid", 0);
        bdate = getIntent().getStringExtra("bdate");
        edate = getIntent().getStringExtra("edate");
        format = getIntent().getStringExtra("format");
        type = getIntent().getIntExtra("type", 0);
        listIds = (List<Integer>) getIntent().getSerializableExtra("roleid");
        // The screen view starts from the range the caller passed in, and later changes come back
        // through date().
        mdateSrceenView.setDate(bdate, edate, format);
        mdateSrceenView.setOnDateChanged(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, 1, DensityUtil.px2dip(mContext, 40)));

        mAdapter = new Adapter();
        View emptyView = View.inflate(mContext, R.layout.layout_empty_view, null);
        // The adapter shows this view whenever the list holds no rows.
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        // Starts the first load by running the normal refresh path, which resets pageIndex to 0
        // before fetching.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Sends the current date range, filters and paging offset. The response callbacks read
        // pageIndex when they run, so they act on the page that was requested.
        HttpUtil.post(this, Parmas.reportList(mContext, pageIndex * pageSize, pageSize, shopid, chkuserid, bdate, edate, format, listIds, type), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // Both indicators are finished because the same request serves refresh and
                // load-more.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                ReportBean reportBean = new Gson().fromJson(jsonObj.toString(), ReportBean.class);
                // A page shorter than pageSize counts as the last page. For example, 13 rows out
                // of 20 disables load-more, while exactly 20 rows leaves it on.
                if (reportBean.getData().getList().size() < pageSize) {
                    mSmartRefreshLayout.setEnableLoadMore(false);
                } else {
                    mSmartRefreshLayout.setEnableLoadMore(true);
                }
                // Page 0 replaces everything, which is how a refresh or a date change drops old
                // rows. Later pages append.
                if (pageIndex == 0) {
                    mAdapter.replaceData(reportBean.getData().getList());
                } else {
                    mAdapter.addData(reportBean.getData().getList());
                }
            }

            @Override
            public void onError(JSONObject jsonObj) {
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                // Rolls back the increment from onLoadMore so the next load-more asks for the same
                // page again. At page 0 there is nothing to undo.
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes getData replace the list instead of appending.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request. getData's error path undoes this if the request fails.
        pageIndex++;
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Rows open a preview only for type 1 (EverydayPreviewActivity) or type 2
        // (PreviewActivity). A row of any other type does nothing on tap.
        ReportBean.DataBean.ListBean listBean = (ReportBean.DataBean.ListBean) adapter.getData().get(position);
        if (listBean.getType() == 1) {
            Intent intent = new Intent(mContext, EverydayPreviewActivity.class);
            intent.putExtra("taskid", listBean.getId());
            intent.putExtra("isPreView", true);
            startActivity(intent);
        }
        if (listBean.getType() == 2) {
            Intent intent = new Intent(mContext, PreviewActivity.class);
            intent.putExtra("taskid", listBean.getId());
            intent.putExtra("isPreView", true);
            startActivity(intent);
        }
    }

    @Override
    public void date(String bdate, String edate, String format) {
        this.bdate = bdate;
        this.edate = edate;
        this.format = format;
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Row layout: each row shows a name, a time, a status and up to four label/count pairs. The
     * pairs are filled by looking up the entry's counts by localized label.
     */
    public class Adapter extends BaseAdapter<ReportBean.DataBean.ListBean, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_report_assess);
        }

        @Override
        public void fillData(BaseViewHolder helper, ReportBean.DataBean.ListBean item) {
            if (isVshopname) {
                helper.setText(R.id.reportName, item.getShopname());
            } else {
                helper.setText(R.id.reportName, item.getChkname());
            }
            helper.setText(R.id.time, item.getCtime());

            // Rows are recycled, so each branch below sets or clears every view it uses. Otherwise
            // a row could show text or colour left over from an earlier entry.
            TextView mStatusTv = helper.getView(R.id.status);

            List<ReportBean.DataBean.ListBean.CountsBean> counts = item.getCounts();

            TextView tv_innocuous = helper.getView(R.id.tv_innocuous);
            TextView tv_normal = helper.getView(R.id.tv_normal);
            TextView tv_terrible = helper.getView(R.id.tv_terrible);
            TextView tv_score = helper.getView(R.id.tv_score);
            TextView tv_innocuous_0 = helper.getView(R.id.tv_innocuous_0);
            TextView tv_normal_0 = helper.getView(R.id.tv_normal_0);
            TextView tv_terrible_0 = helper.getView(R.id.tv_terrible_0);
            TextView tv_score_0 = helper.getView(R.id.tv_score_0);

            // A row whose counts are null keeps whatever its recycled views last held.
            if (counts != null) {

                //type 1--每日自检表巡店，2--采集和考核巡店
                int type = item.getType();
                if (type == 2) {
                    String status = item.getStatus();
                    if (!TextUtils.isEmpty(status)) {
                        // A status of "1" and a status of "2" get their own labels. Any other
                        // non-empty status gets a third label, and an empty status leaves the
                        // status text unchanged.
                        if ("1".equals(status)) {
                            mStatusTv.setText("待整改");
                        } else if ("2".equals(status)) {
                            mStatusTv.setText("已整改");
                        } else {
                            mStatusTv.setText("无整改");
                        }
                    }

                    tv_innocuous_0.setText(mResources.getString(R.string.report_type_1));
                    tv_innocuous_0.setTextColor(ContextCompat.getColor(mContext, R.color.color_f19056));
                    tv_normal_0.setText(mResources.getString(R.string.report_type_2));
                    tv_terrible_0.setText(mResources.getString(R.string.report_type_3));
                    tv_score_0.setText(mResources.getString(R.string.report_type_4));

                    // Each count is looked up by the same resource string shown as its label, so
                    // the label and the key in the data must match exactly.
                    tv_innocuous.setText(countOf(counts, mResources.getString(R.string.report_type_1)));
                    tv_normal.setText(countOf(counts, mResources.getString(R.string.report_type_2)));
                    tv_terrible.setText(countOf(counts, mResources.getString(R.string.report_type_3)));
                    tv_score.setText(countOf(counts, mResources.getString(R.string.report_type_4)));
                }

                if (type == 1) {
                    // Type 1 rows use two pairs. The status and the third and fourth pairs are
                    // blanked so that values from a recycled type 2 row do not show through.
                    mStatusTv.setText("");

                    tv_innocuous_0.setText(mResources.getString(R.string.report_type_5));
                    tv_innocuous_0.setTextColor(ContextCompat.getColor(mContext, R.color.color_29ac4e));
                    tv_normal_0.setText(mResources.getString(R.string.report_type_6));

                    tv_terrible.setText("");
                    tv_score.setText("");
                    tv_terrible_0.setText("");
                    tv_score_0.setText("");

                    tv_innocuous.setText(countOf(counts, mResources.getString(R.string.report_type_5)));
                    // Accepts either of two keys. The value is the count of whichever matching
                    // entry appears first in counts.
                    tv_normal.setText(countOf(counts, mResources.getString(R.string.report_type_6), mResources.getString(R.string.report_type_7)));
                }
            }
        }
    }

    /**
     * Scans counts in list order and returns the count of the first entry whose key equals any of
     * the given keys, as a string. For example, with counts [A:3, B:5] and keys (B, A), the result
     * is "3", because A comes first in the list. It returns "0" when nothing matches, including
     * when the list is empty.
     */
    private String countOf(List<ReportBean.DataBean.ListBean.CountsBean> list, String... keys) {
        for (int i = 0; i < list.size(); i++) {
            String entryKey = list.get(i).getKey();
            for (int j = 0; j < keys.length; j++) {
                if (keys[j].equals(entryKey)) {
                    return list.get(i).getCount() + "";
                }
            }
        }
        return "0";
    }
}
