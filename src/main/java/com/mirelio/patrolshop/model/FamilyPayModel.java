/*
 * Holds a payment option as public payType, drawable and name fields, set by the constructor.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

public class FamilyPayModel extends BaseBean {

    public int drawable, payType;
    public String name;

    /**
     * Arguments come in the order payType, drawable, name, which is not the order the fields are
     * declared in.
     */
    public FamilyPayModel(int payType, int drawable, String name) {
        this.payType = payType;
        this.drawable = drawable;
        this.name = name;

    }

}
