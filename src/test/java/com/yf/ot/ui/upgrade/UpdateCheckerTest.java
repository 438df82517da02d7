/*
 * Robolectric tests for the update flow, run against the test server's version record.
 * serverVersion changes that shared record and remembers its first value, which the @After method
 * writes back; the mandatory flag is reset by its own test. runDownload runs DownloadApkService
 * and returns the installer intent, or null after a failure toast. The last test feeds four server
 * versions to UpdateChecker and expects "update" or "latest" for each.
 */
package com.yf.ot.ui.upgrade;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.data.entity.common.VersionInfo;
import com.yf.ot.global.CacheDirs;
import com.yf.ot.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest extends AppHarness {

    /**
     * The server's version before this test first changed it; it stays null while unchanged, so
     * restoreVersion then does nothing.
     */
    private String seedVersion;

    private void serverVersion(String version) {
        synchronized (server.state()) {
            JSONObject info = server.state().getJSONObject("version");
            // Only the first call records the value, so the loop test's later calls don't replace
            // the seed with a test value.
            if (seedVersion == null) {
                seedVersion = info.getString("version");
            }
            info.put("version", version);
        }
    }

    @After
    public void restoreVersion() {
        if (seedVersion != null) {
            serverVersion(seedVersion);
        }
    }

    /** Runs the service's download, then the main looper past the service's delayed messages. */
    private static Intent runDownload(Intent service) {
        // The service is created and started with start id 1. Each pass of the wait advances the
        // main looper by 600 ms and takes the next started activity; the wait ends on that
        // activity or on the download_fail toast.
        Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null || RuntimeEnvironment.getApplication().getString(R.string.download_fail).equals(latestToast());
        });
        // Null means the wait ended on the failure toast, since it ends on nothing else.
        return started[0];
    }

    @Test
    public void newerServerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // With the server at 1.0.1 the main screen is expected to start UpdateActivity, which
        // shows that version.
        serverVersion("1.0.1");
        logIn("13900094401");
        MainActivity main = openMain();
        UpdateActivity prompt = start(UpdateActivity.class, nextStarted(main, UpdateActivity.class));
        assertEquals("1.0.1", ((TextView) prompt.findViewById(R.id.TextView_Update_Version)).getText().toString());

        click(prompt, R.id.Button_Ok);
        // Pressing OK starts the download service; its intent is run here rather than by the
        // system.
        Intent service = shadowOf(prompt).getNextStartedService();
        Intent install = runDownload(service);

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file sits in the image loader's own cache folder for CacheDirs.cacheDir;
        // its length must equal the server's fileSize, so the whole APK was written.
        File apk = new File(StorageUtils.getOwnCacheDirectory(main, CacheDirs.cacheDir), "tmp_wood.apk");
        synchronized (server.state()) {
            assertEquals(server.state().getJSONObject("version").getLongValue("fileSize"), apk.length());
        }
    }

    @Test
    public void mandatoryUpdateIgnoresBackAndItsCancelExitsTheApp() {
        serverVersion("1.0.1");
        synchronized (server.state()) {
            // The flag is the string "1"; the finally block puts "0" back because restoreVersion
            // restores only the version number.
            server.state().getJSONObject("version").put("isMustUpdate", "1");
        }
        try {
            logIn("13900094402");
            MainActivity main = openMain();
            UpdateActivity prompt = start(UpdateActivity.class, nextStarted(main, UpdateActivity.class));
            assertEquals("退出", ((TextView) prompt.findViewById(R.id.Button_Cancel)).getText().toString());
            // Back must leave a mandatory prompt open, while its cancel button, labelled 退出,
            // finishes both the prompt and the main screen.
            prompt.onBackPressed();
            assertFalse(prompt.isFinishing());
            click(prompt, R.id.Button_Cancel);
            assertTrue(prompt.isFinishing());
            assertTrue(main.isFinishing());
        } finally {
            synchronized (server.state()) {
                server.state().getJSONObject("version").put("isMustUpdate", "0");
            }
        }
    }

    @Test
    public void apkTheServerDoesNotHaveShowsDownloadFailed() {
        // The service is started directly with a URL the server has no file for, so runDownload
        // must end on the failure toast and return null.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), DownloadApkService.class)
                .putExtra("download_url", "http://download.servicehub.example/app/missing.apk");
        assertNull(runDownload(service));
    }

    @Test
    public void versionsCompareByTheirNumbersNotTheirDigits() {
        // A one-element array lets the anonymous listener write the outcome; it is reset on each
        // pass so the wait sees only this case's answer.
        final String[] outcome = new String[1];
        // Each row is a server version and its expected outcome. 0.10.1 and 1.0.10 have a
        // two-digit part, so these rows tell a comparison by numbers from a comparison by
        // characters.
        String[][] cases = {{"1.1", "update"}, {"0.10.1", "latest"}, {"1.0", "latest"}, {"1.0.10", "update"}};
        for (String[] c : cases) {
            serverVersion(c[0]);
            outcome[0] = null;
            UpdateChecker checker = new UpdateChecker(RuntimeEnvironment.getApplication());
            checker.setListener(new UpdateChecker.UpdateListener() {
                @Override
                public void onLatestVersion() {
                    outcome[0] = "latest";
                }

                @Override
                public void onUpdateAvailable(VersionInfo versionInfo, String version) {
                    outcome[0] = "update";
                }
            });
            checker.checkVersion(true);
            waitFor(() -> outcome[0] != null);
            // The version is the failure message, so a failed row names itself.
            assertEquals(c[0], c[1], outcome[0]);
        }
    }
}
