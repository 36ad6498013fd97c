/*
 * All strokes go into one Path: each finger-down starts a new subpath, and onDraw paints the whole
 * path. isSigned records whether any move or lift happened since the last clear. save draws the
 * same path onto a fresh white bitmap the size of the view, so the file matches what is on screen.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: the finger draws black strokes on white. clear() wipes it; save(path) writes it
 * as a PNG file, and refuses while nothing has been drawn.
 */
public class SignatureView extends View {
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous touch point, used as the control point of the next curve.
     */
    private float mLastX, mLastY;
    /**
     * Set by a move or a lift. A single tap counts as signed, because the lift adds a line to the
     * touch point.
     */
    private boolean isSigned;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the gesture in the middle of a
                    // stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Quadratic segments through the midpoints keep the stroke smooth.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                isSigned = true;
                break;
            case MotionEvent.ACTION_UP:
                // Ends the stroke at the lift point, closing the gap left after the last midpoint.
                mPath.lineTo(x, y);
                isSigned = true;
                break;
            // Other actions, such as a cancel or a second pointer, leave the path unchanged and
            // are not consumed.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void clear() {
        // reset drops every subpath at once.
        mPath.reset();
        isSigned = false;
        invalidate();
    }

    /**
     * Returns false when nothing is signed, the view has no size yet, or the file can't be written.
     */
    public boolean save(String path) {
        if (!isSigned || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        // The path's coordinates are view-local, so at the view's size they map one to one onto
        // the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap starts transparent, and the view's background is not drawn here, so the
        // canvas is filled white first.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is not checked; if the folder is still missing, opening the stream
            // throws and save returns false.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The bitmap is recycled in finally, after compressing, on every path.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
