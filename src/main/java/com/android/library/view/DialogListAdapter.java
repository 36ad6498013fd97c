/*
 * Supplies NormalDialog's list rows, each an inflated dialog_list_item holding an optional left
 * icon and a text. Row count and text come from the text array, and icons are taken from the icon
 * array at the same position; an absent or empty icon array hides every icon. Row views are reused
 * through a Holder kept in the view's tag, so the child lookups happen once per inflated row.
 */
package com.android.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.R;

public class DialogListAdapter extends BaseAdapter {
    /**
     * Drawable resource ids matched to txtList by position.
     */
    private int[] imageList;
    private String[] txtList;
    private NormalDialog mDialog;

    public DialogListAdapter(Context context, NormalDialog dialog, String[] txts, int[] images) {
        this.txtList = txts;
        this.imageList = images;
        mInflater = LayoutInflater.from(context);
        this.mDialog = dialog;
    }

    private LayoutInflater mInflater;

    @Override
    public int getCount() {
        return txtList.length;
    }

    @Override
    public Object getItem(int position) {
        return txtList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_list_item, null);
            holder = new Holder();
            holder.leftImage = convertView.findViewById(R.id.dialog_item_image);
            holder.rightText = convertView.findViewById(R.id.dialog_item_text);
            // The holder travels with the view, so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The row layout may lack an icon view, so the icon step is skipped when none is found.
        if (holder.leftImage != null) {
            if (imageList == null || imageList.length == 0) {
                holder.leftImage.setVisibility(View.GONE);
            } else {
                holder.leftImage.setImageResource(imageList[position]);
                holder.leftImage.setVisibility(View.VISIBLE);
            }
        }

        holder.rightText.setText(txtList[position]);
        return convertView;
    }

    class Holder {
        ImageView leftImage;
        TextView rightText;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }
}
