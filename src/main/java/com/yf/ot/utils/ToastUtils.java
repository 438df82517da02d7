/*
 * Shows toasts with a custom duration by keeping a single shared Toast and posting a delayed
 * cancel on the main-thread Handler. A new toast cancels the current one and its pending hide
 * before it is shown.
 */
package com.yf.ot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Bound to the main looper, so the delayed hide always runs on the UI thread, whichever thread
     * calls showToast.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one toast is tracked at a time; both the hide runnable and showToast clear it.
     */
    private static Toast toast;
    /**
     * The default display time in milliseconds, used when no delay is given.
     */
    private static final int LONG_DELAY = 2500;
    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }
    };

    public static void showToast(Context context, int msgResourcesId) {
        showToast(context, msgResourcesId, LONG_DELAY);
    }

    public static void showToast(Context context, int msgResourcesId, int delay) {
        if (context != null) {
            String msg = context.getString(msgResourcesId);
            showToast(context, msg, delay);
        }
    }

    public static void showToast(Context context, CharSequence msg) {
        showToast(context, msg, LONG_DELAY);
    }

    /**
     * 显示Toast，并在delay毫秒后取消
     *
     * @param context
     * @param msg
     * @param delay
     */
    public static void showToast(Context context, CharSequence msg, int delay) {
        if (context != null) {
            // Dropping the pending hide keeps an earlier toast's timer from cutting the new one
            // short.
            handler.removeCallbacks(hideToastRunnable);
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            // LENGTH_LONG sets the longest system duration, and the posted cancel then trims it to
            // delay milliseconds, 2500 by default.
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            handler.postDelayed(hideToastRunnable, delay);
            toast.show();
        }
    }

}
