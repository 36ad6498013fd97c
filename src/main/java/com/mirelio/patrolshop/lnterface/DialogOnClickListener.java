/*
 * Single-method callback interface whose onClick takes no arguments and returns nothing.
 */
package com.mirelio.patrolshop.lnterface;

public interface DialogOnClickListener {
    void onClick();
}
