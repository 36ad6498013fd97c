/*
 * Writes bitmaps to disk. saveImageToPath creates the folder if needed, names the file by the
 * current time in milliseconds and picks the format from the bitmap's alpha. saveWateredView
 * points it at the shared pictures directory and turns the file into a path string.
 */
package com.android.library.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Saves the bitmap as a new file in dir (PNG when it has transparency, else JPEG) and returns
     * the file, or null when it could not be written.
     */
    public static File saveImageToPath(String dir, Bitmap bitmap) {
        if (dir == null || bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // An existing folder is used as is; a folder that cannot be created ends the call with
        // null before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // JPEG has no alpha channel, so bitmaps with transparency go to PNG to keep it; the
        // quality of 100 is ignored for PNG.
        boolean png = bitmap.hasAlpha();
        File file = new File(folder, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                // A failed compress leaves a partial file, so it is removed before null is
                // returned.
                file.delete();
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            // Closing in finally covers both the success and the failure returns.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Saves a watermarked picture into the pictures folder; returns its path, or "" on failure. */
    public static String saveWateredView(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = dir == null ? null : saveImageToPath(dir.getAbsolutePath(), bitmap);
        return file == null ? "" : file.getAbsolutePath();
    }
}
