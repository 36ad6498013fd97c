/*
 * Runtime-retained field annotation read by ViewUtils.injectFields; the field's declared type must
 * accept the found view, or the field stays unset.
 */
package com.android.library.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that ViewUtils sets to the view with this id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
