/*
 * Runtime-retained method annotation read by ViewUtils.injectEvents; one method may list several
 * view ids and then serves all of them.
 */
package com.android.library.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that ViewUtils calls, with the clicked view, when a view with one of these ids
 * is clicked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
