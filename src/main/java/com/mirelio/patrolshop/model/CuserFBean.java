/*
 * Mutable heading for one role group in the inspector picker: its label, the roleid shared with
 * that group's CuserBean users, and a tick flag.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

/**
 * A role group heading of the inspector picker, built from CuserBean.
 */
public class CuserFBean extends BaseBean {
    private String name;
    private int roleid;
    /**
     * This flag is separate from the users' select flags, and nothing here keeps the two in step.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoleid() {
        return roleid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
