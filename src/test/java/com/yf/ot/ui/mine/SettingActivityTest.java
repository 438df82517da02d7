/*
 * Tests the settings screen opened from the main screen. The first test logs out and checks that
 * the user is cleared from memory and storage, that the push client's binding to the servant is
 * removed locally and on the server, and that the launch screen starts with type 0. The second
 * writes a known amount of cache, then checks the shown size, clearing it twice, and the service,
 * rating and feedback rows.
 */
package com.yf.ot.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.data.sp.AccountSp;
import com.yf.ot.global.CacheDirs;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.MainActivity;
import com.yf.ot.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppHarness {

    private static SettingActivity openSettings(MainActivity main) {
        click(main, R.id.RelativeLayout_Setting);
        return start(SettingActivity.class, nextStarted(main, SettingActivity.class));
    }

    @Test
    public void logOutUnbindsThePushClientAndReturnsToLaunch() {
        final String id = logIn("13900094101").getServantId();
        final MainActivity main = openMain();
        final String cid = AccountSp.getGetuiCid(main);
        // The main screen binds the push client to the servant asynchronously; the test waits for
        // that, so the unbind on logout can be checked afterwards.
        waitFor(() -> id.equals(AccountSp.getGetuiLastBindUid(main)));

        SettingActivity setting = openSettings(main);
        click(setting, R.id.Button_Exit);

        assertEquals("0", nextStarted(setting, LaunchActivity.class).getStringExtra("type"));
        assertNull(UserManager.getInstance().getUserInfo());
        assertNull(DataSerializationManager.getManager().getUserInfo());
        assertNull(AccountSp.getGetuiLastBindUid(main));
        assertTrue(main.isFinishing());
        synchronized (server.state()) {
            // The server must no longer hold a binding for this push client id.
            assertNull(server.state().getJSONObject("cids").get(cid));
        }
    }

    @Test
    public void settingsShowVersionAndCacheClearTheCacheAndOpenCallRateAndFeedback() throws Exception {
        logIn("13900094102");
        MainActivity main = openMain();
        File cache = StorageUtils.getOwnCacheDirectory(main, CacheDirs.cacheDir);
        FileOutputStream out = new FileOutputStream(new File(cache, "page.tmp"));
        // 1536 × 1024 bytes is 1.5 MiB, which the screen shows as 1.50M.
        out.write(new byte[1536 * 1024]);
        out.close();

        SettingActivity setting = openSettings(main);
        assertEquals("V1.0.0", ((TextView) setting.findViewById(R.id.TextView_Version)).getText().toString());
        assertEquals("1.50M", ((TextView) setting.findViewById(R.id.TextView_Cache)).getText().toString());
        click(setting, R.id.RelativeLayout_Clear_Cache);
        assertEquals(setting.getString(R.string.setting_cache_clean), latestToast());
        // Clearing empties the cache directory, so the size falls to 0.00M and a second clear
        // reports that there is nothing to clean.
        assertEquals("0.00M", ((TextView) setting.findViewById(R.id.TextView_Cache)).getText().toString());
        click(setting, R.id.RelativeLayout_Clear_Cache);
        assertEquals(setting.getString(R.string.setting_no_cache_to_clean), latestToast());

        click(setting, R.id.RelativeLayout_Service);
        assertEquals(Intent.ACTION_DIAL, nextStarted(setting).getAction());
        click(setting, R.id.RelativeLayout_Give_Score);
        // The rating row opens the market page for the app's own package, com.yf.ot.
        assertEquals("market://details?id=com.yf.ot", nextStarted(setting).getDataString());
        click(setting, R.id.RelativeLayout_Feedback);
        nextStarted(setting, FeedbackActivity.class);
    }
}
