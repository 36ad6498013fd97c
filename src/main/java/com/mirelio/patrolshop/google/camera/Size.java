/*
 * A pixel dimension value type where equality compares width and height exactly, but ordering
 * compares only area. So 1920x1080 and 1080x1920 are unequal, yet compareTo returns 0 for them.
 */
package com.mirelio.patrolshop.google.camera;

/**
 * An immutable width x height in pixels, ordered by area.
 */
public class Size implements Comparable<Size> {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return mWidth == size.mWidth && mHeight == size.mHeight;
    }

    @Override
    public int hashCode() {
        // For example, 1920x1080 hashes to 1920*31+1080 = 60600.
        return mWidth * 31 + mHeight;
    }

    @Override
    public int compareTo(Size another) {
        // The products are taken as long, so sides such as 50000x50000 cannot overflow int.
        return Long.compare((long) mWidth * mHeight, (long) another.mWidth * another.mHeight);
    }
}
