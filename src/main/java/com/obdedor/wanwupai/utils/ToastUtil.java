/*
 * Shows a short toast using the application context, either straight away or by posting it to a
 * Handler on the main looper.
 */
package com.obdedor.wanwupai.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtil {

    public static void s(final Context context, final String message) {
        if (context == null) {
            return;
        }
        // The application context outlives any activity, so a toast posted from a background
        // thread does not hold onto a screen that has already closed.
        final Context app = context.getApplicationContext();
        // When the caller is already on the main thread, the toast is shown at once rather than
        // being queued behind other posted work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
