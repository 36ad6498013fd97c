/*
 * Holds filter values in public fields: the times start null, the text filters start empty,
 * orderName has a preset label, and orderId starts at 100.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

public class ScreenModel extends BaseBean {
    public String startTime;
    public String endTime;
    public String orderName ="全部";
    public String contact = "";
    public String mobile = "";
    public String orderNo = "";
    public int orderId = 100;
}
