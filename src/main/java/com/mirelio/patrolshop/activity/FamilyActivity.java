/*
 * Lists one shop's orders with pull-to-refresh and paged load-more, filtered by a ScreenModel
 * holding a time range plus optional contact, mobile and order fields. onCreate wires the refresh
 * layout and adapter, then autoRefresh fires onRefresh, which resets to page 1 and calls getData;
 * getData posts the query and either replaces or appends rows depending on pageIndex. pageIndex,
 * mScreenModel and isResetTime are shared by the refresh, load-more and result callbacks. The
 * filter screen and the order detail screen are both opened for a result, and an OK result leads
 * back to a page-1 reload.
 */
package com.mirelio.patrolshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.util.NormalUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.adapter.FamilyAdapter;
import com.mirelio.patrolshop.model.FamilyBean;
import com.mirelio.patrolshop.model.ScreenModel;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.view.RecyclerSpace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is itself the listener for refresh, load-more, toolbar clicks, row clicks and row
 * child clicks, so all of them share the paging and filter fields below.
 */
public class FamilyActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @ViewInject(R.id.refresh_view)
    SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.middle_view)
    TextView mTextTitle;

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private FamilyAdapter mFamilyAdapter;

    /**
     * Footer that marks the end of the list; it stays hidden until a page comes back shorter than
     * pageSize.
     */
    private View noMoreView;

    /**
     * Used both as the request page size and as the end-of-data test: any page with fewer rows
     * than this is treated as the last one.
     */
    private int pageSize = 20;

    /**
     * One-based page number sent with each query; page 1 replaces the adapter data, and higher
     * pages append to it.
     */
    private int pageIndex = 1;

    private String format = "yyyy-MM-dd HH:mm:ss";

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

    /**
     * The time part is literal text rather than pattern letters, so this always yields midnight of
     * the formatted day and serves as the default range start.
     */
    private SimpleDateFormat bsimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

    private ScreenModel mScreenModel;

    /**
     * When true, each refresh rebuilds the default today-only filter; it becomes false once the
     * filter screen returns a custom ScreenModel, so later refreshes keep that filter.
     */
    private boolean isResetTime = true;

    /**
     * Read from the launching intent with 0 as the fallback and sent to the server as a string.
     */
    private int shopid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);

        mTextTitle.setText("家宴订单");

        shopid = getIntent().getIntExtra("shopid",0);

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);

        findViewById(R.id.left_image).setOnClickListener(this);
        findViewById(R.id.screen).setOnClickListener(this);

        // Inflated against the list's parent only for layout params; attachToRoot is false because
        // the adapter adds it as a footer below.
        noMoreView = LayoutInflater.from(mContext).inflate(R.layout.nomore, (ViewGroup) (mRecyclerView.getParent()), false);

        // Must run before the first getData, which reads startTime and endTime from mScreenModel.
        initDate();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerSpace recyclerSpace = new RecyclerSpace(mContext, 1);
        recyclerSpace.setItemSize(DensityUtil.dip2px(mContext, 8));
        recyclerSpace.setItemColor(ContextCompat.getColor(mContext, R.color.color_f8f8f8));
        mRecyclerView.addItemDecoration(recyclerSpace);
        mFamilyAdapter = new FamilyAdapter();
        mRecyclerView.setAdapter(mFamilyAdapter);
        mFamilyAdapter.addFooterView(noMoreView);
        // Hidden right after being added so an empty or still-loading list shows no end marker.
        noMoreView.setVisibility(View.GONE);
        mFamilyAdapter.setOnItemClickListener(this);
        mFamilyAdapter.bindToRecyclerView(mRecyclerView);
        mFamilyAdapter.setEmptyView(R.layout.layout_empty_view);
        mFamilyAdapter.setOnItemChildClickListener(this);
        // Starts the first load by triggering onRefresh, which resets the page and calls getData.
        mSmartRefreshLayout.autoRefresh();

    }

    public void getData() {
        NormalUtil.hideIMM(this);
        // Builds the query from the current page, the shop id and every ScreenModel field; empty
        // filter fields are passed through as they are.
        HttpUtil.post(this, Parmas.queryOrder(mContext, pageIndex, pageSize, shopid+"", mScreenModel.startTime, mScreenModel.endTime, mScreenModel.contact, mScreenModel.mobile, mScreenModel.orderId, mScreenModel.orderNo), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgressDialog();
                // Both finishers are called because the same callback serves a pull-down refresh
                // and a load-more.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                Gson gson = new Gson();
                List<FamilyBean> familyBeanList = gson.fromJson(jsonObject.optJSONArray("list").toString(), new TypeToken<List<FamilyBean>>() {
                }.getType());
                // With pageSize 20, a page of 20 rows keeps load-more on; a second page of 7 rows
                // is appended, making 27 rows in total, and turns load-more off with the footer
                // shown.
                if (familyBeanList.size() < pageSize) {
                    mSmartRefreshLayout.setEnableLoadMore(false);
                    noMoreView.setVisibility(View.VISIBLE);
                } else {
                    mSmartRefreshLayout.setEnableLoadMore(true);
                }
                if (pageIndex == 1) {
                    mFamilyAdapter.replaceData(familyBeanList);
                } else {
                    mFamilyAdapter.addData(familyBeanList);
                }
                // Settles the footer after the data change: an empty list hides it so only the
                // adapter's empty view shows; otherwise it shows only when this page was short.
                if (mFamilyAdapter.getData().size() == 0) {
                    noMoreView.setVisibility(View.GONE);
                } else {
                    noMoreView.setVisibility(familyBeanList.size() < pageSize ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeProgressDialog();
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                // Rolls back the increment made by onLoadMore so the next load-more asks for the
                // same page again; page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        noMoreView.setVisibility(View.GONE);
        // A refresh always restarts at page 1, so the success callback replaces rather than
        // appends.
        pageIndex = 1;
        // Resets the range to today only when no custom filter is active.
        if (isResetTime)
            initDate();
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.screen:
                Intent intent = new Intent(mContext, FamilyScreenActivity.class);
                // The current filter is handed to the filter screen so it can start from the
                // values in use.
                intent.putExtra("bean", mScreenModel);
                startActivityForResult(intent, 1003);
                break;
        }
    }

    private void initDate() {
        // A new model clears contact, mobile and order filters and sets the range from midnight
        // today to the current time.
        mScreenModel = new ScreenModel();
        mScreenModel.startTime = bsimpleDateFormat.format(new Date());
        mScreenModel.endTime = simpleDateFormat.format(new Date());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, FamilyDetailActivity.class);
        // The order number from the tapped row is what the detail screen reads as "id".
        intent.putExtra("id", mFamilyAdapter.getData().get(position).getOrderNo());
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with data adopts the returned filter and stops date resets; OK without data
        // restores the default today-only filter.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mScreenModel = (ScreenModel) data.getSerializableExtra("bean");
                isResetTime = false;
            } else {
                isResetTime = true;
                initDate();
            }
            showProgressDialog();
            pageIndex = 1;
            getData();
        }
        // The detail screen returns OK after a payment or refund, so the list is reloaded from
        // page 1 to show the new state.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            pageIndex = 1;
            if (isResetTime)
                initDate();
            getData();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Dials the mobile number of the row whose child view was tapped.
        NormalUtil.call(mContext, mFamilyAdapter.getData().get(position).getMobile());
    }
}
