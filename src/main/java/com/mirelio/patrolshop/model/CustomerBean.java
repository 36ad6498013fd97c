/*
 * One choice in a wheel picker, held as two public mutable fields set by the constructor.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

/**
 * One choice of CustomerDialog: an id and the name shown on the wheel.
 */
public class CustomerBean extends BaseBean {
    /**
     * The value to use once the choice is picked; name is only the label.
     */
    public int id;
    public String name;

    public CustomerBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
