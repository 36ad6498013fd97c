/*
 * Loads a bitmap for an ImageView on a background pool and applies it on the main thread. display
 * marks the view with the path, clears it and queues load. load reads the whole file or HTTP body
 * into memory, measures it, picks a power-of-two sample size and decodes it; an .mp4 path yields a
 * video frame instead. The result is shown only if the view's tag still equals the path,
 * optionally wrapped as a rounded or circular drawable. Any failure leaves the view empty.
 */
package com.mirelio.patrolshop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from a file path or an http(s) URL (a video shows its first frame). Loading
 * and decoding run off the main thread; a view that meanwhile got another path keeps that one.
 */
public class ImageUtil {
    /**
     * Cap on the longest decoded side in pixels; sampleSize halves the image until both sides fit.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * At most two loads run at once and the rest queue. The pool is static and is never shut down.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper so that all ImageView changes happen on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void displayImage(Context context, String path, ImageView imageView) {
        display(context, path, imageView, 0);
    }

    public static void displayCornerImage(Context context, String path, ImageView imageView) {
        display(context, path, imageView, 1);
    }

    public static void displayCircleImage(Context context, String path, ImageView imageView) {
        display(context, path, imageView, 2);
    }

    /**
     * shape 0 plain, 1 rounded corners, 2 circle.
     */
    private static void display(Context context, final String path, final ImageView imageView, final int shape) {
        // The tag is the marker the main-thread callback checks. A later call on the same view
        // with another path overwrites it, which makes this load's result be dropped.
        imageView.setTag(path);
        imageView.setImageDrawable(null); // a reused view must not keep the last picture
        // A null or empty path leaves the view cleared and queues no work.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Read on the calling thread and used later for the drawable and its density.
        final Resources resources = context.getResources();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(path);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load, or a view that has since been given another path, keeps
                        // its current image. Two calls with the same path both apply their
                        // results.
                        if (bitmap == null || !path.equals(imageView.getTag())) {
                            return;
                        }
                        if (shape == 0) {
                            imageView.setImageBitmap(bitmap);
                            return;
                        }
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                        if (shape == 2) {
                            drawable.setCircular(true);
                        } else {
                            // This is 6dp in pixels, so a density of 3.0 gives an 18px radius.
                            drawable.setCornerRadius(6 * resources.getDisplayMetrics().density);
                        }
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
        });
    }

    private static Bitmap load(String path) {
        // Only these two prefixes count as remote; every other path is opened as a local file.
        boolean remote = path.startsWith("http://") || path.startsWith("https://");
        try {
            // The suffix check is case-sensitive, and it alone decides whether the path is treated
            // as a video.
            if (path.endsWith(".mp4")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (remote) {
                        // The remote overload takes a header map; an empty map sends no extra
                        // headers.
                        retriever.setDataSource(path, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(path);
                    }
                    // This frame is returned at full size and does not go through sampleSize. A
                    // null frame propagates and nothing is shown.
                    return retriever.getFrameAtTime();
                } finally {
                    // The retriever is released in finally, so it is freed even when setDataSource
                    // throws.
                    retriever.release();
                }
            }
            HttpURLConnection connection = null;
            InputStream in;
            if (remote) {
                connection = (HttpURLConnection) new URL(path).openConnection();
                // Allows 15 s to connect and 30 s for each read before an exception ends the load
                // with null.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                // The loop stops when read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Runs even when reading fails, so the stream is closed and the connection
                // released on every path.
                in.close();
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The whole body is kept in memory because it is decoded twice: first for its bounds,
            // then for its pixels.
            byte[] bytes = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // For a 4000x3000 image: 4000/1 and 4000/2 are still above 1280, while 4000/4 = 1000
            // fits, so the size is 4 and the result is about 1000x750.
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int size = 1;
        // If the bounds pass failed, outWidth and outHeight are -1, so the loop ends at 1 and the
        // second decode returns null.
        while (options.outWidth / size > MAX_SIDE || options.outHeight / size > MAX_SIDE) {
            // Doubling keeps the result a power of two: 1, 2, 4, 8 and so on.
            size *= 2;
        }
        return size;
    }
}
