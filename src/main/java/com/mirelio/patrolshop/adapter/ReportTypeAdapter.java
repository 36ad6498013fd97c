/*
 * Drives a sectioned list with header rows and entry rows through the section base adapter. Header
 * rows show a text title. Entry rows show the title and drawable of the ItemName wrapped in each
 * MultiItem.
 */
package com.mirelio.patrolshop.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.ItemName;
import com.mirelio.patrolshop.model.MultiItem;

import java.util.List;

public class ReportTypeAdapter  extends BaseSectionQuickAdapter<MultiItem, BaseViewHolder> {
    private int index=1;
    public ReportTypeAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId,data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MultiItem item) {
        helper.setText(R.id.title, item.header);
        // Holds the layout position of the header row bound most recently.
        index=helper.getLayoutPosition();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        // item.t holds the entry payload, and getDrawable supplies a resource id passed straight
        // to setImageResource.
        ItemName itemName = item.t;
        ImageView image=helper.getView(R.id.image);
        helper.setText(R.id.title, itemName.getTitle());
        image.setImageResource(itemName.getDrawable());

    }
}
