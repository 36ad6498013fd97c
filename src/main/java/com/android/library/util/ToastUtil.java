/*
 * Shows a short toast from any thread, always on the main looper and with the application context.
 */
package com.android.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts. A null context or empty text shows nothing; calls from other threads are posted
 * to the main thread.
 */
public class ToastUtil {

    public static void show(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context outlives a finishing activity, which matters when the toast is
        // posted for later.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Toasts are made on the main thread here, because Toast needs a Looper on the calling
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
