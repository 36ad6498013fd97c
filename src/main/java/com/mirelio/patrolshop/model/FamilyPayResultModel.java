/*
 * Holds payment result values in public fields, with no accessors or logic.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

public class FamilyPayResultModel extends BaseBean {
    public String orderid;
    public String error;
    public long amount;
    public int paycode;
    public int polling;
    public String borderid;
    private int paytype;
}
