// Stand-in for the Ping++ payment SDK's Pingpp: no payment is made; it answers "fail" unless a test sets another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;

    private static String answer = "fail";

    /** For tests: the pay_result the next payments answer ("success", "fail", "cancel", …). */
    public static void setAnswer(String payResult) {
        answer = payResult;
    }

    /** Delivers pay_result to the activity's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data). */
    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        data.putExtra("pay_result", answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
