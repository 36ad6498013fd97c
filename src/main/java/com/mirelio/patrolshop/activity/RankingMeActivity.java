/*
 * Shows two RankingMeFragment pages, built with getInstance(1) and getInstance(2), in a tabbed
 * ViewPager that shares a single DateView. Each fragment keeps its own date selection. A date
 * change is written only into the fragment on the current page. Switching pages loads the DateView
 * from the newly selected fragment's stored values, so each tab keeps its own range. Both
 * fragments are seeded with the DateView's starting values before the adapter is attached, so
 * either page has a range to restore.
 */
package com.mirelio.patrolshop.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.library.base.NormalActivity;
import com.android.library.inject.ViewInject;
import com.android.library.xtablayout.XTabLayout;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.adapter.FragmentPagerAdapter;
import com.mirelio.patrolshop.fragment.RankingMeFragment;
import com.mirelio.patrolshop.view.DateView;

import java.util.ArrayList;
import java.util.List;

public class RankingMeActivity extends NormalActivity implements DateView.DateChanged, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.tablayout)
    XTabLayout mTabLayout;
    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;
    @ViewInject(R.id.dateview)
    DateView mDateView;

    /**
     * The adapter receives fragments and titles in the same index order, and those indexes are the
     * positions used by the switch statements below.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTabTitleList = new ArrayList<>();

    /**
     * Held as fields so the callbacks can reach a page by its position: position 0 is
     * mPatrolNumFragment1 and position 1 is mPatrolNumFragment2.
     */
    private RankingMeFragment mPatrolNumFragment1;
    private RankingMeFragment mPatrolNumFragment2;

    @Override
    public void addViewIntoContent(Bundle bundle) {

        addView(R.layout.activity_my_tree);

        setTitle(getIntent().getStringExtra("title"));

        mDateView.setOnDateChangedListener(this);

        // Title order must match fragment order, because the adapter pairs them by index.
        mTabTitleList.add("自巡次数");
        mTabTitleList.add("被巡次数");

        for (int i = 0; i < mTabTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTabTitleList.get(i)));
        }

        // Seeding each fragment here gives onPageSelected stored values to read back, even for a
        // page that has never received a date change.
        mFragmentList.add(mPatrolNumFragment1 = RankingMeFragment.getInstance(1));
        mPatrolNumFragment1.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());
        mFragmentList.add(mPatrolNumFragment2 = RankingMeFragment.getInstance(2));
        mPatrolNumFragment2.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());

        // A limit equal to the page count keeps both pages retained while swiping between them.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());

        FragmentPagerAdapter mFragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTabTitleList);
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // The listener is registered last, after the adapter and tabs are wired.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void OnDateChanged(String bdate, String edate, String format) {
        switch (mViewPager.getCurrentItem()) {
            case 0:
                mPatrolNumFragment1.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());
                break;
            case 1:
                mPatrolNumFragment2.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mDateView.setDate(mPatrolNumFragment1.getBeginDate(), mPatrolNumFragment1.getEndDate(), mPatrolNumFragment1.getFormat(), mPatrolNumFragment1.getButtontype(), mPatrolNumFragment1.getCheckIndex());
                break;
            case 1:
                mDateView.setDate(mPatrolNumFragment2.getBeginDate(), mPatrolNumFragment2.getEndDate(), mPatrolNumFragment2.getFormat(), mPatrolNumFragment2.getButtontype(), mPatrolNumFragment2.getCheckIndex());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
