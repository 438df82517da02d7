// Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding through Android's Geocoder, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

/**
 * Answers reverse lookups from Android's Geocoder rather than Baidu's search service, taking the
 * first address line of one match; results reach the listener through a post to the main thread,
 * and any failure or empty match gives RESULT_NOT_FOUND.
 */
public class GeoCoder {
    private static Geocoder geocoder;
    private static Context geocoderContext;
    private OnGetGeoCoderResultListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the listener and drops lookups still waiting to answer. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** Not part of the vendor API: the one Android Geocoder every lookup asks (tests give it its answers). */
    public static synchronized Geocoder geocoder() {
        if (geocoder == null || geocoderContext != SDKInitializer.getContext()) {
            geocoderContext = SDKInitializer.getContext();
            geocoder = new Geocoder(geocoderContext, Locale.getDefault());
        }
        return geocoder;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = geocoder().getFromLocation(option.location.latitude, option.location.longitude, 1);
                        if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                            result.setAddress(addresses.get(0).getAddressLine(0));
                            result.error = SearchResult.ERRORNO.NO_ERROR;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
