/*
 * Hosts three task-state lists (pending, in progress, expired) in tabs backed by a ViewPager, and
 * fans refresh, keyword and date-range calls out to them. The "index" argument picks the first tab
 * shown. With "isSearch" set, the search bar is replaced by a date picker preset to the last 30
 * days, and every date change is pushed to all three lists through search. Delete events from the
 * first list are passed on to whatever listener the host registered.
 */
package com.mirelio.patrolshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.library.base.BaseFragment;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.android.library.util.NormalUtil;
import com.android.library.xtablayout.XTabLayout;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.SearchActivity;
import com.mirelio.patrolshop.adapter.FragmentPagerAdapter;
import com.mirelio.patrolshop.lnterface.OnTastDeleteListener;
import com.mirelio.patrolshop.view.DateSrceenView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 任务fragment
 */
public class TaskFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, DateSrceenView.DateChanged, OnTastDeleteListener {
    /**
     * Kept alongside mFragmentList so the fan-out methods can reach each page directly; they are
     * null until onActivityCreated runs.
     */
    private TaskStateFragment mTaskStateFragment1;
    private TaskStateFragment mTaskStateFragment2;
    private TaskStateFragment mTaskStateFragment3;
    @ViewInject(R.id.tablayout)
    XTabLayout mTabLayout;
    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;
    @ViewInject(R.id.layoutSearch)
    LinearLayout layoutSearch;
    @ViewInject(R.id.searchEdittext)
    TextView searchEdittext;
    @ViewInject(R.id.dateSrceenView)
    DateSrceenView mDateView;
    private String edate;
    private String sdate;
    /**
     * Pattern used by getDate; it can be replaced through the date callback, which changes how
     * later dates are formatted.
     */
    private String format = "yyyy-MM-dd";
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTabTitleList = new ArrayList<>();

    /**
     * Builds a fragment whose arguments onActivityCreated reads: "index" as the starting tab (0–2)
     * and "isSearch" to switch on the date-range mode.
     */
    public static TaskFragment getInstance(int index, boolean isSearch) {
        TaskFragment mTaskFragment = new TaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putBoolean("isSearch", isSearch);
        mTaskFragment.setArguments(bundle);
        return mTaskFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        mTabTitleList.add("待处理");
        mTabTitleList.add("进行中");
        mTabTitleList.add("已过期");
        for (int i = 0; i < mTabTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTabTitleList.get(i)));
        }
        // Pager positions 0, 1 and 2 hold TaskStateFragment states 1, 2 and 3; refresh(int) uses
        // the same 0–2 mapping.
        mFragmentList.add(mTaskStateFragment1 = TaskStateFragment.getInstance(1));
        mFragmentList.add(mTaskStateFragment2 = TaskStateFragment.getInstance(2));
        mFragmentList.add(mTaskStateFragment3 = TaskStateFragment.getInstance(3));
        // Keeping all three pages alive means refresh, setKeyWords and setDate reach created
        // fragments even on tabs not yet visited.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(),
                mFragmentList, mTabTitleList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        searchEdittext.setOnClickListener(this);
        // Only the first list reports deletions to this fragment; the other two have no delete
        // listener set here.
        mTaskStateFragment1.setOnTastDeleteListener(this);
        // Set after the adapter is attached, since the pager can only select a page its adapter
        // already provides.
        mViewPager.setCurrentItem(getArguments().getInt("index"));
        if (getArguments().getBoolean("isSearch")) {
            layoutSearch.setVisibility(View.GONE);
            mDateView.setVisibility(View.VISIBLE);
            // Defaults must exist before setDate shows them and before search sends them to the
            // lists.
            setDefaultDates();
            mDateView.setDate(sdate, edate, format);
            mDateView.setOnDateChanged(this);
            search();
        }
    }

    public void refresh() {
        refresh(0);
        refresh(1);
        refresh(2);
    }

    /**
     * Indices outside 0–2 match no case and do nothing; each case skips a list that has not been
     * created yet.
     */
    public void refresh(int index) {
        switch (index) {
            case 0:
                if (mTaskStateFragment1 != null) {
                    mTaskStateFragment1.refresh();
                }
                break;
            case 1:
                if (mTaskStateFragment2 != null) {
                    mTaskStateFragment2.refresh();
                }
                break;
            case 2:
                if (mTaskStateFragment3 != null) {
                    mTaskStateFragment3.refresh();
                }
                break;
        }
    }

    @Override
    public void setKeyWords(String keyWords) {
        super.setKeyWords(keyWords);
        if (mTaskStateFragment1 != null) {
            mTaskStateFragment1.setKeyWords(keyWords);
        }
        if (mTaskStateFragment2 != null) {
            mTaskStateFragment2.setKeyWords(keyWords);
        }
        if (mTaskStateFragment3 != null) {
            mTaskStateFragment3.setKeyWords(keyWords);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Closes the soft keyboard whenever another tab is selected; this assumes mContext is an
        // Activity.
        NormalUtil.hideIMM((Activity) mContext);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Only searchEdittext uses this listener, so any click opens search with page index 0 and the
     * current tab position under "search".
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("pageIndex", 0);
        intent.putExtra("search", mViewPager.getCurrentItem());
        startActivity(intent);
    }

    /**
     * The range covers 30 calendar days counting today: edate is today, and moving back 29 days
     * gives sdate.
     */
    public void setDefaultDates() {
        Date mDate = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(mDate);
        edate = getDate(instance.getTime().getTime());
        instance.add(Calendar.DAY_OF_MONTH, -29);
        sdate = getDate(instance.getTime().getTime());
    }

    /**
     * A new SimpleDateFormat is built on each call from the current format field.
     */
    public String getDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(time);
    }

    @Override
    public void date(String sdate, String edate, String format) {
        this.sdate = sdate;
        this.edate = edate;
        this.format = format;
        search();
    }

    /**
     * No null checks here, so it must run only after onActivityCreated has created the three
     * lists; both callers (onActivityCreated and the date callback) do so.
     */
    public void search() {
        mTaskStateFragment1.setDate(sdate, edate, format);
        mTaskStateFragment2.setDate(sdate, edate, format);
        mTaskStateFragment3.setDate(sdate, edate, format);
    }

    private OnTastDeleteListener mOnTastDeleteListener;

    public void setOnTastDeleteListener(OnTastDeleteListener onTastDeleteListener) {
        mOnTastDeleteListener = onTastDeleteListener;
    }

    @Override
    public void Delete() {
        if (mOnTastDeleteListener != null) {
            mOnTastDeleteListener.Delete();
        }
    }
}
