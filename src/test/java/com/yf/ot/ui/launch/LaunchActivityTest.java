/*
 * Covers the four ways the launch screen can route. A first start goes to welcome and then quick
 * login. A later start goes straight to login and carries the type extra. A cached launch ad is
 * shown and opens a web page. A user saved before start-up goes straight to the main screen. The
 * first-open flag in CommSp chooses between the first two routes, and the cached ad and the
 * restored user are both prepared before LaunchActivity starts.
 */
package com.yf.ot.ui.launch;

import android.content.Intent;

import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.data.sp.CommSp;
import com.yf.ot.global.OtApplication;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.MainActivity;
import com.yf.ot.ui.account.QuickLoginActivity;
import com.yf.ot.ui.h5.BaseH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends AppHarness {

    /** Saves a user before the app starts, as a previous session would have. */
    public static class SavedUserApp extends OtApplication {
        @Override
        public void onCreate() {
            // The user is saved before super.onCreate, so the application's own start-up already
            // finds a stored session to restore.
            DataSerializationManager.init(this);
            UserInfo user = new UserInfo();
            user.setServantId("s1");
            user.setName("张师傅");
            DataSerializationManager.getManager().saveUserInfo(user);
            super.onCreate();
        }
    }

    @Test
    public void freshStartShowsWelcomeThenLogin() {
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        Intent next = nextStarted(launch);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = start(WelcomeActivity.class, next);
        click(welcome, R.id.Button_Start);
        assertEquals(QuickLoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        // Tapping start on the welcome screen must clear the first-open flag, so that later starts
        // skip welcome.
        assertTrue(!CommSp.isFirstOpen(welcome));
    }

    @Test
    public void laterStartGoesToLoginWithTheLogoutType() {
        // Marking the app as opened before starts the launch screen on the later-start route,
        // without welcome.
        CommSp.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        LaunchActivity launch = start(LaunchActivity.class, new Intent().putExtra("type", "1"));
        Intent next = nextStarted(launch);
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
        // The type extra given to LaunchActivity has to reach the login screen unchanged.
        assertEquals("1", next.getStringExtra("type"));
    }

    @Test
    public void launchAdIsCachedThenShownAndOpensItsPage() {
        CommSp.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        // The fetch completes asynchronously; the launch screen only shows an ad that is already
        // cached, so the test waits for it before starting.
        LaunchAdLoader.fetchLaunchAd(RuntimeEnvironment.getApplication());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataSerializationManager.getManager().getLaunchAdInfo() != null;
            }
        });

        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        assertTrue(launch.findViewById(R.id.ImageView_Ad).isShown());
        click(launch, R.id.ImageView_Ad);
        Intent next = nextStarted(launch);
        assertEquals(BaseH5Activity.class.getName(), next.getComponent().getClassName());
        // The from_launch flag lets the web page know it was opened from the launch ad.
        assertTrue(next.getBooleanExtra("from_launch", false));
    }

    @Test
    @Config(application = SavedUserApp.class)
    public void savedUserIsRestoredAndGoesToMain() {
        // This is checked before any activity starts, proving the user was restored while the
        // application was created.
        assertEquals("s1", UserManager.getInstance().getUserInfo().getServantId());
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), nextStarted(launch).getComponent().getClassName());
    }
}
