/*
 * Renders a list of string titles where one row is highlighted as selected, with the primary
 * colour as background and white text. All other rows get a white background and grey text. The
 * selected row is tracked by layout position rather than by value. Changing it re-binds the whole
 * list so the old highlight is cleared.
 */
package com.mirelio.patrolshop.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.library.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;

public class PreviewLeftAdapter extends BaseAdapter<String, BaseViewHolder> {
    /**
     * Layout position of the highlighted row; it starts at 0, so the first row is selected until
     * told otherwise.
     */
    private  int position=0;
    public PreviewLeftAdapter() {
        super(R.layout.item_preview_left);
    }

    @Override
    public void fillData(BaseViewHolder holder, String s) {
        TextView title = (TextView) holder.getView(R.id.title);
        TextView count = (TextView) holder.getView(R.id.count);
        // Both branches set the background and both text colours, so a recycled holder never keeps
        // colours from its previous row.
        if(holder.getLayoutPosition()==position){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(title.getContext(), R.color.colorPrimary));
            count.setTextColor(ContextCompat.getColor(title.getContext(), R.color.white));
            title.setTextColor(ContextCompat.getColor(title.getContext(),R.color.white));
        }else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(title.getContext(), R.color.white));
            count.setTextColor(ContextCompat.getColor(title.getContext(), R.color.color_666666));
            title.setTextColor(ContextCompat.getColor(title.getContext(),R.color.color_666666));
        }
    }

    public void setSelectedPosition(int selectedPosition){
        // A full notifyDataSetChanged is used because both the old and the new selected rows must
        // be re-bound.
        position=selectedPosition;
        notifyDataSetChanged();
    }
}
