/*
 * Overlays lines of text onto an image loaded from a file path and saves the result to external
 * storage. setMarks must be called first to supply the text lines and the source path.
 * getTextBitmap lays the lines out on a transparent strip and wraps any line that is too wide.
 * getBitmapWithWaterMark draws the source image and then that strip along its bottom-left edge.
 * saveWateredView writes the combined image and returns the saved file's path.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;

import com.android.library.util.FileUtils;
import com.mirelio.patrolshop.R;

import java.io.File;
import java.util.List;

public class WaterMarkView {
    Context mContext;
    /**
     * Each entry starts on a new row and wraps onto further rows when it is too wide.
     */
    private List<String> mMarks;
    private String  sourcePath;

    public WaterMarkView(Context c) {
        this.mContext = c;
    }

    public void setMarks(List<String> values, String sourcePath) {
        this.mMarks = values;
        this.sourcePath = sourcePath;
    }

    /**
     * Decodes the source only to read its size; the strip is 80 px wider than the source. If
     * decodeFile returns null, the getWidth call throws.
     */
    public Bitmap getTextBitmap() {
        if (mMarks == null || mMarks.size() == 0) {
            throw  new NullPointerException("values null");
        }

        Bitmap srcBM = BitmapFactory.decodeFile(sourcePath);
        int bitmapWidth = srcBM.getWidth();
        int bitmapHeight = srcBM.getHeight();

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(mContext.getResources().getColor(R.color.color_ededed));

        // The text size follows the larger dimension: a 2400x1800 image fails the 3000 test,
        // passes the 2000 test and gets size 80.
        if (bitmapWidth > 3000 || bitmapHeight > 3000) {
            p.setTextSize(100);
        } else if (bitmapWidth > 2000 || bitmapHeight > 2000) {
            p.setTextSize(80);
        } else if (bitmapWidth > 1000 || bitmapHeight > 1000) {
            p.setTextSize(50);
        } else if (bitmapWidth > 500 || bitmapHeight > 500) {
            p.setTextSize(30);
        } else {
            p.setTextSize(20);
        }

        // Each row takes the text size plus a 34 px gap; size 50 gives 84.
        int lineHeight = ((int) p.getTextSize() + 34);
        int topSpace = 40;

        int totalHeight = 0;
        float[] widths = new float[1];
        // First pass only counts rows to size the bitmap, using the same breakText calls as the
        // drawing pass so both agree. A 30-character line where 20 fit gives two rows; an empty
        // string still counts one row.
        for (String word : mMarks) {
            while (true) {
                int length = p.breakText(word, true, bitmapWidth - 80, widths);
                totalHeight += lineHeight;
                if (word.length() > length) {
                    word = word.substring(length, word.length());
                } else {
                    break;
                }
            }
        }

        totalHeight +=  topSpace;

        Bitmap textBitMap = Bitmap.createBitmap(bitmapWidth + 80,  totalHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(textBitMap);
        canvas.drawColor(Color.TRANSPARENT);

        // pos is the text baseline, so the first row sits at y=74 and each later row is lineHeight
        // lower.
        int pos = topSpace + 34;

        for (String word : mMarks) {
            while (true) {
                int length = p.breakText(word, true, bitmapWidth - 80, widths);
                // Draws the prefix that fit at x=40; the rest carries to the next row.
                canvas.drawText(word.substring(0, length), 40, pos, p);
                pos += lineHeight;
                if (word.length() > length) {
                    word = word.substring(length, word.length());
                } else {
                    break;
                }
            }

        }

        return textBitMap;
    }

    /**
     * Returns null when marks or path are missing or anything inside the try throws, since the
     * exception is swallowed.
     */
    public Bitmap getBitmapWithWaterMark() {
        try {
            if (mMarks == null || mMarks.size() == 0 ||TextUtils.isEmpty(sourcePath)) {
                throw  new NullPointerException("values null");
            }

            Bitmap watermarkBitmap = getTextBitmap();

            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
            // A new mutable bitmap is needed because Canvas cannot draw onto the immutable decoded
            // one.
            Bitmap newbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

            Canvas cv = new Canvas(newbmp);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);

            cv.drawBitmap(bitmap, new Matrix(), paint);
            // The strip's top is at height minus strip height; a 1000 px image with a 200 px strip
            // puts it at y=800, and its extra width is clipped.
            cv.drawBitmap(watermarkBitmap, 0, bitmap.getHeight() - watermarkBitmap.getHeight(), paint);

            return newbmp;
        } catch (Exception e) {

        }

        return  null;
    }

    /**
     * Returns the saved file's absolute path, or null if watermarking or saving failed.
     */
    public String saveWateredView() {
        Bitmap markedBitmap = getBitmapWithWaterMark();
        if (markedBitmap == null) {
            return null;
        }

        File file = FileUtils.saveImageToPath(Environment.getExternalStorageDirectory().getAbsolutePath(), markedBitmap);
        if (file != null && file.exists() && file.isFile()) {
            // Pixel memory is released only after the file exists; the bitmap must not be used
            // afterwards.
            markedBitmap.recycle();
            return  file.getAbsolutePath();
        }

        return null;
    }


}
