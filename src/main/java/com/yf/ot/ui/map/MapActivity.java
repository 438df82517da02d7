/*
 * Shows a Baidu map with an optional starting point from the "latlng" extra, an address bar and a
 * hidden panel of navigation choices. A long press moves the single marker there and starts a
 * reverse geocode whose result replaces the address text. Tapping the address bar opens the panel,
 * and each choice navigates to the stored marker coordinates with addressValue as its label. These
 * fields are shared by the long-press handler, the geocoder callback and the panel buttons, so
 * navigation always targets the last marked point. On create, one device location fix is also
 * taken: it becomes the web route's origin, is saved into Configs and is uploaded for the current
 * servant.
 */
package com.yf.ot.ui.map;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.Configs;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.location.BaiduLocator;
import com.yf.ot.location.LocationCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.LogUtils;
import com.yf.ot.utils.MapAppLauncher;
import com.yf.ot.utils.MapNavigationUtils;
import com.yf.ot.utils.ToastUtils;

public class MapActivity extends BaseActivity {


    private Toolbar toolbar;
    private LinearLayout addressLayout, navigationLayout;
    private TextView addressText;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * The one marker this screen manages; showLocationMarker removes it before adding the next, so
     * long presses never stack markers.
     */
    private Overlay markerOverlay;
    /**
     * Destination for every navigation choice; these stay 0.0 until showLocationMarker runs, from
     * either the "latlng" extra or a long press.
     */
    private double markerLatitude;
    private double markerLongitude;
    private GeoCoder geoCoder;
    /**
     * Raw "latlng" extra; when null, no initial marker is placed and the address bar is not made
     * visible by onCreate.
     */
    private String latLngText;
    private BaiduLocator locationManager;
    /**
     * Origin for the web route, filled by the first location fix; until it arrives these are 0.0
     * and locatedAddress is null.
     */
    private double locatedLongitude;
    private double locatedLatitude;
    private String locatedAddress;
    private String cityName;
    /**
     * Label sent with the destination, taken first from the "address" extra and later from a
     * successful reverse geocode.
     */
    private String addressValue;
    private String addressExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView, because inflating the layout creates the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);

        latLngText = getIntent().getStringExtra("latlng");
        addressExtra = getIntent().getStringExtra("address");

        toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addressLayout = (LinearLayout) findViewById(R.id.LinearLayout_Address);
        navigationLayout = (LinearLayout) findViewById(R.id.LinearLayout_Avigation);
        addressText = (TextView) addressLayout.findViewById(R.id.TextView_Address);

        mapView = (MapView) findViewById(R.id.MapView);
        // Passing savedInstanceState lets the MapView restore its own state after recreation.
        mapView.onCreate(this, savedInstanceState);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // Every callback here is empty, so panning and zooming trigger no action.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });

        // Ordinary taps and POI taps do nothing; only a long press changes the marker.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The marker moves at once, but addressValue changes only when the geocode result
                // arrives, so until then navigation would pair the new point with the old address.
                showLocationMarker(latLng);
                // geoCoder is assigned further down, but long presses only reach this listener
                // after onCreate has returned, so it is set by then.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }
        });


        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // On a null or failed result only a toast is shown; addressValue and the address
                // text keep their previous values.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    addressValue = reverseGeoCodeResult.getAddress();
                    addressText.setText(addressValue);
                } else {
                    ToastUtils.showToast(MapActivity.this, "抱歉，未能找到结果");
                }
            }
        });

        if (latLngText != null) {
            addressLayout.setVisibility(View.VISIBLE);
            // "latlng" is given as "longitude,latitude"
            String[] latlngs = latLngText.split(",");
            // Any other part count, such as "116.40" alone or three parts, skips the marker but
            // still shows the address text below.
            if (latlngs != null && latlngs.length == 2) {
                // For example, "116.40,39.91" splits into ["116.40","39.91"] and becomes
                // LatLng(39.91, 116.40); a non-numeric part throws NumberFormatException out of
                // onCreate.
                LatLng location = new LatLng(Double.valueOf(latlngs[1]), Double.valueOf(latlngs[0]));
                moveMapTo(location.latitude, location.longitude);
                showLocationMarker(location);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
            }
            // The bar shows the caller's "address" extra, not a geocoded one, and it may be null.
            addressText.setText(addressExtra);
            addressValue = addressExtra;
        }

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigationChoices();
            }
        });

        // The panel starts hidden; only a tap on the address bar shows it.
        navigationLayout.setVisibility(View.GONE);

        locationManager = new BaiduLocator(this);
        locationManager.setCallback(new LocationCallback() {
            @Override
            public void onLocation(double lng, double lat, String city, String address, Object extra) {
                // The locator is stopped on the first fix, so one callback is handled per request.
                locationManager.stop();

                locatedLongitude = lng;
                locatedLatitude = lat;
                locatedAddress = address;
                cityName = city;

                // Configs is updated before the zero check below, so a 0,0 fix is still stored
                // there even though it is never uploaded.
                Configs.getConfigs().setCity(city);
                Configs.getConfigs().setLocation(lng, lat, city, address);

                final UserInfo info = UserManager.getInstance().getUserInfo();
                // A fix counts as empty when both parts are under 0.0001, for example lat 0.00005,
                // lng 0.00003; such a fix is not sent.
                if (Math.abs(lat) < 0.0001 && Math.abs(lng) < 0.0001)
                    return;
                // Coordinates are sent as strings through string concatenation, so 116.4 becomes
                // "116.4"; success is only logged and errors are ignored.
                ServantApi.gainServantPosition(info.getServantId(), lng + "", lat + "", new RequestCallback<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        if (response.isSuccessfull()) {
                            LogUtils.log("Location", "位置上传成功");
                        }
                    }

                    @Override
                    public void onError(ErrorType type, String message) {

                    }
                });

            }
        });
        // The locator is started before requestLocation asks it for a fix.
        locationManager.start();
        locationManager.requestLocation();
    }

    private void showLocationMarker(LatLng latLng) {
        markerLatitude = latLng.latitude;
        markerLongitude = latLng.longitude;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
        MarkerOptions options = new MarkerOptions()
                .animateType(MarkerOptions.MarkerAnimateType.grow)
                .icon(bitmap)
                .position(latLng);
        // The previous marker is removed first, so only the newest point stays on the map.
        if (markerOverlay != null) {
            markerOverlay.remove();
            markerOverlay = null;
        }
        markerOverlay = baiduMap.addOverlay(options);
    }

    private void moveMapTo(double latitude, double longitude) {
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        baiduMap.animateMapStatus(status);
    }

    private void showNavigationChoices() {
        // Opening the panel hides the address bar; hideNavigationChoices reverses both changes.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        navigationLayout.setAnimation(anim);
        navigationLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);

        TextView baiduText = (TextView) navigationLayout.findViewById(R.id.TextView_Baidu);
        // The option appears only when isBaiduMapInstalled is true. Its listener, like the others
        // below, is set again each time the panel opens and replaces the earlier one.
        baiduText.setVisibility(MapAppLauncher.isBaiduMapInstalled(this) ? View.VISIBLE : View.GONE);
        baiduText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapAppLauncher.navigateWithBaidu(MapActivity.this, markerLatitude, markerLongitude, addressValue, "");
                hideNavigationChoices();
            }
        });

        TextView gaodeText = (TextView) navigationLayout.findViewById(R.id.TextView_Gaode);
        // Shown only when isGaodeMapInstalled returns true; it navigates to the marker without a
        // separate origin.
        gaodeText.setVisibility(MapAppLauncher.isGaodeMapInstalled(this) ? View.VISIBLE : View.GONE);
        gaodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapAppLauncher.navigateWithGaode(MapActivity.this, markerLatitude, markerLongitude, addressValue);
                hideNavigationChoices();
            }
        });

        // This option is always visible; its origin is the located point, which is still 0.0 if no
        // fix has arrived yet.
        TextView webText = (TextView) navigationLayout.findViewById(R.id.TextView_Web);
        webText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapNavigationUtils.openNavigation(MapActivity.this, locatedLatitude, locatedLongitude, locatedAddress, markerLatitude, markerLongitude, addressValue, cityName);
                hideNavigationChoices();
            }
        });

        TextView cancelText = (TextView) navigationLayout.findViewById(R.id.TextView_Cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNavigationChoices();
            }
        });
    }

    private void hideNavigationChoices() {
        // Every choice, Cancel included, ends here, which restores the address bar.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        navigationLayout.setAnimation(anim);
        navigationLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view, the geocoder and the locator are all released or stopped when the activity
        // is destroyed.
        mapView.onDestroy();
        geoCoder.destroy();
        locationManager.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume to the MapView so that it follows the activity's lifecycle.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both extras are written back under their intent keys.
        outState.putString("latlng", latLngText);
        outState.putString("address", addressExtra);
    }
}
