/*
 * Shows a list of image paths or URLs as full-screen ViewPager pages, each page an ImageView
 * loaded through ImageUtil. The last entry is left out when it is null.
 */
package com.mirelio.patrolshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mirelio.patrolshop.utils.ImageUtil;

import java.util.List;

/**
 * Photo pager of PreviewImageActivity: one full-size image per page, from a file path or a URL.
 * A trailing null (the add-tile placeholder) gets no page.
 */
public class CarImagesBrowseAdapter extends PagerAdapter {
    private final Context mContext;
    private List<String> list;

    public CarImagesBrowseAdapter(Context context, List<String> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Only swaps the reference. The pager shows the new list after notifyDataSetChanged is called
     * on this adapter.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null last entry is not counted, so [a, b, null] gives 2 pages. Only the last entry is
        // checked, so a null earlier in the list still counts as a page.
        int count = list == null ? 0 : list.size();
        if (count > 0 && list.get(count - 1) == null) {
            count--;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches only its
        // own view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // position is always below getCount(), so the dropped trailing null is never loaded.
        ImageUtil.displayImage(mContext, list.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt after a change, so a deleted photo does not stay on screen.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
