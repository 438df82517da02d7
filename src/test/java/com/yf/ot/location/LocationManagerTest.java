/*
 * Gives a new technician a last known GPS fix, opens the main screen, and checks that the fix
 * reaches both the server and the app's Configs. The NingboGeocoder shadow replaces Geocoder for
 * this class, so the city comes from a fixed address and not from a lookup on the coordinates.
 */
package com.yf.ot.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.data.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationManagerTest.NingboGeocoder.class)
public class LocationManagerTest extends AppHarness {

    /** The device's geocoder names one place for any fix. */
    @Implements(Geocoder.class)
    public static class NingboGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and always returns one address in 宁波市, so the
         * city check does not depend on the fix.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("宁波市");
            address.setAddressLine(0, "宁波市海曙区中山西路1号");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void firstFixSetsTheCityAndReportsLongitudeAndLatitude() {
        // A fresh number makes a new technician, so the positions entry looked up below can only
        // come from this test.
        String id = logIn("13900094301").getServantId();
        ShadowLocationManager device = shadowOf((android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled and given a last known fix before the main screen opens, so the
        // app finds the fix when it first reads the location.
        device.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.55);
        fix.setLatitude(29.87);
        fix.setTime(System.currentTimeMillis());
        device.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);

        openMain();
        final JSONObject[] position = new JSONObject[1];
        // Waits, under the server's state lock, until the server holds a position keyed by this
        // technician's id.
        waitFor(() -> {
            synchronized (server.state()) {
                position[0] = server.state().getJSONObject("positions").getJSONObject(id);
                return position[0] != null;
            }
        });
        // Both coordinates arrive unchanged as strings, and getLocation() holds the longitude at
        // index 0.
        assertEquals("121.55", position[0].getString("longitude"));
        assertEquals("29.87", position[0].getString("latitude"));
        assertEquals("宁波市", Configs.getConfigs().getCity());
        assertEquals("121.55", Configs.getConfigs().getLocation()[0]);
    }
}
