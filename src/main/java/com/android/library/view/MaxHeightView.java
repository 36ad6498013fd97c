/*
 * Caps a FrameLayout's measured height at a pixel limit worked out once, in the constructor. The
 * limit comes from two optional XML attributes, a fraction of the default display height and an
 * absolute dimension, which init combines into mMaxHeight. onMeasure then clamps whatever height
 * the parent offers to that limit before normal FrameLayout measuring. Screen size changes after
 * construction do not move the limit.
 */
package com.android.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.library.R;

public class MaxHeightView extends FrameLayout {
    /**
     * ratio of screen height
     */
    private float mMaxRatio = DEFAULT_MAX_RATIO;
    /**
     * max height
     */
    private float mMaxDimen = DEFAULT_MAX_DIMEN;
    /**
     * final height
     */
    private float mMaxHeight;

    /**
     * ratio of screen height when no attribute is set
     */
    private static final float DEFAULT_MAX_RATIO_WITHOUT_ARGU = 0.6f;
    /**
     * Zero means an attribute was not given; only values above zero count as set, so negative
     * values are treated as absent.
     */
    private static final float DEFAULT_MAX_RATIO = 0.0f;
    private static final float DEFAULT_MAX_DIMEN = 0.0f;

    public MaxHeightView(Context context) {
        super(context);
        mMaxHeight = 0.0f;
        init();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxHeight = 0.0f;
        // Attributes must be read before init, which turns them into the final limit.
        this.initAttrs(context, attrs);
        this.init();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttrs(context, attrs);
        this.init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        // getIndexCount covers only attributes present in the XML, so an absent one keeps its zero
        // default.
        int N = t.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = t.getIndex(i);
            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                mMaxRatio = t.getFloat(attr, DEFAULT_MAX_RATIO);
            } else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                mMaxDimen = t.getDimension(attr, DEFAULT_MAX_DIMEN);
            }
        }
        // The TypedArray must be recycled once its values have been read.
        t.recycle();
    }

    private void init() {
        // With a display height of 2000 px: ratio 0.5 alone gives 1000; dimension 800 alone gives
        // 800; both give min(800, 1000) = 800; neither gives the default 0.6 × 2000 = 1200.
        if (mMaxDimen > DEFAULT_MAX_DIMEN || mMaxRatio > DEFAULT_MAX_RATIO) {
            if (mMaxDimen <= DEFAULT_MAX_DIMEN && mMaxRatio > DEFAULT_MAX_RATIO) {
                mMaxHeight = mMaxRatio * getScreenHeight(getContext());
            } else if (mMaxDimen > DEFAULT_MAX_DIMEN && mMaxRatio <= DEFAULT_MAX_RATIO) {
                mMaxHeight = mMaxDimen;
            } else {
                mMaxHeight = Math.min(mMaxDimen, mMaxRatio * getScreenHeight(getContext()));
            }
        } else {
            mMaxHeight = DEFAULT_MAX_RATIO_WITHOUT_ARGU * (getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An unspecified height (as in a scrolling parent) becomes at most the cap; otherwise the
        // incoming mode is kept and only the size is clamped. The cast drops the fraction, so a
        // cap of 1200.7 becomes 1200.
        if (heightMode == MeasureSpec.EXACTLY) {
            // An exact height above the cap shrinks to it but stays EXACTLY, so the view ends up
            // exactly at the cap.
            heightSize = heightSize <= mMaxHeight ? heightSize : (int) mMaxHeight;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) mMaxHeight;
            heightMode = MeasureSpec.AT_MOST;
        }
        // Example: the parent allows up to 1500 px and the cap is 1200, so the content may use at
        // most 1200.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = heightSize <= mMaxHeight ? heightSize : (int) mMaxHeight;
        }

        int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecNew);
    }

    @SuppressWarnings("deprecation")
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Returns the default display's height in pixels.
        return display.getHeight();
    }
}
