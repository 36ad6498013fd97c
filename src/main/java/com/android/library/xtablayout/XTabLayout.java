/*
 * A HorizontalScrollView holding one LinearLayout strip of TextView tabs. Each Tab owns its view
 * and index, mSelectedTab marks the tab drawn as selected, and the strip paints the indicator
 * under it after drawing its children. Tabs come from newTab and addTab, or from
 * setupWithViewPager, which rebuilds them from the adapter and links selection both ways through a
 * single page listener. selectTab is the one place selection changes, so tab clicks, page changes
 * and the first added tab all pass through it.
 */
package com.android.library.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of text tabs, built in code, with a line under the selected one. Linked to a
 * ViewPager it takes its tabs from the adapter's page titles and follows and moves the pager.
 */
public class XTabLayout extends HorizontalScrollView {

    private final List<Tab> mTabs = new ArrayList<>();
    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final ColorStateList mTextColors;
    private Tab mSelectedTab;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the view's width, so the weighted tabs share that
        // width when they fit.
        setFillViewport(true);
        int selected = ContextCompat.getColor(context, R.color.title_background_color);
        // The selected state is listed first because the first matching state set wins; the empty
        // set is the fallback for all other tabs.
        mTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selected, ContextCompat.getColor(context, R.color.black)});
        mIndicatorPaint.setColor(selected);
        // The indicator is 2dp high, which is 6px at density 3.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mTabStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Drawing after the children puts the indicator over the bottom of the selected
                // tab, from its left edge to its right edge.
                super.dispatchDraw(canvas);
                if (mSelectedTab != null) {
                    View v = mSelectedTab.mView;
                    canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(), mIndicatorPaint);
                }
            }
        };
        mTabStrip.setWillNotDraw(false);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        // The index is the tab's place in mTabs, which selectTab hands to the pager; tabs are only
        // ever appended.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        // Width 0 with weight 1 gives every tab an equal share of the strip.
        mTabStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // The first tab added after a clear becomes selected, so a non-empty strip always has a
        // selection.
        if (mSelectedTab == null) {
            selectTab(tab);
        }
    }

    private Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    private void removeAllTabs() {
        mTabs.clear();
        mTabStrip.removeAllViews();
        // Clearing the selection lets the next addTab select its tab.
        mSelectedTab = null;
    }

    /**
     * Replaces the tabs by the pager adapter's page titles; selecting a tab moves the pager and
     * paging selects the tab.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Detaching from the previous pager keeps it from moving this layout's tabs after the
        // switch.
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        // A null pager only unlinks the layout; the current tabs stay.
        if (viewPager == null) {
            return;
        }
        removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // Titles are read only once, here; pages added to the adapter later get no tab until
            // this is called again.
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
        }
        // One listener is kept and reused, and it is removed before being added again, so calling
        // setup twice with the same pager registers it only once.
        if (mPageChangeListener == null) {
            mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Tab tab = getTabAt(position);
                    if (tab != null) {
                        selectTab(tab);
                    }
                }
            };
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
    }

    private void selectTab(Tab tab) {
        if (mSelectedTab != null) {
            mSelectedTab.mView.setSelected(false);
        }
        mSelectedTab = tab;
        tab.mView.setSelected(true);
        mTabStrip.invalidate();
        // The position check breaks the loop: setCurrentItem fires onPageSelected, which calls
        // selectTab again, and that second call finds the pager already on the tab.
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
    }

    public class Tab {
        private final TextView mView;
        /**
         * Stays -1 until addTab sets it, and the click handler ignores tabs not yet added.
         */
        private int mPosition = -1;

        Tab() {
            // Tab is an inner class, so it uses the layout's context, text colours and resources.
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mView.setTextColor(mTextColors);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            mView.setPadding(padding, 0, padding, 0);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition >= 0) {
                        selectTab(Tab.this);
                    }
                }
            });
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }
    }
}
