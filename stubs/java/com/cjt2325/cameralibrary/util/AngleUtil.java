/*
 * Stand-in for the camera library helper com.cjt2325.cameralibrary.util.AngleUtil (the locally
 * added watermark call): draws text lines onto the bottom-left of a copy of a photo.
 */
package com.cjt2325.cameralibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class AngleUtil {

    /** Returns a copy of the bitmap with one line per mark at its bottom-left; null for null. */
    public static Bitmap addWaterMark(Bitmap source, List<String> marks, Context context) {
        if (source == null) {
            return null;
        }
        Bitmap marked = source.copy(Bitmap.Config.ARGB_8888, true);
        if (marks == null || marks.isEmpty()) {
            return marked;
        }
        Canvas canvas = new Canvas(marked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float textSize = Math.max(12, Math.min(marked.getWidth(), marked.getHeight()) / 25f);
        paint.setTextSize(textSize);
        paint.setShadowLayer(textSize / 8, 1, 1, Color.BLACK);
        float margin = textSize / 2;
        float y = marked.getHeight() - margin - textSize * 1.3f * (marks.size() - 1);
        for (String mark : marks) {
            canvas.drawText(mark, margin, y, paint);
            y += textSize * 1.3f;
        }
        return marked;
    }
}
