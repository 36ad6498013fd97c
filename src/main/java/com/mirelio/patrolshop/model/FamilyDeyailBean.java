/*
 * Holds one order as public fields that callers read and write directly, with detail and lastOrder
 * kept as lists of inner-class entries. There are no accessors and no logic.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.util.List;

public class FamilyDeyailBean extends BaseBean {
    public String orderNo;
    public String name;
    public String mobile;
    public int status;
    public int number;
    public int payment;
    /**
     * These money-like fields are longs, while number and the inner amount fields are ints, so
     * arithmetic mixing them widens to long.
     */
    public long amount;
    public long costAmount;
    public long lastAmount;
    public long returnAmount;
    public String createTime;
    public String orderRemarks;
    public List<DetailBean> detail;
    public String useAddress;
    public String remarks;
    public long cash;
    public long subsidy;
    public List<LastOrderBean> lastOrder;
    public String useTime;
    public String shopContact;
    public String shopName;
    public String returnTime;

    /**
     * DetailBean and LastOrderBean are non-static inner classes, so each instance is bound to a
     * FamilyDeyailBean.
     */
    public class DetailBean {
        public String id;
        public String name;
        public long price;
        public int amount;
        public String img;
    }

    public class LastOrderBean {
        public String orderNo;
        public int status;
        public int amount;
        public String mobile;
        public String payTime;
        public int payment;
    }
}
