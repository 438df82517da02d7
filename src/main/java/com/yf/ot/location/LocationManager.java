/*
 * Process-wide singleton that owns one BaiduLocator and fans each fix out to every registered
 * callback through an internal dispatcher. Callers add listeners and call start; clear removes
 * every listener and stops the locator.
 */
package com.yf.ot.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocationManager {

    private static Lock lock = new ReentrantLock();
    /**
     * volatile together with the lock makes the double-checked creation in getInstance publish a
     * fully built instance to other threads.
     */
    private static volatile LocationManager instance = null;
    /**
     * The list has no locking of its own, and the dispatcher loops over it with for-each, so a
     * listener that adds or removes listeners inside onLocation makes that loop throw
     * ConcurrentModificationException.
     */
    private List<LocationCallback> listeners = new ArrayList<>();
    private LocationService service;

    private LocationCallback dispatcher = new LocationCallback() {
        @Override
        public void onLocation(double lng, double lat, String city, String address, Object location) {
            for (LocationCallback callback : listeners) {
                callback.onLocation(lng, lat, city, address, location);
            }
        }
    };

    private LocationManager(Context context) {
        service = new BaiduLocator(context); //使用百度定位
        service.setCallback(dispatcher);
    }

    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            try {
                lock.lock();
                if (instance == null) {
                    // Only the first caller's context is used, and only its application context;
                    // contexts passed on later calls are ignored.
                    instance = new LocationManager(context.getApplicationContext());
                }
            } finally {
                lock.unlock();
            }
        }

        return instance;
    }

    public void start() {
        service.start();
    }

    public void addListener(LocationCallback listener) {
        // Null is ignored, but the same listener added twice is called twice per fix.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void stop() {
        service.stop();
    }

    public void removeListener(LocationCallback listener) {
        listeners.remove(listener);
    }

    public void requestLocation() {
        service.requestLocation();
    }

    public void clear() {
        listeners.clear();
        stop();
    }
}
