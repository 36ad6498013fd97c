/*
 * Callback interface with three no-argument click hooks for implementers to fill in.
 */
package com.mirelio.patrolshop.lnterface;

public interface DialogClickListener {
    void onOneClick();
    void onTopClick();
    void onButtomClick();

}
