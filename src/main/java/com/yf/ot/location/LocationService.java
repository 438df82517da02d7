/*
 * Contract for a location provider: start, stop, one-off request and callback wiring.
 */
package com.yf.ot.location;

/**
 * 定位服务
 */
public interface LocationService {
    void start();

    void setCallback(LocationCallback callback);

    void stop();

    void requestLocation();
}
