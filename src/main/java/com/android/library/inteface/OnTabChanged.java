/*
 * One-method callback a fragment calls on its host to pass a keyword string.
 */
package com.android.library.inteface;

/**
 * Lets a fragment tell its parent screen about a change.
 */
public interface OnTabChanged {
    void parentChange(String keyword);
}
