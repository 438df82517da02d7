/*
 * Switches the status bar to dark icons and text on a light background. It first tries one
 * vendor-specific window API, then a second one, both through reflection, and otherwise uses the
 * platform light-status-bar flag on API 23 and up. setStatusBarMode returns a code telling which
 * route took effect.
 */
package com.yf.ot.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具类
 */

public class StatusBarUtils {

    /**
     * Returns 0 when nothing applied (below API 19, or every route failed), 1 for the first
     * reflective route, 2 for the second, and 3 for the platform flag; the routes are tried in
     * that order and the first success stops the search.
     */
    public static int setStatusBarMode(Activity activity) {
        // 开启沉浸模式
        int mode = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiStatusBarDarkMode(activity, true)) {
                // MIUI
                mode = 1;
            } else if (setMeizuStatusBarDarkMode(activity.getWindow(), true)) {
                // Flyme
                mode = 2;
            } else if (Build.VERSION.SDK_INT >= 23) {
                // Android 6.0
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                mode = 3;
            }
        }
        return mode;
    }

    /* MIUI：可以将状态栏文字及图标透明化
     *
     * true : 状态栏全透明，状态栏文字黑色
     * false : 状态栏半透明，状态栏文字白色
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                // The flag value and the setExtraFlags method exist only on some builds; if either
                // lookup fails, the exception lands in the catch and the method returns false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags(value, mask): passing the flag as the value sets the bit, and
                // passing 0 clears it, while the mask limits the change to that one bit.
                if (darkmode) {
                    // 状态栏全透明
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    // 状态栏半透明
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                // 开启失败
                return false;
            }

            // Once the reflective call has succeeded, the platform flags are also set on API 23
            // and up; failures here are ignored, so the result stays true.
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (darkmode) {
                        // Android 6.0 及以上
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // 清除系统UI标志
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * FlyMe：可以将状态栏文字及图标透明化
     * true : 状态栏透明，状态栏文字黑色
     * false : 状态栏半透明，状态栏文字白色
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean darkmode) {
        if (window == null) {
            return false;
        }
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are looked up by their declared names and made accessible; if either is
            // missing, the catch leaves result false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlag = WindowManager.LayoutParams.class.getDeclaredField("");
            darkFlag.setAccessible(true);
            meizuFlag.setAccessible(true);
            // The bit is read from a static field, so null is passed as the instance; the flag
            // word is read from this window's own layout params.
            int darkBit = darkFlag.getInt(null);
            int flags = meizuFlag.getInt(lp);
            if (darkmode) {
                flags |= darkBit;
            } else {
                flags &= (~darkBit);
            }
            meizuFlag.setInt(lp, flags);
            // setAttributes must be called for the changed flag word to reach the window.
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

}
