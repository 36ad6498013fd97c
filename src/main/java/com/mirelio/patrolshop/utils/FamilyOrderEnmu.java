/*
 * Maps the int status of a banquet order to a label. The helper methods answer the two cases that
 * change how an order is shown.
 */
package com.mirelio.patrolshop.utils;

/**
 * Statuses of a banquet order as the fpy backend sends them (FamilyBean / FamilyDeyailBean
 * status). Free (免单) and tail-payment (尾款) orders carry no meals of their own: their detail
 * hides meals, use time, refund and tail payment, and shows the consumed or the tail amount.
 */
public enum FamilyOrderEnmu {
    /**
     * The ids skip 3, so a status of 3 matches none of these constants.
     */
    ORDER_1(1, "待支付"),
    ORDER_2(2, "已支付"),
    ORDER_4(4, "已退款"),
    ORDER_5(5, "退款中"),
    ORDER_6(6, "免单"),
    ORDER_7(7, "尾款");

    private final int id;
    /**
     * This label is what getName returns, which is different from the enum's own name(), such as
     * "ORDER_6".
     */
    private final String name;

    FamilyOrderEnmu(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares the raw int against the id, so an unknown status such as 3 is simply false for both
     * checks.
     */
    public static boolean isFamilyFree(int status) {
        return status == ORDER_6.id;
    }

    public static boolean isFamilyWeikuan(int status) {
        return status == ORDER_7.id;
    }
}
