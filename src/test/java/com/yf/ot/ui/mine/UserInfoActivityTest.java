/*
 * Robolectric tests that drive the profile screen opened from the main screen and check that each
 * edit ends up in the server's servant record. Each child screen (region choices, InputActivity,
 * JobListActivity, AreaListActivity) is run, and returnTo hands its result back to the profile.
 * The test then waits until a fresh servant() snapshot shows the change. The second test saves and
 * destroys the profile while a camera photo is pending and clears the static capture path, so the
 * avatar can only arrive through the restored instance state.
 */
package com.yf.ot.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.MainActivity;
import com.yf.ot.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AppHarness {

    /**
     * Mobile of the first test's account; servant() and names() read the servant stored under it.
     */
    private static final String MOBILE = "13900000820";

    /**
     * Takes a snapshot of the servant record by writing it out as JSON text and parsing it back,
     * so the returned tree is separate and later server changes don't touch it. The read holds the
     * state's lock so it does not interleave with other code that locks the same object.
     */
    private static JSONObject servant() {
        synchronized (server.state()) {
            return JSONObject.parseObject(server.servant(MOBILE).toJSONString());
        }
    }

    /**
     * Gives the child's result code and result intent to the caller as the answer to the child's
     * own start intent, the way the system would when the child finishes; the profile only sees
     * what a child set once this has run.
     */
    private static void returnTo(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String names(String list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : servant().getJSONArray(list)) {
            // Coverage rows carry their label in "placeName"; job, skill and vehicle rows carry it
            // in "name".
            sb.append(((JSONObject) o).getString(list.equals("servantCoverageVoList") ? "placeName" : "name")).append(' ');
        }
        // Names are joined by single spaces and the trailing one is trimmed, so skills [空调安装,
        // 热水器维修] give "空调安装 热水器维修", the same shape as String.join(" ", picks[i]); an empty list
        // gives "".
        return sb.toString().trim();
    }

    @Test
    public void avatarRegionAddressListsAndAreasReachTheProfile() throws Exception {
        logIn(MOBILE);
        MainActivity main = openMain();
        UserInfoActivity info = startFrom(main, R.id.RelativeLayout_Perfect_Degree, UserInfoActivity.class);

        pickGalleryPhoto(info, R.id.LinearLayout_Avatar, null);
        // The avatar counts as saved once the server's field is no longer empty; the next
        // assertion then requires that value to be a key the server recorded among its uploads.
        waitFor(() -> !servant().getString("avatar").isEmpty());
        synchronized (server.state()) {
            assertTrue(server.state().getJSONObject("uploads").containsKey(servant().getString("avatar")));
        }

        click(info, R.id.LinearLayout_Place);
        // The region is picked in three steps (province, city, district), each choice opening the
        // next level.
        chooseItem("浙江省");
        chooseItem("杭州市");
        chooseItem("西湖区");
        // Compares the server's areaCode with the code the test expects for this choice; the label
        // must then hold the three names joined by spaces.
        waitFor(() -> "330106".equals(servant().getString("areaCode")));
        assertEquals("浙江省 杭州市 西湖区", ((TextView) info.findViewById(R.id.TextView_Place)).getText().toString());

        editAddress(info, "文一西路1号");

        // Three parallel arrays indexed together: the row to open, the names to tap in its list,
        // and the servant list they must reach. Only skills take two picks.
        int[] rows = {R.id.LinearLayout_Job, R.id.LinearLayout_Skill, R.id.LinearLayout_Vehicle};
        String[][] picks = {{"水电工"}, {"空调安装", "热水器维修"}, {"小货车"}};
        String[] lists = {"servantJobList", "servantSkillList", "servantVehicleList"};
        for (int i = 0; i < rows.length; i++) {
            JobListActivity list = startFrom(info, rows[i], JobListActivity.class);
            for (String pick : picks[i]) {
                tapRowEnd(list, pick);
            }
            // Confirming and then handing the list's result back to the profile is the order a
            // real finish takes.
            click(list, R.id.TextView_OK);
            returnTo(info, list);
            // Per-pass final copies, since the lambda cannot capture the changing i; the server
            // list must show the picks in the order they were tapped.
            final String key = lists[i], shown = String.join(" ", picks[i]);
            waitFor(() -> shown.equals(names(key)));
        }

        click(info, R.id.LinearLayout_Area);
        // Built through a controller instead of startFrom so the screen can be recreated after the
        // tap, as on a rotation; the picked area must survive that to reach the server.
        ActivityController<AreaListActivity> areas = Robolectric.buildActivity(AreaListActivity.class,
                nextStarted(info, AreaListActivity.class)).setup();
        tapRowEnd(areas.get(), "滨江区");
        areas.recreate();
        click(areas.get(), R.id.TextView_OK);
        returnTo(info, areas.get());
        waitFor(() -> "滨江区".equals(names("servantCoverageVoList")));
        assertEquals("滨江区", ((TextView) info.findViewById(R.id.TextView_Area)).getText().toString());

        // an address saved later keeps the service areas the server still has
        editAddress(info, "文一西路2号");
        // Waits for the latest dialog to close after the second address save, then checks that the
        // area label still reads 滨江区.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("滨江区", ((TextView) info.findViewById(R.id.TextView_Area)).getText().toString());
        click(info, R.id.LinearLayout_Area);
        // Opening the area list again must pass exactly one selected code, which shows the address
        // save did not clear the coverage the profile keeps.
        assertEquals(1, nextStarted(info, AreaListActivity.class).getStringArrayListExtra("selected_codes").size());
    }

    /** FileProvider keeps the folders of the first test that asks it for a URI; each test has its own. */
    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        // sCache is private and static, so it is reached by reflection; clearing it both before
        // and after keeps one test's folders out of the next.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void photoTakenWhileTheAppWasKilledBecomesTheAvatar() throws Exception {
        logIn("13900000821");
        MainActivity main = openMain();
        click(main, R.id.RelativeLayout_Perfect_Degree);
        Intent opened = nextStarted(main, UserInfoActivity.class);
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class, opened).setup();
        // Camera permission is granted first so that choosing the camera is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(info.get(), R.id.LinearLayout_Avatar);
        // This test treats the first entry of add_img_choice as the camera; the intent it starts
        // is kept so RESULT_OK can be returned to it later.
        chooseItem(info.get().getResources().getStringArray(R.array.add_img_choice)[0]);
        Intent camera = nextStarted(info.get());

        // the camera app writes the photo while the system kills the app, which forgets every static
        Field path = BaseActivity.class.getDeclaredField("capturePath");
        // capturePath is a private static of BaseActivity; the test plays the camera app by
        // writing an 8×8 PNG to the path it holds.
        path.setAccessible(true);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream((String) path.get(null));
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Bundle saved = new Bundle();
        // Saving state, destroying the activity and nulling the static imitates the process being
        // killed, so only the saved Bundle still knows where the photo is.
        info.pause().saveInstanceState(saved).stop().destroy();
        path.set(null, null);

        // A new instance from the same intent is restored from the saved Bundle and then gets
        // RESULT_OK with no data intent, as a camera that wrote to a given output path returns.
        UserInfoActivity restored = Robolectric.buildActivity(UserInfoActivity.class, opened).setup(saved).get();
        shadowOf(restored).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> !server.servant("13900000821").getString("avatar").isEmpty());
    }

    /** Types the address in the input screen, turned (recreated) before it is saved. */
    private static void editAddress(UserInfoActivity info, String address) {
        click(info, R.id.LinearLayout_Address);
        ActivityController<InputActivity> input = Robolectric.buildActivity(InputActivity.class,
                nextStarted(info, InputActivity.class)).setup();
        type(input.get(), R.id.EditText_Content, address);
        // Recreating after typing checks that the typed text and the title survive a configuration
        // change before the save.
        input.recreate();
        assertEquals("详细地址", ((TextView) input.get().findViewById(R.id.TextView_Title)).getText().toString());
        click(input.get(), R.id.Button_Save);
        returnTo(info, input.get());
        // The helper returns only once the server holds the new address, so callers can go on at
        // once.
        waitFor(() -> address.equals(servant().getString("address")));
    }
}
