/*
 * Shows a report menu as a two-column grid of section titles and ranking tiles, and a header card
 * filled from one network request. onActivityCreated wires the pull-to-refresh layout, builds the
 * static tile list, inflates the header (hidden at first) and starts getData. getData posts the
 * report request; on success it fills the header's time, name and count and makes the header
 * visible, and on either outcome it ends the refresh animation. Tapping a tile opens a shop or
 * people ranking screen with that tile's data. Tapping the header's button opens a personal
 * ranking screen.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseFragment;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.RankingMeActivity;
import com.mirelio.patrolshop.activity.RankingPeopleActivity;
import com.mirelio.patrolshop.activity.RankingShopActivity;
import com.mirelio.patrolshop.adapter.ReportTypeAdapter;
import com.mirelio.patrolshop.model.ItemName;
import com.mirelio.patrolshop.model.MultiItem;
import com.mirelio.patrolshop.model.ReportUserBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    /**
     * ASC and DSC are the two ordering codes (1 and 2) given to each tile, so every section pairs
     * one high-ranking and one low-ranking entry of each kind.
     */
    private int ASC = 1;
    private int DSC = 2;
    /**
     * Injected by ViewUtils.inject in onCreateView, so it stays null until the view exists; resh
     * relies on that.
     */
    @ViewInject(R.id.refresh_view)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Header card added to the adapter; it stays GONE until the first successful response, so its
     * button cannot be tapped before the text fields hold loaded data.
     */
    View headView;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private String title_high = "高排名餐厅";
    private String title_low = "低排名餐厅";
    ReportTypeAdapter sectionAdapter;
    TextView mTextViewCounts;
    TextView mTextViewShopName;
    TextView mTextViewTime;

    public static ReportFragment getInstance() {
        return new ReportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Refresh wiring comes first so a pull works as soon as the list is shown; onRefresh
        // simply calls getData again.
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSmartRefreshLayout.setOnRefreshListener(this);
        List<MultiItem> data = getMultipleItemData();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        sectionAdapter = new ReportTypeAdapter(R.layout.item_report_content, R.layout.item_report_title, data);
        // Inflated against the RecyclerView's parent only for layout params, with attach false,
        // because addHeaderView places it inside the list.
        headView = LayoutInflater.from(mContext).inflate(R.layout.include_report_header, (ViewGroup) mRecyclerView.getParent(), false);
        FrameLayout layoutButton = (FrameLayout) headView.findViewById(R.id.treefragment);
        mTextViewTime = (TextView) headView.findViewById(R.id.time);
        mTextViewShopName = (TextView) headView.findViewById(R.id.shopname);
        mTextViewCounts = (TextView) headView.findViewById(R.id.cunts);
        // Hidden until getData's onSuccess fills the fields, so empty or placeholder text is never
        // shown.
        headView.setVisibility(View.GONE);
        sectionAdapter.addHeaderView(headView);
        layoutButton.setOnClickListener(this);
        //注册一个点击响应
        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItem item = (MultiItem) adapter.getData().get(position);
                // Section title rows (isHeader) have nothing to open and are ignored.
                if (!item.isHeader) {
                    Intent intent;
                    // Type 1 tiles open the shop ranking and any other type opens the people
                    // ranking; both bundles carry the same "list", "by" and "title" extras, so
                    // only the target screen differs.
                    if (item.t.getType() == 1) {
                        intent = new Intent(mContext, RankingShopActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast assumes the list returned by getList is Serializable; the
                        // ranking screens read it back under the key "list".
                        bundle.putSerializable("list", (Serializable) item.t.getList());
                        bundle.putInt("by", item.t.getOrderby());
                        bundle.putString("title", item.t.getTitle());
                        intent.putExtras(bundle);
                    } else {
                        intent = new Intent(mContext, RankingPeopleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) item.t.getList());
                        bundle.putInt("by", item.t.getOrderby());
                        bundle.putString("title", item.t.getTitle());
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(sectionAdapter);
        // Loads the header data once on creation; later loads come only from pull-to-refresh or
        // resh.
        getData();
    }

    /**
     * Public reload hook: the null check makes it a no-op before onCreateView has injected the
     * views.
     */
    public void resh() {
        if (mSmartRefreshLayout != null) {
            getData();
        }
    }

    private void getData() {
        HttpUtil.post(mContext, Parmas.getReportUser(mContext), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The spinner is stopped first so it ends even if parsing the body below throws.
                mSmartRefreshLayout.finishRefresh();
                Gson gson = new Gson();
                // The whole JSON object is converted back to text and parsed into ReportUserBean
                // with Gson.
                ReportUserBean mReportUserBean = gson.fromJson(jsonObject.toString(), ReportUserBean.class);
                mTextViewTime.setText(mReportUserBean.getData().getCtime());
                mTextViewShopName.setText(mReportUserBean.getData().getName());
                // Appending "" turns the count into a String; passing an int to setText would be
                // taken as a string resource id.
                mTextViewCounts.setText(mReportUserBean.getData().getCount() + "");
                headView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(JSONObject jsonObject) {
                // On failure only the spinner stops; the header keeps its earlier state (hidden on
                // first load, old values afterwards).
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Builds three sections in a fixed order, each a title followed by four tiles: high and low
     * shops (type 1), then high and low people (type 2). For example, the first section yields
     * five items, the title plus four tiles. The trailing arguments differ by section (1, 2 for
     * the first; 3 for the second; 4 for the third).
     */
    public List<MultiItem> getMultipleItemData() {
        List<MultiItem> mMultiItemList = new ArrayList<>();
        mMultiItemList.add(new MultiItem(true, "督导员巡检报表"));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.dugct, 1, DSC, title_high, 1, 2)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.dudct_low, 1, ASC, title_low, 1, 2)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.gaoxunjianyuan, 2, DSC, "高排名巡检员", 1, 2)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.dixunjianyuan, 2, ASC, "低排名巡检员", 1, 2)));
        mMultiItemList.add(new MultiItem(true, "区域经理巡检报表"));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.qgct, 1, DSC, title_high, 3)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.qdct_low, 1, ASC, title_low, 3)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.gaoxiangmujingli, 2, DSC, "高排名区域经理", 3)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.dixiangmujingli, 2, ASC, "低排名区域经理", 3)));
        mMultiItemList.add(new MultiItem(true, "店长巡检报表"));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.dgct, 1, DSC, title_high, 4)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.ddct_low, 1, ASC, title_low, 4)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.gaodianzhang, 2, DSC, "高排名项目经理", 4)));
        mMultiItemList.add(new MultiItem(new ItemName(R.mipmap.didianzhang, 2, ASC, "低排名项目经理", 4)));
        return mMultiItemList;
    }

    @Override
    public void onClick(View v) {
        // Only the header button is registered with this listener; it passes the shown name as the
        // next screen's title.
        if (v.getId() == R.id.treefragment) {
            Intent intent = new Intent(mContext, RankingMeActivity.class);
            intent.putExtra("title", mTextViewShopName.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
    }
}
