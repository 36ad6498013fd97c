/*
 * ItemDecoration that reserves a fixed pixel gap through getItemOffsets; RecyclerView adds the
 * returned rect to each item's bounds.
 */
package com.android.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty space of the given size (px) after each item: below it in a vertical list, right of it in
 * a horizontal one.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;

    public RecyclerSpace(Context context, int orientation, int size) {
        mOrientation = orientation;
        mSize = size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only LinearLayoutManager.VERTICAL picks the bottom gap, and any other value is treated
        // as horizontal; every item gets the gap, the last one included.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }
}
