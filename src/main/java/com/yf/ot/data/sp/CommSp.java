/*
 * Keeps app-wide settings in the "common" SharedPreferences file through SharedPreferUtil: whether
 * this is the first open, a mobile number, and an auth failure reason. Each setting has a getter
 * and a setter, and each setter commits at once.
 */
package com.yf.ot.data.sp;

import android.content.Context;

public class CommSp {
    public static final String PREFERENCE_COMMON_NAME = "common";

    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_AUTH_FAILURE_REASON = "auth_reason";

    public static boolean isFirstOpen(Context context) {
        // Defaults to true, so a fresh install reports a first open until setFirstOpen(false) is
        // saved.
        return SharedPreferUtil.getBoolean(context, PREFERENCE_COMMON_NAME, KEY_FIRST_OPEN, true);
    }

    public static void setFirstOpen(Context context, boolean isFirstOpen) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_COMMON_NAME, KEY_FIRST_OPEN, isFirstOpen);
    }

    public static String getMobile(Context context) {
        // Returns an empty string, not null, when nothing is stored; getAuthFailureReason does the
        // same.
        return SharedPreferUtil.getString(context, PREFERENCE_COMMON_NAME, KEY_MOBILE, "");
    }

    public static String getAuthFailureReason(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_COMMON_NAME, KEY_AUTH_FAILURE_REASON, "");
    }

    public static void setAuthFailureReason(Context context, String reason) {
        SharedPreferUtil.putString(context, PREFERENCE_COMMON_NAME, KEY_AUTH_FAILURE_REASON, reason);
    }

    public static void setMobile(Context context, String mobile) {
        SharedPreferUtil.putString(context, PREFERENCE_COMMON_NAME, KEY_MOBILE, mobile);
    }
}
