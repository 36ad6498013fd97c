/*
 * Adds page titles to VpAdapter. The fragments and their titles come in as two parallel lists.
 */
package com.mirelio.patrolshop.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages with tab titles; XTabLayout.setupWithViewPager builds its tabs from the titles.
 */
public class FragmentPagerAdapter extends VpAdapter {
    private final List<String> mTitles;

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by page index, so the titles list must have an entry for every
        // fragment at the same position.
        return mTitles.get(position);
    }
}
