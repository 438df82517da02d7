/*
 * Drives the quick-login screen against the harness's server: each test types a mobile number,
 * taps the code button, and then checks what the server recorded and how the app reacted. Every
 * test starts through requestCode, so each begins with a freshly started activity and a code
 * already requested or refused. Results are read from three places: the server's last issued code
 * for a number, the user info in the UserManager singleton, and the activity's next started
 * intent, latest toast or latest dialog.
 */
package com.yf.ot.ui.account;

import android.content.Intent;

import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest extends AppHarness {

    /**
     * Eleven digits, unlike the seven-digit number that shortNumberIsRefusedBeforeAnyRequest
     * expects to be refused.
     */
    private static final String MOBILE = "13800000001";

    /**
     * Starts the screen with an empty intent, fills the mobile field and taps the code button. The
     * request this triggers can finish later, so callers wait before they read the code.
     */
    private QuickLoginActivity requestCode(String mobile) {
        QuickLoginActivity activity = start(QuickLoginActivity.class, new Intent());
        type(activity, R.id.EditText_Mobile, mobile);
        click(activity, R.id.TextView_Code);
        return activity;
    }

    @Test
    public void smsCodeFromTheServerLogsIn() {
        final QuickLoginActivity activity = requestCode(MOBILE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server must have issued a code and the code button must be disabled, which
                // shows the screen has reacted. Without the second check, the login could race the
                // code response.
                return server.lastCode(MOBILE) != null && !activity.findViewById(R.id.TextView_Code).isEnabled();
            }
        });
        type(activity, R.id.EditText_Pwd, server.lastCode(MOBILE));
        click(activity, R.id.Button_Login);

        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(MOBILE, UserManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServerMessage() {
        final QuickLoginActivity activity = requestCode(MOBILE);
        String code = server.lastCode(MOBILE);
        // Chooses a code that cannot match. If the server happened to issue 000000, the test types
        // 111111 instead, so it never logs in by chance.
        type(activity, R.id.EditText_Pwd, "000000".equals(code) ? "111111" : "000000");
        click(activity, R.id.Button_Login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(latestToast());
            }
        });
        // A refused code must leave no user stored and must start no activity.
        assertNull(UserManager.getInstance().getUserInfo());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shortNumberIsRefusedBeforeAnyRequest() {
        QuickLoginActivity activity = requestCode("1380000");
        assertEquals(activity.getString(R.string.acc_pls_input_11_number), latestToast());
        // The server holds no code for this number, which shows the length check ran before any
        // request.
        assertNull(server.lastCode("1380000"));
    }

    @Test
    public void frozenAccountShowsTheNoticeAndStays() {
        // This test passes only if the server treats this number as frozen.
        final String frozen = "13800000002";
        final QuickLoginActivity activity = requestCode(frozen);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(frozen) != null;
            }
        });
        type(activity, R.id.EditText_Pwd, server.lastCode(frozen));
        click(activity, R.id.Button_Login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the toast and the notice dialog, because the dialog's content
                // view is checked below.
                return latestToast() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
            }
        });
        assertNull(UserManager.getInstance().getUserInfo());
        // The screen stays open after a frozen login attempt.
        assertFalse(activity.isFinishing());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Content));
    }
}
