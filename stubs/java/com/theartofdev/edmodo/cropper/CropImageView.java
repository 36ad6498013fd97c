/*
 * Stand-in for Android-Image-Cropper 2.x (com.theartofdev.edmodo.cropper.CropImageView): shows an
 * image loaded from a Uri (fit-centered) under a rectangular crop window that the finger moves,
 * or resizes from a corner; the window keeps the set aspect ratio. saveCroppedImageAsync writes
 * the part under the window as a JPEG. Loading and saving run off the main thread and report to
 * the listeners on it. setWidth / setHeight size the view. No zoom. Usable from XML. Written from
 * this app's callers; only the members they use.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bare View that draws the bitmap itself; the library's CropImageView is a FrameLayout holding
 * an image view, a crop overlay and a progress bar.
 */
public class CropImageView extends View {
    /**
     * Each of these enums has one value here; the library also offers other scale types, an oval
     * crop shape and the guideline modes ON and ON_TOUCH.
     */
    public enum ScaleType { FIT_CENTER }

    public enum CropShape { RECTANGLE }

    public enum Guidelines { OFF }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Carries only the source Uri and the error here; the library's result also gives the saved
     * Uri, the bitmap and the crop rectangle.
     */
    public static class CropResult {
        private final Uri originalUri;
        private final Exception error;

        CropResult(Uri originalUri, Exception error) {
            this.originalUri = originalUri;
            this.error = error;
        }

        /** The Uri the image was loaded from. */
        public Uri getOriginalUri() {
            return originalUri;
        }

        /** Why the crop was not saved; null when it was. */
        public Exception getError() {
            return error;
        }
    }

    private static final int MAX_SIDE = 2048;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mImageToView = new Matrix();
    private Bitmap mBitmap;
    private Uri mImageUri;
    /** Crop window in the bitmap's pixels. */
    private final RectF mCrop = new RectF();
    private int mAspectX = 1, mAspectY = 1;
    private boolean mShowCropOverlay = true;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;
    private float mLastX, mLastY;
    private boolean mResizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShade.setColor(Color.argb(119, 0, 0, 0));
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    // ---- settings (one scale type, shape and guideline style; no zoom, no progress bar) ----

    public void setScaleType(ScaleType scaleType) {
    }

    /**
     * These setters ignore their argument here, while the library applies the crop shape,
     * guidelines, multi-touch, progress bar and zoom settings.
     */
    public void setCropShape(CropShape cropShape) {
    }

    public void setGuidelines(Guidelines guidelines) {
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
    }

    public void setShowProgressBar(boolean showProgressBar) {
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    public void setMaxZoom(int maxZoom) {
    }

    /** Fixes the crop window's width:height ratio. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Values below 1 become 1 here; the library throws IllegalArgumentException for a ratio
        // side that is not positive.
        mAspectX = Math.max(1, aspectRatioX);
        mAspectY = Math.max(1, aspectRatioY);
        resetCropWindow();
        invalidate();
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        mShowCropOverlay = showCropOverlay;
        invalidate();
    }

    /** Sets the view's height in pixels. */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** Sets the view's width in pixels. */
    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    // ---- load / crop ----

    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    // No EXIF rotation is applied here, while the library turns the loaded image
                    // by its EXIF orientation.
                    bitmap = decode(uri);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final Exception failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImageUri = uri;
                        mBitmap = loaded;
                        resetCropWindow();
                        invalidate();
                        if (mOnSetImageUriCompleteListener != null) {
                            mOnSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        }).start();
    }

    /** Writes the part under the crop window to saveUri as a JPEG. */
    public void saveCroppedImageAsync(final Uri saveUri) {
        final Bitmap source = mBitmap;
        final Rect crop = new Rect();
        mCrop.round(crop);
        final Uri originalUri = mImageUri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    if (source == null || crop.isEmpty()) {
                        throw new IllegalStateException("no image loaded");
                    }
                    Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
                    OutputStream out = "file".equals(saveUri.getScheme())
                            ? new FileOutputStream(new File(saveUri.getPath()))
                            : getContext().getContentResolver().openOutputStream(saveUri);
                    try {
                        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(originalUri, error);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnCropImageCompleteListener != null) {
                            mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        readBitmap(uri, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = readBitmap(uri, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + uri);
        }
        return bitmap;
    }

    private Bitmap readBitmap(Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(new File(uri.getPath()))
                : getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The largest window of the aspect ratio, centered on the image. */
    private void resetCropWindow() {
        if (mBitmap == null) {
            mCrop.setEmpty();
            return;
        }
        float width = mBitmap.getWidth(), height = mBitmap.getHeight();
        float scale = Math.min(width / mAspectX, height / mAspectY);
        float w = mAspectX * scale, h = mAspectY * scale;
        mCrop.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    // ---- drawing and touch ----

    private void updateMatrix() {
        mImageToView.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(mBitmap, mImageToView, null);
        if (!mShowCropOverlay) {
            return;
        }
        RectF window = new RectF();
        mImageToView.mapRect(window, mCrop);
        canvas.drawRect(0, 0, getWidth(), window.top, mShade);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), mShade);
        canvas.drawRect(0, window.top, window.left, window.bottom, mShade);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, mShade);
        canvas.drawRect(window, mBorder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || !mShowCropOverlay) {
            return false;
        }
        updateMatrix();
        Matrix viewToImage = new Matrix();
        mImageToView.invert(viewToImage);
        float[] point = {event.getX(), event.getY()};
        viewToImage.mapPoints(point);
        float touchArea = 24 * getResources().getDisplayMetrics().density / mImageToView.mapRadius(1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch near the bottom-right corner resizes here; the library lets any
                // corner or edge be dragged.
                mResizing = Math.hypot(point[0] - mCrop.right, point[1] - mCrop.bottom) < touchArea * 2;
                mLastX = point[0];
                mLastY = point[1];
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = point[0] - mLastX, dy = point[1] - mLastY;
                if (mResizing) {
                    resizeBy(Math.max(dx / mAspectX, dy / mAspectY), touchArea);
                } else {
                    moveBy(dx, dy);
                }
                mLastX = point[0];
                mLastY = point[1];
                invalidate();
                return true;
        }
        return true;
    }

    /** Moves the window, keeping it on the image. */
    private void moveBy(float dx, float dy) {
        dx = Math.max(-mCrop.left, Math.min(mBitmap.getWidth() - mCrop.right, dx));
        dy = Math.max(-mCrop.top, Math.min(mBitmap.getHeight() - mCrop.bottom, dy));
        mCrop.offset(dx, dy);
    }

    /** Grows or shrinks the window from its bottom-right corner, keeping the aspect ratio. */
    private void resizeBy(float units, float minSide) {
        float maxUnits = Math.min((mBitmap.getWidth() - mCrop.right) / mAspectX, (mBitmap.getHeight() - mCrop.bottom) / mAspectY);
        float minUnits = Math.max((minSide * 2 - mCrop.width()) / mAspectX, (minSide * 2 - mCrop.height()) / mAspectY);
        units = Math.max(minUnits, Math.min(maxUnits, units));
        mCrop.right += units * mAspectX;
        mCrop.bottom += units * mAspectY;
    }
}
