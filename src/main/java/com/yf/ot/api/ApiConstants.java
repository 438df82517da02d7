/*
 * Shared user-agent and query-string templates; their brace placeholders are not filled in here.
 */
package com.yf.ot.api;

public class ApiConstants {
    public static String userAgent = "EXAMPLECO_easylife/{version}(android;{platform})";
    public static String commonQuery = "?big_app_id=YOUR_BIG_APP_ID&app_id=YOUR_APP_ID&plat=2&network_type={type}&version={version}";
}
