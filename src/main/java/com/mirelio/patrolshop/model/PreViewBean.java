/*
 * Client-built group of report preview items. It holds a severity label, the TaskPreViewBean items
 * that belong to it and a count, all set through setters.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

import java.util.List;

/**
 * One severity group (轻微 / 一般 / 严重) of the report preview with its items.
 */
public class PreViewBean extends BaseBean {
    private String type;
    private List<TaskPreViewBean.DataBean.ListBean.ClistBean> clist;
    /**
     * This is not derived from clist: setting one does not update the other, so whoever fills the
     * bean must keep them consistent.
     */
    private int number;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TaskPreViewBean.DataBean.ListBean.ClistBean> getClist() {
        return clist;
    }

    public void setClist(List<TaskPreViewBean.DataBean.ListBean.ClistBean> clist) {
        this.clist = clist;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
