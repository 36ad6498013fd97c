/*
 * Shows three RankingShopFragment pages, built with getInstance(1), (2) and (3), in a tabbed
 * ViewPager with a shared DateView. All three get the same "by" value and list from the intent.
 * Each fragment stores its own date state. A date change updates only the fragment on the current
 * page. Selecting a page first switches the DateView's button mode: day mode for page 0, quarterly
 * mode for pages 1 and 2. It then restores that fragment's stored range.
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
import com.mirelio.patrolshop.fragment.RankingShopFragment;
import com.mirelio.patrolshop.view.DateView;

import java.util.ArrayList;
import java.util.List;

public class RankingShopActivity extends NormalActivity implements DateView.DateChanged, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.tablayout)
    XTabLayout mTabLayout;
    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;
    @ViewInject(R.id.dateview)
    DateView mDateView;

    /**
     * Fragments and titles are paired by index in the adapter, and the indexes match the cases in
     * OnDateChanged and onPageSelected.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTabTitleList = new ArrayList<>();

    /**
     * Position 0 is mRankingShopFragment1, 1 is mRankingShopFragment2 and 2 is
     * mRankingShopFragment3.
     */
    private RankingShopFragment mRankingShopFragment1;
    private RankingShopFragment mRankingShopFragment2;
    private RankingShopFragment mRankingShopFragment3;

    @Override
    public void addViewIntoContent(Bundle bundle) {

        addView(R.layout.activity_my_tree);
        setTitle(getIntent().getStringExtra("title"));

        // Defaults to 1 when the extra is missing. The same list reference is passed to all three
        // fragments.
        int By = getIntent().getIntExtra("by", 1);
        List list = (List) getIntent().getSerializableExtra("list");

        setTitle(getIntent().getStringExtra("title"));
        // Day mode is chosen before the fragments are seeded, so the initial values they read
        // reflect page 0's mode, which is the page shown first.
        mDateView.setButtonDay();
        mDateView.setOnDateChangedListener(this);

        // Title order must match fragment order below.
        mTabTitleList.add("通过率排名");
        mTabTitleList.add("得分排名");
        mTabTitleList.add("无排名");

        for (int i = 0; i < mTabTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTabTitleList.get(i)));
        }

        // Every fragment starts with the same DateView values, so onPageSelected always has a
        // stored state to restore.
        mFragmentList.add(mRankingShopFragment1 = RankingShopFragment.getInstance(1));
        mRankingShopFragment1.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());

        mFragmentList.add(mRankingShopFragment2 = RankingShopFragment.getInstance(2));
        mRankingShopFragment2.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());

        mFragmentList.add(mRankingShopFragment3 = RankingShopFragment.getInstance(3));
        mRankingShopFragment3.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());

        // All pages share one "by" value and one list. Only the getInstance argument and the date
        // state differ between them.
        mRankingShopFragment1.setParm(By, list);
        mRankingShopFragment2.setParm(By, list);
        mRankingShopFragment3.setParm(By, list);

        // Keeps all three pages retained while swiping.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());

        FragmentPagerAdapter mFragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTabTitleList);
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(this);

    }

    @Override
    public void OnDateChanged(String bdate, String edate, String format) {
        switch (mViewPager.getCurrentItem()) {
            case 0:
                mRankingShopFragment1.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());
                break;
            case 1:
                mRankingShopFragment2.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());
                break;
            case 2:
                mRankingShopFragment3.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat(), mDateView.getButtonType(), mDateView.getCheckIndex());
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
                mDateView.setButtonDay();
                mDateView.setDate(mRankingShopFragment1.getBeginDate(), mRankingShopFragment1.getEndDate(), mRankingShopFragment1.getFormat(), mRankingShopFragment1.getButtontype(), mRankingShopFragment1.getCheckIndex());
                break;
            case 1:
                mDateView.setButtonQuarterly();
                mDateView.setDate(mRankingShopFragment2.getBeginDate(), mRankingShopFragment2.getEndDate(), mRankingShopFragment2.getFormat(), mRankingShopFragment2.getButtontype(), mRankingShopFragment2.getCheckIndex());
                break;
            case 2:
                mDateView.setButtonQuarterly();
                mDateView.setDate(mRankingShopFragment3.getBeginDate(), mRankingShopFragment3.getEndDate(), mRankingShopFragment3.getFormat(), mRankingShopFragment3.getButtontype(), mRankingShopFragment3.getCheckIndex());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
