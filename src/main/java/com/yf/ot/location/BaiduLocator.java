/*
 * Adapts the Baidu location SDK to LocationService: builds a LocationClient with address lookup
 * and GPS enabled, and hands each received fix to a single LocationCallback. The client is set up
 * in the constructor, start and stop switch updates on and off, and onReceiveLocation runs for
 * each fix. The callback field is read on every fix, so setCallback can be called before or after
 * start.
 */
package com.yf.ot.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.yf.ot.utils.LogUtils;
import com.yf.ot.utils.StringUtils;

/**
 * 百度定位
 */
public class BaiduLocator implements BDLocationListener, LocationService {

    private Context context;
    private LocationClient locationClient = null;
    private LocationCallback callback = null;

    public BaiduLocator(Context context) {
        // Holds the application context so the client does not keep an Activity alive.
        this.context = context.getApplicationContext();
        initClient(this.context);
    }

    private void initClient(Context context) {
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // bd09ll asks for Baidu-system longitude and latitude, so values differ from raw GPS
        // coordinates.
        option.setCoorType("bd09ll");
        // While started, a new fix is requested every 5000 ms, that is every 5 seconds.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);

        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
    }

    @Override
    public void start() {
        // The isStarted check keeps a second start call from restarting the client.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void requestLocation() {
        if (locationClient != null) {
            locationClient.requestLocation();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            LogUtils.log("BaiduLocation", "bdLocation = null");
        } else {
            double lng = bdLocation.getLongitude();
            double lat = bdLocation.getLatitude();
            String address = bdLocation.getAddrStr();
            // Only the city goes through StringUtils.nullToEmpty; the address is passed on as the
            // SDK gave it.
            String city = StringUtils.nullToEmpty(bdLocation.getCity());

            // Fixes that arrive before a callback is set are dropped.
            if (callback != null) {
                callback.onLocation(lng, lat, city, address, bdLocation);
            }
        }
    }
}
