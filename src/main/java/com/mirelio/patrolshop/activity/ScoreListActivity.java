/*
 * Shows a read-only scoring standard built from the AssessmentBean passed in the "bean" extra.
 * Each list item becomes one row showing its question text and its mark.
 */
package com.mirelio.patrolshop.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.base.NormalActivity;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.AssessmentBean;

public class ScoreListActivity extends NormalActivity {
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_score_list);
        setTitle("评分标准");
        // The extra must be present, because a null bean throws when its list is read below.
        AssessmentBean mAssessmentBean = (AssessmentBean) getIntent().getSerializableExtra("bean");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The spacing is 40 run through DensityUtil.px2dip, and it is passed to RecyclerSpace
        // together with 1.
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, 1, DensityUtil.px2dip(mContext, 40.0F)));
        ScoretAdapter scoretAdapter = new ScoretAdapter();
        mRecyclerView.setAdapter(scoretAdapter);
        scoretAdapter.setNewData(mAssessmentBean.getData().getList());
    }

    public class ScoretAdapter extends BaseAdapter<AssessmentBean.DataBean.ListBean, BaseViewHolder> {

        public ScoretAdapter() {
            super(R.layout.item_scorelayout);
        }

        @Override
        public void fillData(BaseViewHolder holder, AssessmentBean.DataBean.ListBean data) {
            holder.setText(R.id.title, data.getQcontent());
            // The mark is shown exactly as stored, with no formatting or total.
            holder.setText(R.id.score, data.getMark());
        }
    }
}
