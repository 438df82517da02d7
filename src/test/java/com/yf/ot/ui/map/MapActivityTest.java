/*
 * Follows order O4001 from its address row into the map screen and checks the customer address
 * shown there. A long press on the map looks up the geocoder's answer and replaces the address.
 * The navigation choices then depend on which map apps are installed, and each choice builds a
 * route intent to the looked-up place. The shadowed geocoder and the shadowed package manager are
 * set up just before the step that reads them.
 */
package com.yf.ot.ui.map;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.net.Uri;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.job.JobDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppHarness {

    @Test
    public void customerAddressIsShownLookedUpOnLongPressAndNavigated() {
        signIn();
        JobDetailActivity detail = openJobDetail(copyOrder("O4001"));
        click(detail, R.id.TextView_Job_Address);
        final MapActivity map = start(MapActivity.class, nextStarted(detail));
        assertEquals("杭州市西湖区古翠路58号2幢1101", address(map));

        Address found = new Address(Locale.CHINA);
        found.setAddressLine(0, "杭州市西湖区古翠路60号");
        // The shadow geocoder is given one fixed address, so the reverse lookup triggered by the
        // long press has a known result.
        shadowOf(GeoCoder.geocoder()).setFromLocation(Collections.singletonList(found));
        map.findViewById(R.id.MapView).performLongClick();
        waitFor(() -> "杭州市西湖区古翠路60号".equals(address(map)));

        click(map, R.id.LinearLayout_Address);
        // With no map app installed, only the web route is offered.
        assertTrue(map.findViewById(R.id.TextView_Web).isShown());
        assertFalse(map.findViewById(R.id.TextView_Baidu).isShown());
        assertFalse(map.findViewById(R.id.TextView_Gaode).isShown());
        click(map, R.id.TextView_Web);
        Intent web = nextStarted(map);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web route must carry the looked-up name, URI-encoded, next to the destination
        // coordinates.
        assertTrue(web.getDataString(), web.getDataString().contains("&destination=latlng:30.2893,120.1198|name:" + Uri.encode("杭州市西湖区古翠路60号") + "&"));
        assertTrue(map.findViewById(R.id.LinearLayout_Address).isShown());

        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // Installing a package under the Baidu Map name makes the app route appear, and its intent
        // is then aimed at that package with a baidumap scheme.
        shadowOf(map.getPackageManager()).installPackage(baiduMap);
        click(map, R.id.LinearLayout_Address);
        click(map, R.id.TextView_Baidu);
        Intent app = nextStarted(map);
        assertEquals("com.baidu.BaiduMap", app.getPackage());
        assertTrue(app.getDataString(), app.getDataString().startsWith("baidumap://map/direction?destination=latlng:30.2893,120.1198|"));
    }

    private static String address(MapActivity map) {
        return ((TextView) map.findViewById(R.id.TextView_Address)).getText().toString();
    }
}
