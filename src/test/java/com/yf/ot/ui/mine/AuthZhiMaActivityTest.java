/*
 * Tests certification reached from the main screen's banner. open keeps the activity controller,
 * so certify can pause and resume the screen as if the user came back from the certification web
 * page, and the screen then asks the server for the outcome and finishes. The server flag decides
 * pass or fail. Each test uses its own mobile number, so the servant records it reads and changes
 * on the shared server stay separate.
 */
package com.yf.ot.ui.mine;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.MainActivity;
import com.yf.ot.ui.h5.BaseH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthZhiMaActivityTest extends AppHarness {

    /** The certification screen as the main screen's banner opens it. */
    private static ActivityController<AuthZhiMaActivity> open(String mobile) {
        logIn(mobile);
        MainActivity main = openMain();
        click(main, R.id.RelativeLayout_Auth);
        // The controller is returned rather than the activity, because certify needs it to drive
        // pause and resume.
        return Robolectric.buildActivity(AuthZhiMaActivity.class, nextStarted(main, AuthZhiMaActivity.class)).setup();
    }

    /** Submits name and number, follows the certification page the server names, and comes back. */
    private static void certify(ActivityController<AuthZhiMaActivity> controller, String name, String idNo) {
        AuthZhiMaActivity activity = controller.get();
        type(activity, R.id.TextView_Name, name);
        type(activity, R.id.TextView_ID, idNo);
        click(activity, R.id.Button_Submit);
        Intent page = nextStarted(activity, BaseH5Activity.class);
        assertTrue(page.getStringExtra("url").contains("bizNo="));
        // Coming back from the web page is simulated by pausing and resuming; the outcome is
        // queried on resume, and the screen then finishes.
        controller.pause().resume();
        waitFor(activity::isFinishing);
    }

    @Test
    public void passedCertificationMarksTheTechnicianAuthed() {
        ActivityController<AuthZhiMaActivity> controller = open("13900000830");
        server.setCertificationPassed(true);
        // The pass flag is reset in finally, so it does not carry over to later tests on the same
        // server.
        try {
            certify(controller, "张三", "11010519491231002X");
        } finally {
            server.setCertificationPassed(false);
        }
        assertEquals("芝麻认证通过！", latestToast());
        JSONObject servant = server.servant("13900000830");
        // After a pass the server stores hasAuth 3 and the real name; the app's cached user must
        // then catch up to 3.
        assertEquals(3, servant.getIntValue("hasAuth"));
        assertEquals("张三", servant.getString("realName"));
        waitFor(() -> UserManager.getInstance().getUserInfo().getHasAuth() == 3);
    }

    @Test
    public void missingOrInvalidEntriesAreRefusedAndNotPassedIsSaid() {
        ActivityController<AuthZhiMaActivity> controller = open("13900000831");
        AuthZhiMaActivity activity = controller.get();
        click(activity, R.id.Button_Submit);
        assertEquals("请输入姓名", latestToast());
        type(activity, R.id.TextView_Name, "李四");
        click(activity, R.id.Button_Submit);
        assertEquals("请输入身份证号", latestToast());
        // This 18-character number is rejected by the app's own check, before any request is sent.
        type(activity, R.id.TextView_ID, "110105194912310021");
        click(activity, R.id.Button_Submit);
        assertEquals("请输入正确的身份证号", latestToast());
        // The server state is read under its lock; no certification record may name the user,
        // which proves none of the three refusals reached the server.
        synchronized (server.state()) {
            assertTrue(server.state().getJSONObject("zhima") == null
                    || !server.state().getJSONObject("zhima").toJSONString().contains("李四"));
        }

        certify(controller, "李四", "330106200002290045");
        assertEquals("未认证！", latestToast());
        // When the server reports the certification as not passed, hasAuth is stored as 4.
        assertEquals(4, server.servant("13900000831").getIntValue("hasAuth"));
    }

    @Test
    public void certificationTheServerRefusesIsSaid() {
        AuthZhiMaActivity activity = open("13900000832").get();
        synchronized (server.state()) {
            server.servant("13900000832").put("hasAuth", 3); // certified meanwhile on another phone
        }
        type(activity, R.id.TextView_Name, "王五");
        type(activity, R.id.TextView_ID, "11010519491231002X");
        click(activity, R.id.Button_Submit);
        // The server's refusal comes back asynchronously, so the test waits for its toast.
        waitFor(() -> "您已完成实名认证".equals(latestToast()));
    }
}
