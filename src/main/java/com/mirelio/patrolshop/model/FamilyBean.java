/*
 * Summary of one banquet order. The status is an int matching a FamilyOrderEnmu id, and the three
 * amounts are long cents.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

/**
 * One banquet order of fpy/v2/order/queryList. Money fields are in cents.
 */
public class FamilyBean extends BaseBean {
    private String orderNo;
    private String name;
    private String mobile;
    private String useTime;
    /**
     * Test it with FamilyOrderEnmu.isFamilyFree or isFamilyWeikuan instead of literal numbers.
     */
    private int status;
    /**
     * Divide by 100 for display, so 12550 shows as 125.50. The same holds for costAmount and
     * lastAmount.
     */
    private long amount;
    private long costAmount;
    private long lastAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUseTime() {
        return useTime;
    }

    public int getStatus() {
        return status;
    }

    public long getAmount() {
        return amount;
    }

    public long getCostAmount() {
        return costAmount;
    }

    public long getLastAmount() {
        return lastAmount;
    }
}
