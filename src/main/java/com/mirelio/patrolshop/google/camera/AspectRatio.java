/*
 * Keeps a width:height ratio reduced by its greatest common divisor, so equal ratios give equal
 * objects and can serve as map keys.
 */
package com.mirelio.patrolshop.google.camera;

/**
 * A width:height ratio kept in lowest terms, so 1920:1440 and 4:3 are equal.
 */
public class AspectRatio {

    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public static AspectRatio of(int x, int y) {
        // For example, of(1920, 1440) finds a gcd of 480 and keeps 4:3.
        int gcd = gcd(x, y);
        return new AspectRatio(x / gcd, y / gcd);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        // gcd(0, 0) returns 1 instead of 0, so of(0, 0) gives 0:0 instead of dividing by zero.
        return a == 0 ? 1 : a;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio ratio = (AspectRatio) o;
        return mX == ratio.mX && mY == ratio.mY;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal ratios always hash alike.
        return mX * 31 + mY;
    }
}
