/*
 * Receives each location fix: coordinates, city, address and the provider's raw object.
 */
package com.yf.ot.location;

/**
 * 定位回调
 */
public interface LocationCallback {
    void onLocation(double lng, double lat, String city, String address, Object locationInfo);
}
