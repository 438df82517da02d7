// Stand-in for the Baidu map SDK's BaiduMap: keeps the centre and markers; nothing is rendered, so the map status never changes by touch.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private LatLng center = new LatLng(0, 0);
    private List<Overlay> overlays = new ArrayList<>();
    private OnMapLongClickListener longClickListener;

    BaiduMap() {
    }

    /**
     * The body is empty, whereas Baidu's map shows its my-location layer when this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The listener is dropped, so no status-change callback ever happens, unlike Baidu's map.
     */
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.target);
    }

    /**
     * The centre jumps at once, whereas Baidu animates the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update.target);
    }

    public Overlay addOverlay(MarkerOptions options) {
        Overlay overlay = new Overlay(this, options);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    private void moveTo(LatLng target) {
        center = target;
    }

    /** A long press on the map view is a long press at the map's centre. */
    boolean performLongClick() {
        if (longClickListener == null) {
            return false;
        }
        longClickListener.onMapLongClick(center);
        return true;
    }
}
