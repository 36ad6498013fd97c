/*
 * Binds each FamilyBean to a banquet order row: order number, state text, customer name, phone and
 * meal time. The amount line is left to Utils.getFamilyAmount, which decides it from the status
 * and the three amounts.
 */
package com.mirelio.patrolshop.adapter;

import android.widget.TextView;

import com.android.library.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.FamilyBean;
import com.mirelio.patrolshop.utils.Utils;

/**
 * Banquet order rows of FamilyActivity. The phone number is a child-click view: tapping it
 * dials the customer.
 */
public class FamilyAdapter extends BaseAdapter<FamilyBean, BaseViewHolder> {

    public FamilyAdapter() {
        super(R.layout.item_family_order);
    }

    @Override
    public void fillData(BaseViewHolder helper, FamilyBean item) {
        helper.setText(R.id.orderNo, "订单号：" + item.getOrderNo())
                .setText(R.id.orderstate, Utils.getFamilyOrderState(item.getStatus()))
                .setText(R.id.username, item.getName())
                .setText(R.id.phone, item.getMobile())
                .setText(R.id.mealtime, "用餐时间：" + item.getUseTime());
        // The view is handed over as a TextView so that Utils can set its text from the order
        // status.
        Utils.getFamilyAmount((TextView) helper.getView(R.id.amount), item.getStatus(),
                item.getCostAmount(), item.getLastAmount(), item.getAmount());
        // Registering the child view sends taps on it to the child-click listener set on this
        // adapter, not to the row's item click.
        helper.addOnClickListener(R.id.phone);
    }
}
