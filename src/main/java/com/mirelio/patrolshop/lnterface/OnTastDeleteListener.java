/*
 * Single-method callback interface exposing one no-argument Delete hook for implementers.
 */
package com.mirelio.patrolshop.lnterface;

public interface OnTastDeleteListener {
    void Delete();
}
