/*
 * Draws a list of items as a vertical wheel and turns touches into a pixel offset, mScrollY, which
 * always settles on a multiple of the item height and so gives the selected position. Touch events
 * move mScrollY directly through scrollWheelTo; on release a tap, a fling or a slow drag hands
 * over to the Scroller, which computeScroll advances frame by frame while the state is SCROLLING.
 * onScrollFinished snaps the offset, returns to IDLE and reports a new position. onDraw only reads
 * mScrollY and mData and draws the rows near the middle.
 */
package com.mirelio.patrolshop.wheeliview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items (each shown by its toString). The selected item sits in the middle
 * between two lines; dragging or flinging scrolls the wheel, which always comes to rest on an
 * item, and a tap on an item above or below scrolls it to the middle. Setting the data or the
 * position from code doesn't call the listener; only a scroll that ends on another item does.
 */
public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /**
     * Sets the wanted height in onMeasure: five rows, so two show above and two below the selected
     * one unless the parent forces another height.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private VelocityTracker mTracker;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    /**
     * Fixed at 2.2 times the text size; for example 17sp at density 2 is 34px text, and 34 × 2.2 =
     * 74.8 rounds to 75px rows.
     */
    private final int mItemHeight;

    /**
     * Raw List whose items are drawn through String.valueOf, so a null item shows as "null".
     */
    private List mData = new ArrayList();
    private int mSelectedPosition;
    /** Scroll offset in pixels; at rest it is mSelectedPosition * mItemHeight. */
    private int mScrollY;
    private int mState = SCROLL_STATE_IDLE;
    private float mDownY, mLastY;
    private boolean isClick;
    private OnWheelChangeListener mOnWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mItemHeight = Math.round(textSize * 2.2f);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFling = configuration.getScaledMinimumFlingVelocity();
        mMaxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        mScroller.forceFinished(true);
        mState = SCROLL_STATE_IDLE;
        // Keeps the old position if the new data still has it, and otherwise moves to the last
        // item.
        mSelectedPosition = clamp(mSelectedPosition);
        mScrollY = mSelectedPosition * mItemHeight;
        // A new layout is requested because the measured width depends on the widest item text.
        requestLayout();
        invalidate();
    }

    /**
     * Positions outside the data are clamped to the first or the last item.
     */
    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        mState = SCROLL_STATE_IDLE;
        mSelectedPosition = clamp(position);
        mScrollY = mSelectedPosition * mItemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelectedPosition;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    /**
     * For example with 10 items, -3 becomes 0 and 12 becomes 9; with no items the bounds cross (0
     * and -1) and the result is 0.
     */
    private int clamp(int position) {
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    /**
     * Largest offset, which puts the last item in the middle; it is 0 for zero or one item.
     */
    private int maxScroll() {
        return Math.max(0, (mData.size() - 1) * mItemHeight);
    }

    private int centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        // One row height is added to the widest text as room on either side of it.
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = centerY();
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int half = mItemHeight / 2;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, mLinePaint);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical middle lands on the row's center, since
        // ascent is negative.
        float baselineOffset = -(fm.ascent + fm.descent) / 2;
        // Rows drawn on each side of the current one: half the view's height in rows plus one, so
        // a partly visible edge row is still drawn; at 375px with 75px rows that is 5 / 2 + 1 = 3.
        int range = (getHeight() / mItemHeight) / 2 + 1;
        int current = Math.round(mScrollY / (float) mItemHeight);
        // The bounds are clamped to the data, so an empty list draws only the two lines.
        for (int i = Math.max(0, current - range); i <= Math.min(mData.size() - 1, current + range); i++) {
            // Item i sits i rows below the first item, shifted up by the scroll; at rest the
            // selected item's center equals centerY.
            float itemCenter = centerY + i * mItemHeight - mScrollY;
            float distance = Math.abs(itemCenter - centerY);
            // The first color is used only while the item's center is within half a row of the
            // middle, that is, between the two lines.
            mPaint.setColor(distance < half ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(String.valueOf(mData.get(i)), centerX, itemCenter + baselineOffset, mPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with empty data lets the touch go to the parents, since there is nothing
        // to scroll.
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops any running fling or snap at its current offset.
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture stays a tap until the finger moves past the touch slop from where it
                // went down; only then does dragging begin.
                if (isClick && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    isClick = false;
                    setState(SCROLL_STATE_DRAGGING);
                }
                if (!isClick) {
                    // A finger moving up lowers getY, so the difference is positive and the wheel
                    // scrolls toward later items.
                    scrollWheelTo(mScrollY + Math.round(mLastY - event.getY()));
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isClick) {
                    // Tap distance from the middle in rows: with 75px rows, a tap 80px below
                    // center rounds 1.07 to 1 and selects the next item.
                    int offset = Math.round((event.getY() - centerY()) / mItemHeight);
                    smoothScrollTo(clamp(Math.round(mScrollY / (float) mItemHeight) + offset));
                } else {
                    mTracker.computeCurrentVelocity(1000, mMaxFling);
                    int velocity = (int) mTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        // The velocity is negated because an upward fling has a negative y
                        // velocity but must raise the offset; the limits keep the fling within the
                        // items.
                        mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, maxScroll());
                        // Comes to rest on an item.
                        mScroller.setFinalY(clamp(Math.round(mScroller.getFinalY() / (float) mItemHeight)) * mItemHeight);
                        setState(SCROLL_STATE_SCROLLING);
                        invalidate();
                    } else {
                        smoothScrollTo(clamp(Math.round(mScrollY / (float) mItemHeight)));
                    }
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                // A cancelled gesture snaps to the nearest item, as a slow release would.
                smoothScrollTo(clamp(Math.round(mScrollY / (float) mItemHeight)));
                break;
        }
        return true;
    }

    private void releaseTracker() {
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }

    private void smoothScrollTo(int position) {
        int target = position * mItemHeight;
        // When already on the target there is no animation, but onScrollFinished still runs, so
        // the state returns to IDLE and a changed position is reported.
        if (target == mScrollY) {
            onScrollFinished();
            return;
        }
        // A 250 ms animation from the current offset; computeScroll drives it only because the
        // state becomes SCROLLING on the next line.
        mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 250);
        setState(SCROLL_STATE_SCROLLING);
        invalidate();
    }

    private void scrollWheelTo(int y) {
        // Clamps every offset, whether from a drag or the Scroller, to 0 through maxScroll; the
        // listener receives the pixel offset, not a position.
        mScrollY = Math.max(0, Math.min(y, maxScroll()));
        if (mOnWheelChangeListener != null) {
            mOnWheelChangeListener.onWheelScrolled(mScrollY);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Without this guard a finished Scroller would call onScrollFinished on every draw, and
        // its invalidate would keep redrawing; it would also snap the wheel in the middle of a
        // drag.
        if (mState != SCROLL_STATE_SCROLLING) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollWheelTo(mScroller.getCurrY());
        }
        if (mScroller.isFinished()) {
            onScrollFinished();
        } else {
            // Asks for another frame, which calls computeScroll again.
            postInvalidateOnAnimation();
        }
    }

    private void onScrollFinished() {
        // Rounds to the nearest row and snaps to it; for example 190px with 75px rows is 2.53,
        // which gives position 3 and offset 225.
        int position = clamp(Math.round(mScrollY / (float) mItemHeight));
        mScrollY = position * mItemHeight;
        setState(SCROLL_STATE_IDLE);
        invalidate();
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelSelected(position);
            }
        }
    }

    private void setState(int state) {
        // Reports only real changes, so repeated MOVE events while DRAGGING don't call the
        // listener each time.
        if (mState != state) {
            mState = state;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelScrollStateChanged(state);
            }
        }
    }
}
