/*
 * Binds each PermissionBean to a tile showing its name and its icon. The icon is taken as a
 * drawable resource id.
 */
package com.mirelio.patrolshop.adapter;

import android.widget.ImageView;

import com.android.library.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.PermissionBean;

/**
 * Tiles of PersonPermissionActivity: icon and name of each permission.
 */
public class PermissionAdapter extends BaseAdapter<PermissionBean, BaseViewHolder> {

    public PermissionAdapter() {
        super(R.layout.item_permission);
    }

    @Override
    public void fillData(BaseViewHolder helper, PermissionBean item) {
        helper.setText(R.id.name, item.getName());
        ImageView icon = helper.getView(R.id.icon);
        // getIcon() is used as a resource id, so it must name a drawable, not a URL or path.
        icon.setImageResource(item.getIcon());
    }
}
