/*
 * Hosts one RankingPeopleFragment under a DateView. The fragment's "by" value, its list and its
 * initial dates all come from the launching intent and the DateView. The fragment is configured
 * before the transaction adds it. Each later date change is passed straight to the fragment's
 * refresh.
 */
package com.mirelio.patrolshop.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.library.base.NormalActivity;
import com.android.library.inject.ViewInject;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.fragment.RankingPeopleFragment;
import com.mirelio.patrolshop.view.DateView;

import java.util.List;

/**
 * 描述:巡店排名
 */
public class RankingPeopleActivity extends NormalActivity implements DateView.DateChanged {

    @ViewInject(R.id.dateview)
    DateView mDateView;

    private RankingPeopleFragment mRankingPeopleFragment;

    @Override
    public void addViewIntoContent(Bundle bundle) {
        addView(R.layout.activity_rank_people);

        setTitle(getIntent().getStringExtra("title"));

        // Defaults to 1 when the intent has no "by" extra. The list is handed to the fragment
        // unchanged and may be null if the extra is absent.
        int By = getIntent().getIntExtra("by", 1);
        List list = (List) getIntent().getSerializableExtra("list");

        setTitle(getIntent().getStringExtra("title"));

        mDateView.setOnDateChangedListener(this);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);

        // setParm and setDate run before the transaction is committed, so the values are already
        // set when the fragment attaches.
        mRankingPeopleFragment = RankingPeopleFragment.getInstance();
        mRankingPeopleFragment.setParm(By, list);
        mRankingPeopleFragment.setDate(mDateView.getBeginDate(), mDateView.getEndDate(), mDateView.getFormat());
        transaction.add(R.id.flMainContainer, mRankingPeopleFragment);
        transaction.show(mRankingPeopleFragment);
        transaction.commit();
    }

    @Override
    public void OnDateChanged(String bdate, String edate, String format) {
        mRankingPeopleFragment.refresh(bdate, edate, format);
    }
}
