/*
 * Static holders for screen density, width and height; each is zero until assigned.
 */
package com.yf.ot.global;

public class ScreenMetrics {

    public static float density;
    public static int width;
    public static int height;
}
