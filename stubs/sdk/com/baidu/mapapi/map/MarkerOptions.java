// Stand-in for the Baidu map SDK's MarkerOptions: where and how a marker is placed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
    public enum MarkerAnimateType {
        none, grow
    }

    MarkerAnimateType animateType = MarkerAnimateType.none;
    BitmapDescriptor icon;
    LatLng position;

    public MarkerOptions animateType(MarkerAnimateType animateType) {
        this.animateType = animateType;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
