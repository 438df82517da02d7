/*
 * Drives the push receiver with broadcasts shaped like the push SDK's payload messages, then
 * follows what each message type opens. mainWithBoundClient logs in a new technician and waits
 * until the server maps the app's stored client id to that technician, so each push test starts
 * with a bound client. A job message posts a notification whose tap relaunches MainActivity and
 * then the job detail. Type 6 logs the user out. Web, message and merchant types are given to a
 * running MainActivity as a new intent.
 */
package com.yf.ot.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.yf.ot.AppHarness;
import com.yf.ot.data.entity.push.PushContentInfo;
import com.yf.ot.data.sp.AccountSp;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.MainActivity;
import com.yf.ot.ui.h5.BaseH5Activity;
import com.yf.ot.ui.job.JobDetailActivity;
import com.yf.ot.ui.launch.LaunchActivity;
import com.yf.ot.ui.mine.CooperativeBusinessActivity;
import com.yf.ot.ui.mine.MsgDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetuiPushReceiverTest extends AppHarness {

    /** The main screen of a new technician, once the push SDK's client id is bound to them on the server. */
    private static MainActivity mainWithBoundClient(String mobile) {
        final String id = logIn(mobile).getServantId();
        final MainActivity main = openMain();
        // The client id is read once, before the wait. It must already be set here, because the
        // condition below re-reads only the server, never this value.
        final String cid = AccountSp.getGetuiCid(main);
        // The wait passes once the server's cids map has an entry for this client id whose
        // servantId is this technician.
        waitFor(() -> {
            synchronized (server.state()) {
                return cid != null && server.state().getJSONObject("cids").getJSONObject(cid) != null
                        && id.equals(server.state().getJSONObject("cids").getJSONObject(cid).getString("servantId"));
            }
        });
        return main;
    }

    /** A message as the push SDK delivers it to the receiver. */
    private static void push(String openType, String sources) {
        // The payload is JSON: title and desc for the notification, plus content holding openType
        // and sources, which the tests follow to the screen each message opens.
        String payload = "{\"title\":\"工单提醒\",\"desc\":\"您有新的工单\",\"content\":{\"openType\":\"" + openType
                + "\",\"sources\":\"" + sources + "\"}}";
        Context app = RuntimeEnvironment.getApplication();
        // Setting the package keeps the broadcast to this app's receivers; the payload travels as
        // UTF-8 bytes.
        app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("messageid", "m1").putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        // Receivers run on the main looper, so idling it lets the receiver finish before the
        // caller checks notifications or started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void clientIdIsBoundAndATappedJobMessageOpensThatJob() {
        mainWithBoundClient("13900094201");
        // The copied order is assigned to this technician, so the job detail opened later belongs
        // to them.
        String order = copyOrder("O3001");
        synchronized (server.state()) {
            server.order(order).put("servantId", UserManager.getInstance().getUserInfo().getServantId());
        }

        push("3", order);
        // This is the test's first notification, taken from the job push above.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("工单提醒", shadowOf(notification).getContentTitle());
        // The notification's PendingIntent holds the intent a tap would send; starting
        // MainActivity with it plays the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity opened = start(MainActivity.class, tap);

        // MainActivity passes the job message on to JobDetailActivity, with the order id from
        // sources and with order_op set.
        Intent detail = nextStarted(opened, JobDetailActivity.class);
        assertEquals(order, detail.getStringExtra("orderId"));
        assertTrue(detail.getBooleanExtra("order_op", false));
    }

    @Test
    public void openType6LogsOutAndUnbindsWithoutANotification() {
        MainActivity main = mainWithBoundClient("13900094202");
        // The client id is read before the push, because the logout is expected to remove its
        // server binding.
        String cid = AccountSp.getGetuiCid(main);

        push("6", "账号已被冻结");
        // Type 6 carries a text, not an id. It must relaunch LaunchActivity as a new task with
        // type 1, clear the user, post no notification and remove the client id from the server.
        Intent launch = nextStarted(main, LaunchActivity.class);
        assertEquals("1", launch.getStringExtra("type"));
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(UserManager.getInstance().getUserInfo());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        synchronized (server.state()) {
            assertNull(server.state().getJSONObject("cids").get(cid));
        }
    }

    @Test
    public void tappedWebMessageAndMerchantPushesOpenTheirScreens() {
        logIn("13900094203");
        // The controller is kept so that each case can be delivered through newIntent to the same
        // running screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        // Each row is openType, sources and the expected activity: 1 opens a web page with the
        // url, 2 opens a message detail with the text, and 5 opens the merchant list.
        String[][] cases = {{"1", "http://m.service.example/notice/summer-training.html", BaseH5Activity.class.getName()},
                {"2", "平台服务规范已更新", MsgDetailActivity.class.getName()},
                {"5", "", CooperativeBusinessActivity.class.getName()}};
        for (String[] c : cases) {
            PushContentInfo info = new PushContentInfo();
            info.setOpenType(c[0]);
            info.setSources(c[1]);
            controller.newIntent(new Intent(main, MainActivity.class).putExtra("push_info", info));
            Intent next = nextStarted(main);
            assertEquals(c[2], next.getComponent().getClassName());
            // Type 5 carries no sources, so only the other two check an extra: url for type 1 and
            // content for type 2.
            if (!c[0].equals("5")) {
                assertEquals(c[1], next.getStringExtra(c[0].equals("1") ? "url" : "content"));
            }
        }
    }
}
