/*
 * Thin base adapter over BaseQuickAdapter that turns on the alpha-in load animation when it is
 * built and hands each row bind to the subclass's fillData, so subclasses never override convert.
 */
package com.android.library.base;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseAdapter<T,K extends BaseViewHolder> extends BaseQuickAdapter<T,K> {

    public BaseAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        this.openLoadAnimation(ALPHAIN);
    }

    @Override
    protected void convert(K helper, T item) {
        fillData(helper,item);
    }


    public abstract void fillData(K helper , T item);

    public void setLoadMoreEnd(boolean gone) {
        this.loadMoreEnd(gone);
    }
}
