/*
 * onMeasure and onLayout apply the same wrapping rule, so the measured size matches where children
 * are placed. A new row starts when the row already has a child and the next child plus the gap
 * would pass the inner width. The 6 dp gap sits both between children in a row and between rows.
 * GONE children take no space in either pass.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays its children out left to right and starts a new row when the next one doesn't fit.
 * addLablesLayout fills it with one small label per name.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Gap in whole pixels, fixed at construction.
     */
    private final int mSpace;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(6);
    }

    /**
     * Converts dp to whole pixels for the current display density.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the labels with the given names.
     */
    public void addLablesLayout(List<?> names) {
        removeAllViews();
        if (names == null) {
            return;
        }
        for (Object name : names) {
            // Null, empty and whitespace-only entries are skipped; any other object shows its
            // trimmed String.valueOf text.
            if (name == null || String.valueOf(name).trim().length() == 0) {
                continue;
            }
            TextView label = new TextView(getContext());
            label.setText(String.valueOf(name).trim());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(0xFF2A7BE4);
            label.setSingleLine(true);
            label.setPadding(dp(8), dp(2), dp(8), dp(2));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(10));
            background.setStroke(dp(1), 0xFF2A7BE4);
            background.setColor(0xFFEAF2FD);
            label.setBackground(background);
            addView(label);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured with this view's own specs, so a child can be as wide as the
            // whole row.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // An empty row never wraps, so an overwide child gets a row to itself. Example: with
            // maxWidth 300, a gap of 10 and widths 120, 120, 80, the sum 120+10+120=250 fits, but
            // 250+10+80=340 does not, so the 80 starts row two.
            if (lineWidth > 0 && lineWidth + mSpace + cw > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + mSpace;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? mSpace : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last row is closed here, because the loop only closes a row when it wraps.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // resolveSize caps the content size at an AT_MOST limit and takes the given size under
        // EXACTLY.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inner right edge in this view's own coordinates.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x past the left padding means the row is not empty. Because x already includes the
            // trailing gap, this test equals the measure pass's lineWidth + mSpace + cw > maxWidth
            // when the laid-out width equals the measured one.
            if (x > getPaddingLeft() && x + cw > right) {
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            // lineHeight tracks the tallest child in the row and sets the next row's offset.
            x += cw + mSpace;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
