/*
 * Tests the main screen against server state that each test writes first. technician() logs in a
 * new number and gives it copies of seed orders and unread messages, then openMain launches the
 * app as a returning user. The helpers find a tab's fragment by its status argument, read each
 * shown row's JobListInfo from the row view's tag, and wait for a row count. Checks therefore
 * follow what the lists show, not what the server holds. Server state is read and written under
 * its own lock, because the server answers on other threads.
 */
package com.yf.ot.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.common.NoticeInfo;
import com.yf.ot.data.entity.job.JobListInfo;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.MsgUpdateEvent;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.account.QuickLoginActivity;
import com.yf.ot.ui.job.JobDetailActivity;
import com.yf.ot.ui.launch.LaunchActivity;
import com.yf.ot.ui.mine.AuthZhiMaActivity;
import com.yf.ot.ui.mine.CooperativeBusinessActivity;
import com.yf.ot.ui.mine.UserInfoActivity;
import com.yf.ot.widget.NoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHarness {

    /** A new technician (logged in through the API) owning copies of these seed orders and these unread messages. */
    static JSONObject technician(String mobile, int unread, String... seedOrders) {
        // The login must come first, because the copies are assigned to the servant id it returns.
        String id = logIn(mobile).getServantId();
        for (String seed : seedOrders) {
            // Each seed gives its own copy under a new id, so the same seed may be named many
            // times; the paging test names one seed twelve times.
            String copy = copyOrder(seed);
            synchronized (server.state()) {
                server.order(copy).put("servantId", id);
            }
        }
        synchronized (server.state()) {
            // Unread messages are notifies with isView 0, with ids built from the servant id, such
            // as <id>-N0 and <id>-N1 for two. An unread count of 0 adds none.
            for (int i = 0; i < unread; i++) {
                JSONObject n = new JSONObject();
                n.put("notifyId", id + "-N" + i);
                n.put("servantId", id);
                n.put("content", "消息" + i);
                n.put("isView", 0);
                server.state().getJSONArray("notifies").add(n);
            }
            // Returns the server's live record, so a caller's later put changes what the app is
            // served on its next request.
            return server.servant(mobile);
        }
    }

    static RecyclerView list(MainActivity main, int status) {
        // Tabs are told apart by the status in their arguments. A fragment whose view is not built
        // yet is skipped, and if nothing matches the result is null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("status") == status && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.RecyclerView);
            }
        }
        return null;
    }

    /** The orders the tab shows (its adapter adds two footer rows). */
    static JobListInfo[] rows(MainActivity main, int status) {
        RecyclerView list = list(main, status);
        // The two footer rows are subtracted, and a missing list gives an empty array. Rows not
        // laid out yet give null entries.
        JobListInfo[] out = new JobListInfo[list == null ? 0 : list.getAdapter().getItemCount() - 2];
        for (int i = 0; i < out.length; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            out[i] = row == null ? null : (JobListInfo) row.itemView.getTag();
        }
        return out;
    }

    /**
     * Waits until the tab holds exactly count orders; a list not built yet counts as zero.
     */
    static void waitForRows(final MainActivity main, final int status, final int count) {
        waitFor(() -> rows(main, status).length == count);
    }

    @Test
    public void mainScreenShowsJobsProfileBadgeNoticeAndEnvelopeFromTheServer() {
        JSONObject servant = technician("13900094001", 2, "O3001", "O1001");
        // The record is changed after login but before openMain, so the refresh the main screen
        // makes serves these values.
        synchronized (server.state()) {
            servant.put("name", "王师傅");
            servant.put("hasMerchant", 1);
            servant.put("merchantNumber", 1);
            servant.put("hasGeneralRedEnvelope", 1);
        }
        final MainActivity main = openMain();
        waitForRows(main, 0, 2);
        // The envelope view and the notice dialog come from separate replies, so the test waits
        // for both together.
        waitFor(() -> main.findViewById(R.id.RedPacket).isShown() && ShadowDialog.getLatestDialog() != null);

        assertEquals("全部工单", text(main, R.id.TextView_Title));
        assertEquals("王师傅", ((TextView) main.findViewById(R.id.RelativeLayout_UserInfo).findViewById(R.id.TextView_Name)).getText().toString());
        assertEquals("1家", text(main, R.id.TextView_Business));
        assertEquals("2", text(main, R.id.TextView_Message));
        assertTrue(main.findViewById(R.id.TextView_Message).isShown());
        NoticeInfo info;
        synchronized (server.state()) {
            // The amount shown is the server's entry under key 3. Fetching the envelope resets the
            // servant's hasGeneralRedEnvelope to 0 on the server.
            assertEquals(server.state().getJSONObject("redEnvelopeAmounts").getString("3"), text(main, R.id.TextView_Packet_Amount));
            assertEquals(0, servant.getIntValue("hasGeneralRedEnvelope"));
            JSONArray notices = server.state().getJSONArray("notices");
            // The notice shown is the last entry in the server's notices.
            info = notices.getJSONObject(notices.size() - 1).toJavaObject(NoticeInfo.class);
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(info.getTitle(), ((TextView) notice.findViewById(R.id.TextView_Title)).getText().toString());
        // Close stays disabled for the notice's showTime in seconds. Running the looper for
        // showTime + 1 seconds, 6 s for a showTime of 5, passes it.
        assertFalse(notice.findViewById(R.id.TextView_Close).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(info.getShowTime() + 1));
        assertEquals("关闭", ((TextView) notice.findViewById(R.id.TextView_Close)).getText().toString());
        notice.findViewById(R.id.TextView_Close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the same notice again must not create a new dialog: the latest dialog is still
        // the one just closed.
        NoticeDialog.show(main, info);
        assertEquals(notice, ShadowDialog.getLatestDialog());

        JobListInfo first = rows(main, 0)[0];
        // Tapping the first row must carry that row's order in order_info.
        list(main, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted(main, JobDetailActivity.class);
        assertEquals(first.getOrderId(), ((JobListInfo) detail.getParcelableExtra("order_info")).getOrderId());

        click(main, R.id.RelativeLayout_Auth);
        nextStarted(main, AuthZhiMaActivity.class);
        click(main, R.id.RelativeLayout_Perfect_Degree);
        nextStarted(main, UserInfoActivity.class);
        click(main, R.id.LinearLayout_Business);
        nextStarted(main, CooperativeBusinessActivity.class);
    }

    @Test
    public void titleFilterJumpsToTheTabThatListsOnlyThatStatus() {
        // With userType 1, the filter popup hides the doing entry, as checked below.
        JSONObject servant = technician("13900094002", 0, "O3001", "O1001", "O6001");
        synchronized (server.state()) {
            servant.put("userType", 1);
            servant.put("hasMerchant", 1);
        }
        MainActivity main = openMain();
        waitForRows(main, 0, 3);

        click(main, R.id.TextView_Title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.TextView_Doing).getVisibility());
        // Choosing done sets the title and moves the pager to index 3, the tab that lists only
        // status 1.
        popup.getContentView().findViewById(R.id.TextView_Done).performClick();

        assertEquals("已完成", text(main, R.id.TextView_Title));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.ViewPager_Normal)).getCurrentItem());
        waitForRows(main, 1, 1);
        assertEquals(1, rows(main, 1)[0].getStatus());
        assertEquals(6, rows(main, 6)[0].getStatus());
        assertFalse(popup.isShowing());

        synchronized (server.state()) {
            // The status-3 order is moved to 1 on the server, and JobChangeEvent makes the tabs
            // reload: status 1 grows to two rows and status 3 empties.
            server.order(rows(main, 3)[0].getOrderId()).put("status", 1);
        }
        EventBus.getDefault().post(new JobChangeEvent());
        waitForRows(main, 1, 2);
        waitForRows(main, 3, 0);
    }

    @Test
    public void titleTappedBeforeTheProfileRefreshAnswersOpensNoFilterUntilTheTabsAreBuilt() {
        technician("13900094008", 0, "O3001");
        logIn("13900094008"); // signed in again, now with an order
        MainActivity main;
        // While this block holds the lock, no filter popup may appear. After it, the first row
        // shows that the tabs are built, and the same tap then shows the popup.
        synchronized (server.state()) {
            // the server answers nothing meanwhile: the user cached with orders is not refreshed yet
            main = openMain();
            click(main, R.id.TextView_Title);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }
        waitForRows(main, 0, 1);
        click(main, R.id.TextView_Title);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void tabShowsTenOrdersAndLoadsTheNextPageAtTheEnd() {
        // Twelve copies of one seed are more than the first page of ten. Scrolling far past the
        // end asks for the next page, bringing the count to 12.
        String[] seeds = new String[12];
        Arrays.fill(seeds, "O3001");
        technician("13900094007", 0, seeds);
        MainActivity main = openMain();
        waitForRows(main, 0, 10);
        list(main, 0).scrollBy(0, 100000);
        waitForRows(main, 0, 12);
    }

    @Test
    public void badgeShowsTheCountUpToNineThenOnlyTheMoreIconAndClearsWhenAllRead() {
        // Twelve unread messages is more than nine, so only the more icon shows and the count text
        // stays hidden.
        final JSONObject servant = technician("13900094003", 12, "O3001");
        final MainActivity main = openMain();
        waitFor(() -> main.findViewById(R.id.ImageView_Message_More).isShown());
        assertFalse(main.findViewById(R.id.TextView_Message).isShown());

        synchronized (server.state()) {
            // Marks each of this technician's notifies as read. MsgUpdateEvent then makes the
            // screen fetch again and hide both badges.
            for (Object n : server.state().getJSONArray("notifies")) {
                if (servant.getString("servantId").equals(((JSONObject) n).getString("servantId"))) {
                    ((JSONObject) n).put("isView", 1);
                }
            }
        }
        EventBus.getDefault().post(new MsgUpdateEvent());
        waitFor(() -> !main.findViewById(R.id.ImageView_Message_More).isShown());
        assertFalse(main.findViewById(R.id.TextView_Message).isShown());
    }

    @Test
    public void inviteBannerOpensTheShareDialogThatCopiesAndSharesTheLink() {
        technician("13900094004", 0, "O3001");
        final MainActivity main = openMain();
        waitFor(() -> main.findViewById(R.id.RelativeLayout_NoBuss).isShown());

        click(main, R.id.RelativeLayout_NoBuss);
        // The first tap both toasts 请先安装微信 and leaves the share dialog as the latest dialog.
        assertEquals("请先安装微信", latestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ImageView_Copy).performClick();
        assertEquals("复制成功。", latestToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is checked only by the host at its end.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("b.service.example"));

        click(main, R.id.RelativeLayout_NoBuss);
        ShadowDialog.getLatestDialog().findViewById(R.id.ImageView_Share_Friend).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent it wraps is its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("b.service.example"));
    }

    @Test
    public void backTwiceExitsAndTheFirstBackOnlyWarns() {
        technician("13900094005", 0);
        MainActivity main = openMain();
        // Back is sent straight to onKeyDown. The second press, right after the first, finishes
        // the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void frozenAccountFoundOnRefreshIsLoggedOut() {
        JSONObject servant = technician("13900094006", 0);
        synchronized (server.state()) {
            // Status 0 on the server record makes the refresh at open log the user out.
            // LaunchActivity opens with type 0, the user is cleared from memory and from saved
            // storage, and the main screen finishes.
            servant.put("status", 0);
        }
        MainActivity main = openMain();
        Intent launch = nextStarted(main, LaunchActivity.class);
        assertEquals("0", launch.getStringExtra("type"));
        assertNull(UserManager.getInstance().getUserInfo());
        assertNull(DataSerializationManager.getManager().getUserInfo());
        assertTrue(main.isFinishing());
    }

    @Test
    public void replyWithCode1001ClearsTheSessionClosesTheScreensAndOpensLoginAndALaterFixIsNotReported() {
        // This servant id has no record on the server, so the main screen's first request gets the
        // 1001 reply.
        UserInfo stale = new UserInfo();
        stale.setServantId("S-GONE");
        UserManager.getInstance().setUserInfo(stale);
        final ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled before the screen opens, so the location singleton registers a listener
        // that the logout must then remove.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = openMain();
        // QuickLoginActivity is started from the application, not from the activity, so it is
        // looked for there.
        nextStarted(RuntimeEnvironment.getApplication(), QuickLoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());
        assertNull(DataSerializationManager.getManager().getUserInfo());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(120.1);
        fix.setLatitude(30.2);
        // A fix that arrives after logout must find no listener left. The wait passes once the
        // listener list is empty, so no position is reported.
        device.simulateLocation(fix);
        waitFor(() -> device.getLocationUpdateListeners().isEmpty());
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
