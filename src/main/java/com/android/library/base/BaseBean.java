/*
 * Empty Serializable root type for response beans, with a fixed version id of 1 for its own
 * serialized form.
 */
package com.android.library.base;

import java.io.Serializable;

/**
 * Base of the response beans. Beans travel between screens as Serializable extras.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
