// Stand-in for the Baidu map SDK's SDKInitializer: there is no map engine to start; it keeps the context the search classes use.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** Not part of the vendor API: the context given to initialize, for this stand-in's GeoCoder. */
    public static Context getContext() {
        return context;
    }
}
