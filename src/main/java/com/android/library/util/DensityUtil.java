/*
 * Converts between pixels and dp using the display density, looks up the status bar height, and
 * multiplies decimals.
 */
package com.android.library.util;

import android.content.Context;

import java.math.BigDecimal;

public class DensityUtil {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 90dp at density 2.75 is
        // 247.5, which gives 248px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** px to dp, rounded. */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** Height of the status bar in px, 0 when the system does not give one. */
    public static int getStateBar(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Exact product of two decimals, e.g. 19.99 × 100 = 1999. */
    public static double mul(double v1, double v2) {
        // Going through Double.toString makes BigDecimal use the short decimal text, such as 19.99
        // rather than its binary expansion, which avoids the small error plain double
        // multiplication can give.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
