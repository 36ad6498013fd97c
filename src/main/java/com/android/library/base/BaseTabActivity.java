/*
 * Tabbed screen on NormalActivity that inflates a TabLayout and a ViewPager. Subclasses call
 * addFragment from init to fill the pager with fragments built by reflection from their classes.
 * The pager adapter fills a shared position-to-fragment map whenever it creates a fragment or the
 * fragment manager returns one, and getFragment and getCurrentFragment read from that map. Each
 * page change stores the current and last position and then calls onPagerChanged.
 */
package com.android.library.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.library.R;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TabActivity
 *
 */
public abstract class BaseTabActivity extends NormalActivity implements ViewPager.OnPageChangeListener{

	private TabLayout mIndicator;
	protected ViewPager mPager;
	/**
	 * Shared between the pager adapter and the getters; it is created in addViewIntoContent and
	 * stays null before that.
	 */
	private Map<Integer, Fragment> mFragmentList;
	private String [] mTitleText;
	private int mCurrentPosition;
	protected int mLastPosition;



	protected final void setTabColor(int color){
		mIndicator.setSelectedTabIndicatorColor(color);
		mIndicator.setTabTextColors(getResources().getColor(R.color.black), color);
	}

	protected final void addFragment(String[] mTitleText, List<Class<? extends Fragment>> clazz) {
		addFragment( mTitleText, clazz, null);
	}

	protected final <T> void addFragment(String[] mTitleText, List<Class<? extends Fragment>> clazz,Map<Integer, Map<String,T>> argList) {
		this.mTitleText = mTitleText;
		mPager.setAdapter(new TabPageIndicatorAdapter<T>(getSupportFragmentManager(), clazz,mTitleText, argList));
		// The offscreen limit equals the page count, so pages are not destroyed as the user moves
		// away from them.
		mPager.setOffscreenPageLimit(clazz.size());
		// Tab titles come from getPageTitle, which indexes mTitleText, so the titles array needs
		// at least as many entries as there are classes.
		mIndicator.setupWithViewPager(mPager);
	}

	protected Fragment getCurrentFragment() {
		// Either branch can give null, since positions whose fragment is not yet made are absent
		// from the map.
		if(mCurrentPosition<=mFragmentList.size()) {
			return mFragmentList.get(mCurrentPosition);
		}else
			return null;
	}

	protected final void setPosition(int position){
		// Positions outside 0 to count - 1 are ignored. addFragment must have set the adapter
		// first, or getAdapter() returns null.
		if(position>=0&&position< mPager.getAdapter().getCount())
			mPager.setCurrentItem(position);
	}

	protected final int getCurrentPositon(){
		return mCurrentPosition;
	}

	protected Fragment getFragment(int position) {
		if(position<=mFragmentList.size()) {
			return mFragmentList.get(position);
		}else
			return null;
	}

	@Override
	public void addViewIntoContent(Bundle savedInstanceState) {
		addView(R.layout.activity_base_tab);

		mFragmentList = new HashMap<>();
		mIndicator =  findViewById(R.id.indicator);
		mPager =  findViewById(R.id.pager);
		mPager.setOnPageChangeListener(this);
		mIndicator.setTabIndicatorFullWidth(false);
		mIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// init runs last, after the pager and tabs exist, so subclasses call addFragment from
		// there.
		init();
	}

	protected abstract void init();

	class TabPageIndicatorAdapter<T> extends FragmentPagerAdapter {
		private List<Class<? extends Fragment>> mList;
		private String [] mTitles;
		Map<Integer, Map<String,T>> argList;

		public TabPageIndicatorAdapter(FragmentManager fragmentManager, List<Class<? extends Fragment>> mList, String [] mTitles, Map<Integer, Map<String,T>> argList) {
			super(fragmentManager);
			this.mList = mList;
			this.mTitles = mTitles;
			this.argList = argList;
		}

		@Override
		public Fragment getItem(int idx) {

			// A fragment already cached for this position is reused, so reflection runs at most
			// once per position while the map holds it.
			Fragment fragment = mFragmentList.get(idx);
			if(fragment==null) {
				Class<? extends Fragment> clazz = mList.get(idx);
				// fragment传入参数
				Map<String,T> maps = null;
				if(argList!=null) {
					// argList is keyed by tab position; each inner map pairs setter method names
					// with the values to pass to them.
					maps = argList.get(idx);
				}
				fragment = createNewFragment(idx,clazz, maps);
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A recreated activity gets its fragments back from the fragment manager without
			// getItem, so they are cached here too.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// This overwrites any entry for the position, so the map holds the instance the pager
			// actually shows.
			mFragmentList.put(position, fragment);
			return fragment;
		}

		private <T> Fragment createNewFragment(int pos, Class<? extends Fragment> clazz, Map<String, T> map) {
			try {
				// newInstance needs a public no-argument constructor; if it fails, the outer catch
				// wraps the failure in a RuntimeException.
				Fragment newFragment = clazz.newInstance();

				if(map!=null&&map.size()!=0) {

					for (Map.Entry<String, T> entry : map.entrySet()) {
						String methodName = entry.getKey();
						T value = entry.getValue();

						try {
							// getMethod matches the parameter type exactly against the value's
							// runtime class, so key setTitle with a String value needs a public
							// setTitle(String). A null value fails at getClass and lands in the
							// outer catch.
							Method setMethod = clazz.getMethod(methodName, value.getClass());

							try {
								setMethod.invoke(newFragment, value);
							} catch (IllegalArgumentException e) {
								throw new IllegalArgumentException(clazz.getName() + "." + methodName, e);
							} catch (InvocationTargetException e) {
								throw new IllegalArgumentException(clazz.getName() + "." + methodName, e);
							}

						} catch (SecurityException e) {
							throw new IllegalArgumentException(clazz.getName() + "." + methodName, e);
						} catch (NoSuchMethodException e) {
							throw new IllegalArgumentException(clazz.getName() + "." + methodName, e);
						}
					}
				}
				mFragmentList.put(pos,newFragment);
				return newFragment;

			} catch (Exception e) {
				// A fragment that can't be made or given its arguments is the caller's error.
				throw new RuntimeException("Unable to create tab fragment " + clazz.getName(), e);
			}

		}

		@Override
		public CharSequence getPageTitle(int idx) {
			return mTitles[idx];
		}

		@Override
		public int getCount() {
			return mList.size();
		}
	}

	// page滚动
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// page滚动
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// page选择
	@Override
	public void onPageSelected(int position) {
		// The previous position is saved before it is overwritten, so onPagerChanged overrides can
		// read mLastPosition.
		mLastPosition = mCurrentPosition;
		mCurrentPosition = position;
		onPagerChanged(position);
	}

	protected void onPagerChanged(int position) {
	}
}
