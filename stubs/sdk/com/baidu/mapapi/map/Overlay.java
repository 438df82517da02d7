// Stand-in for the Baidu map SDK's Overlay: a marker added to the map.
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;
    final MarkerOptions options;

    Overlay(BaiduMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
