/*
 * Binds each tail payment of a banquet order to a row showing its number, amount, payment type,
 * pay time and a status label. The label is chosen by comparing the status with the
 * StringUtils.FamilyPayResult codes.
 */
package com.mirelio.patrolshop.adapter;

import com.android.library.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.FamilyDeyailBean;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.utils.Utils;

/**
 * Tail payments (尾款) of a banquet order; status is the pay result code.
 */
public class FamilyDetailWeikuanAdapter extends BaseAdapter<FamilyDeyailBean.LastOrderBean, BaseViewHolder> {

    public FamilyDetailWeikuanAdapter() {
        super(R.layout.item_family_weikuan);
    }

    @Override
    public void fillData(BaseViewHolder helper, FamilyDeyailBean.LastOrderBean item) {
        // A status that matches none of the three codes leaves the status text empty, not stale
        // from an earlier recycled row.
        String state = "";
        if (item.status == StringUtils.FamilyPayResult.PAY_ING) {
            state = "支付中";
        } else if (item.status == StringUtils.FamilyPayResult.PAY_FAIL) {
            state = "支付失败";
        } else if (item.status == StringUtils.FamilyPayResult.PAY_SUCCESS) {
            state = "支付成功";
        }
        helper.setText(R.id.orderNo, "尾款单号：" + item.orderNo)
                .setText(R.id.amount, "￥" + Utils.divToString(item.amount))
                .setText(R.id.paytype, Utils.getFamilyPayType(item.payment))
                .setText(R.id.time, item.payTime)
                .setText(R.id.status, state);
    }
}
