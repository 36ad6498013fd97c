/*
 * Serves a fixed list of fragments to a ViewPager, with one page per fragment in list order.
 */
package com.mirelio.patrolshop.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages, one fragment each (MainActivity's bottom tabs).
 */
public class VpAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public VpAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the current page's fragment reaches RESUMED. The other pages
        // stop at STARTED, so onResume marks the page that is actually showing.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when none is attached yet for that
        // position. After that it reuses the attached one.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
