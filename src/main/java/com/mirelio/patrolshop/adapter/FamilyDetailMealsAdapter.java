/*
 * Binds each meal of a banquet order to a row showing its rounded picture, its name, its count as
 * "x<amount>" and its price. The price is formatted by Utils.divToString and shown after a ￥ sign.
 */
package com.mirelio.patrolshop.adapter;

import com.android.library.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.FamilyDeyailBean;
import com.mirelio.patrolshop.utils.ImageUtil;
import com.mirelio.patrolshop.utils.Utils;

/**
 * Meals of a banquet order: picture, name, count and unit price.
 */
public class FamilyDetailMealsAdapter extends BaseAdapter<FamilyDeyailBean.DetailBean, BaseViewHolder> {

    public FamilyDetailMealsAdapter() {
        super(R.layout.item_family_meal);
    }

    @Override
    public void fillData(BaseViewHolder helper, FamilyDeyailBean.DetailBean item) {
        helper.setText(R.id.name, item.name)
                .setText(R.id.count, "x" + item.amount)
                .setText(R.id.price, "￥" + Utils.divToString(item.price));
        // The context comes from the row view, because the adapter keeps no Context of its own.
        ImageUtil.displayCornerImage(helper.itemView.getContext(), item.img, helper.getView(R.id.image));
    }
}
