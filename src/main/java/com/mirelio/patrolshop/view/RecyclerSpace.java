/*
 * getItemOffsets reserves mItemSize pixels after every item, the last one included, and onDraw
 * fills that space for each attached child with mPaint. The paint is transparent until
 * setItemColor is called. Any orientation other than VERTICAL is handled as horizontal.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap after each item of a linear list (below it when vertical, right of it when horizontal),
 * painted in the item colour. The size is in pixels, 1 dp until setItemSize.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private int mItemSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerSpace(Context context, int orientation) {
        mOrientation = orientation;
        // Density gives pixels per dp, rounded with a minimum of 1: a density of 2.75 gives 3 px,
        // and 0.75 gives 1 px.
        mItemSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Takes pixels, not dp. It applies from the next layout, when offsets are asked for again.
     */
    public void setItemSize(int itemSize) {
        mItemSize = itemSize;
    }

    public void setItemColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mItemSize);
        } else {
            outRect.set(0, 0, mItemSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // RecyclerView gives its children RecyclerView.LayoutParams, which hold the margins
            // used below.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The gap starts just past the child's bottom margin, where the reserved offset
                // begins.
                int top = child.getBottom() + lp.bottomMargin;
                // Spans the parent's width inside its horizontal padding. Since onDraw runs before
                // the children draw, items paint over any overlap.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mItemSize, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mItemSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
