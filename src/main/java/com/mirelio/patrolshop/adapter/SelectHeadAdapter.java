/*
 * Renders a tree of Node objects in a ListView through SelectHeadBaseAdapter, with only leaf nodes
 * selectable. Branch rows show an open or closed arrow and no checkbox. Leaf rows show a checkbox
 * that can be toggled from the box or from the title text. Every toggle goes through firecheck,
 * which hands the leaf to SelectHeadHelper.SelectNode, re-binds the list and notifies the listener
 * registered with setOnChangedListener.
 */
package com.mirelio.patrolshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.utils.SelectHeadHelper;
import com.mirelio.patrolshop.view.Node;

import java.util.List;

public class SelectHeadAdapter extends SelectHeadBaseAdapter {

    /**
     * The callback receives the new checked state and the leaf node, and fires only for nodes
     * without children.
     */
    public interface onChcekChange {
        void onChange(boolean isCheck, Node node);
    }

    private onChcekChange mOnCheckChange;

    public SelectHeadAdapter(ListView mTree, Context context,
                             List<Node> datas) {
        super(mTree, context, datas);
    }

    private void firecheck(Node node, boolean checked) {
        // Nodes with children are ignored, so a click on a hidden or branch checkbox changes
        // nothing.
        if (node.getChildren().size() <= 0) {
            SelectHeadHelper.SelectNode(node, checked);
            // The list is re-bound after SelectNode, so every row's checkbox is reset from
            // node.isSelect().
            notifyDataSetChanged();
            if (mOnCheckChange != null) {
                mOnCheckChange.onChange(checked, node);
            }
        }
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView,
                               ViewGroup parent) {
        final ViewHolder viewHolder;
        // Standard row recycling: views are looked up once per inflated row and cached in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_tree, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_arrows);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (node.getChildren().size() > 0) {
            // A row reused from a leaf drops that leaf's title listener, so a tap on the title
            // reaches the list (expand or collapse) again.
            viewHolder.textView.setOnClickListener(null);
            viewHolder.textView.setClickable(false);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            if (node.isExpand()) {
                viewHolder.imageView.setImageResource(R.mipmap.open_tree);
            } else {
                viewHolder.imageView.setImageResource(R.mipmap.close_tree);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.mipmap.renyuan);
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title has no built-in toggle, so the new state is the inverse of the
                    // box, applied to the node first and then mirrored on the box.
                    boolean cheched = !viewHolder.checkBox.isChecked();
                    firecheck(node, cheched);
                    viewHolder.checkBox.setChecked(cheched);
                }
            });
        }
        viewHolder.textView.setText(node.getName());
        // When a CheckBox's click listener runs, the box has already flipped, so isChecked() is
        // the new state.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firecheck(node, viewHolder.checkBox.isChecked());
            }
        });
        // setChecked does not trigger the click listener, so syncing a recycled row to its node
        // here does not call firecheck.
        viewHolder.checkBox.setChecked(node.isSelect());
        return convertView;
    }

    private class ViewHolder {

        TextView textView;
        CheckBox checkBox;
        ImageView imageView;
    }

    public void setOnChangedListener(onChcekChange onCheckChange) {
        mOnCheckChange = onCheckChange;
    }

}
