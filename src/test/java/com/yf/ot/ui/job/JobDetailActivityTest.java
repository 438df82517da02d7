/*
 * Exercises the order detail screen against the harness server. The tests cover loading a copied
 * seed order or an order id from a push, the people list, first-run tips, copy and call actions,
 * pull-to-refresh, setting or deferring the service time, the finish button and status icons, the
 * more menu, and completion with an authorization code. Each test signs in first, with the default
 * time zone switched and restored afterwards, so picker dates match the values the server stores.
 * Orders are shaped by editing server.state() under its lock, mostly through order(), and the
 * screen is read back through text, icon and visibleText. press idles the main looper so that a
 * dialog click's work is done before the next check.
 */
package com.yf.ot.ui.job;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.push.PushRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobDetailActivityTest extends AppHarness {

    /**
     * Holds the default zone from before each test; restoreZone puts it back so later tests see it
     * unchanged.
     */
    private TimeZone zone;

    /** The technician's phone is set to the zone of the server (China Standard Time). */
    @Before
    public void signInInChina() {
        signIn();
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void theDetailListsThePeopleOnTheOrder() {
        JobDetailActivity detail = openJobDetail(copyOrder("O3001"));
        // The people block fills in after loading, so the list is read only once it shows.
        waitFor(() -> detail.findViewById(R.id.LinearLayout_Joiner).isShown());
        String text = visibleText(detail.findViewById(R.id.RecyclerView_Joiner));
        assertTrue(text, text.contains("王女士") && text.contains("客户") && text.contains("杭州安居家电") && text.contains("商家"));
    }

    @Test
    public void listRowShowsTheOrderCopiesCallsAndRefreshes() throws Exception {
        String id = copyOrder("O4001");
        final JobDetailActivity detail = openJobDetail(id);
        // All text in the window is gathered once and then searched for each expected string; a
        // failure message names the missing one.
        String shown = visibleText(detail.getWindow().getDecorView());
        for (String text : new String[]{"GD202405200003", "预约时间：2024-05-22 14:00", "杭州安居家电 | 联系商家",
                "陈先生 | 联系客户", "杭州市西湖区古翠路58号2幢1101", "方太 / EM7T", "方太 / JZT-TH29B", "油烟机安装流程",
                "油烟机安装高度说明"}) {
            assertTrue(text, shown.contains(text));
        }
        // First-run tips: two taps, then never again.
        assertTrue(shown.contains("轻触屏幕继续"));
        click(detail, R.id.RelativeLayout_Tips);
        // The first tap moves the tips on to a second step rather than closing them.
        assertTrue(detail.findViewById(R.id.ImageView_Finish).isShown());
        click(detail, R.id.RelativeLayout_Tips);
        assertFalse(detail.findViewById(R.id.RelativeLayout_Tips).isShown());
        // A new screen for the same order shows no tips, so the dismissal outlives this activity.
        assertFalse(openJobDetail(id).findViewById(R.id.RelativeLayout_Tips).isShown());

        // Tapping the order number copies it to the clipboard, while the customer and merchant
        // fields start dial intents.
        click(detail, R.id.TextView_Job_No);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GD202405200003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", latestToast());
        click(detail, R.id.TextView_Job_Customer);
        assertEquals("tel:13900000013", nextStarted(detail).getDataString());
        click(detail, R.id.TextView_Job_Business);
        assertEquals("tel:0571-88880001", nextStarted(detail).getDataString());

        // The customer's name is changed on the server so that the refresh has something new to
        // show.
        synchronized (server.state()) {
            server.order(id).getJSONObject("orderCustomerVo").put("name", "陈女士");
        }
        pullToRefresh(detail.findViewById(R.id.refreshLayout));
        // The wait covers the refetch, which completes after onRefresh returns.
        waitFor(() -> visibleText(detail.findViewById(R.id.TextView_Job_Customer)).startsWith("陈女士 | 联系客户"));
    }

    @Test
    public void openedByIdFetchesTheOrderOrShowsTheServerMessage() {
        Application app = RuntimeEnvironment.getApplication();
        PushRouter.openJobDetail(app, "O4002");
        // The intent PushRouter started from the application context is taken from the app's
        // shadow and started, so the screen loads the order by id alone.
        final JobDetailActivity detail = start(JobDetailActivity.class, shadowOf(app).getNextStartedActivity());
        // The finish block showing marks the fetched order as displayed.
        waitFor(() -> detail.findViewById(R.id.LinearLayout_Finish).isShown());
        assertEquals("GD202405210004", text(detail, R.id.TextView_Job_No));
        // A scene order lists its products by space.
        assertEquals("共有2个空间，3款产品", text(detail, R.id.TextView_Product_Total));
        click(detail, R.id.TextView_Product_Total);
        // Tapping the product total opens a screen that receives both spaces in the OrderSpaceList
        // extra.
        assertEquals(2, nextStarted(detail).getParcelableArrayListExtra("OrderSpaceList").size());

        PushRouter.openJobDetail(app, "NO-SUCH-ORDER");
        // setup runs the whole create-to-resume cycle for an unknown id; the server's message is
        // then expected as a toast.
        ActivityController<JobDetailActivity> missing = Robolectric.buildActivity(JobDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> "工单不存在".equals(latestToast()));
        // Turned with no order loaded.
        missing.recreate();
        // After recreation with nothing loaded, no detail fragment is restored into the container.
        assertNull(missing.get().getSupportFragmentManager().findFragmentById(R.id.Fragment_Container));
    }

    @Test
    public void detailLoadedInTheBackgroundThenTurnedShowsOneFragment() {
        Application app = RuntimeEnvironment.getApplication();
        final ActivityController<JobDetailActivity> detail;
        // The order is requested while the server state's lock is held, and the activity is
        // paused, saved and stopped before the lock is released. The load therefore completes
        // after the state has been saved, with the activity in the background.
        synchronized (server.state()) {
            PushRouter.openJobDetail(app, "O4002");
            detail = Robolectric.buildActivity(JobDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            detail.pause().saveInstanceState(new Bundle()).stop();
        }
        // The fragment must still get added even though the state was already saved.
        waitFor(() -> detail.get().getSupportFragmentManager().findFragmentById(R.id.Fragment_Container) != null);
        // After returning to the foreground and being recreated, the screen must hold exactly one
        // fragment.
        detail.start().resume().recreate();
        waitFor(() -> detail.get().findViewById(R.id.LinearLayout_Finish).isShown());
        FragmentManager fragments = detail.get().getSupportFragmentManager();
        assertEquals(1, fragments.getFragments().size());

        // The fragment's view is rebuilt while the fragment lives on, as on return from the back stack.
        Fragment shown = fragments.findFragmentById(R.id.Fragment_Container);
        // Detaching and then attaching with commitNow tears down and rebuilds the fragment's view
        // at once; the finish block must show again in the new view.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        waitFor(() -> detail.get().findViewById(R.id.LinearLayout_Finish).isShown());
    }

    @Test
    public void serviceTimeIsSetExactlyOrLeftPending() {
        final String id = copyOrder("O3001");
        final JobDetailActivity detail = openJobDetail(id);
        Calendar when = Calendar.getInstance();
        when.set(2030, Calendar.JANUARY, 15, 9, 30, 0);
        // Calendar.set leaves the current millisecond field in place, so the value is cut to whole
        // seconds before it is compared with the stored time.
        final long exact = when.getTimeInMillis() / 1000 * 1000;

        // Month 0 is January, because DatePicker counts months from zero.
        AlertDialog picker = openPicker(detail, 2030, 0, 15);
        ((TimePicker) picker.findViewById(R.id.TimePicker)).setCurrentHour(9);
        ((TimePicker) picker.findViewById(R.id.TimePicker)).setCurrentMinute(30);
        // The positive button saves the exact time. It shows as 2030-01-15 09:30, is stored as the
        // epoch milliseconds computed above, and the order status becomes 4.
        press(picker, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "预约时间：2030-01-15 09:30".equals(text(detail, R.id.TextView_Time)));
        synchronized (server.state()) {
            assertEquals(exact, server.order(id).getLongValue("serviceTime"));
            assertEquals(4, server.order(id).getIntValue("status"));
        }
        assertEquals("更改", text(detail, R.id.TextView_Setting_Time));

        // The neutral button marks the date as pending instead: isPending becomes 1, the date
        // string becomes pendingReason, serviceTime is cleared to 0, and a process row is
        // appended.
        press(openPicker(detail, 2030, 0, 16), DialogInterface.BUTTON_NEUTRAL);
        waitFor(() -> "服务时间待定：2030-01-16".equals(text(detail, R.id.TextView_Time)));
        synchronized (server.state()) {
            JSONObject order = server.order(id);
            assertEquals(1, order.getIntValue("isPending"));
            assertEquals("2030-01-16", order.getString("pendingReason"));
            assertEquals(0, order.getLongValue("serviceTime"));
            // Process rows are kept per order id, with the newest last.
            JSONArray rows = server.state().getJSONObject("processes").getJSONArray(id);
            assertEquals("修改服务时间", rows.getJSONObject(rows.size() - 1).getJSONObject("title").getString("content"));
        }
        waitFor(() -> visibleText(detail.findViewById(R.id.RecyclerView_Progress)).contains("修改服务时间"));
    }

    @Test
    public void finishButtonDateEntryAndStepsFollowTheStatus() {
        // Each case shapes a copy with order() and checks the finish button's shown and enabled
        // state, and for some cases the three step icons.
        JobDetailActivity waiting = openJobDetail(order("O3001", null, 0));
        assertFinish(waiting, true, false);
        assertTrue(waiting.findViewById(R.id.ImageButton_More).isShown());
        assertTrue(waiting.findViewById(R.id.LinearLayout_More_Date).isShown());
        assertSteps(waiting, R.mipmap.chulizhong, R.mipmap.yanshouz_2, R.mipmap.chuli2);

        // With a flow of status "0" on the first product, the button stays disabled. A flow of
        // "1", or photo status 1 with no flow, enables it.
        JobDetailActivity flowOpen = openJobDetail(order("O4001", "0", 0));
        assertFinish(flowOpen, true, false);
        assertTrue(flowOpen.findViewById(R.id.LinearLayout_More_Date).isShown());
        assertSteps(flowOpen, R.mipmap.chulizhong1, R.mipmap.yanshouz, R.mipmap.chuli2);
        assertFinish(openJobDetail(order("O4001", "1", 0)), true, true);
        assertFinish(openJobDetail(order("O4001", null, 1)), true, true);

        // The O1001 and O6001 copies hide the finish button and the more menu. O6001 shows the
        // closed step icon in place of the doing step.
        JobDetailActivity done = openJobDetail(order("O1001", null, 1));
        assertFinish(done, false, false);
        assertFalse(done.findViewById(R.id.ImageButton_More).isShown());
        assertFalse(done.findViewById(R.id.LinearLayout_More_Date).isShown());
        assertSteps(done, R.mipmap.chulizhong1, R.mipmap.yanshouz_1, R.mipmap.chuli);

        JobDetailActivity closed = openJobDetail(order("O6001", null, 0));
        assertFinish(closed, false, false);
        assertFalse(closed.findViewById(R.id.ImageButton_More).isShown());
        assertFalse(closed.findViewById(R.id.layout_doing).isShown());
        assertEquals(R.mipmap.guanbi, icon(closed, R.id.layout_closed));
    }

    @Test
    public void moreMenuOpensTheReportAndTheFormOfTheOrderType() {
        JobDetailActivity installing = openJobDetail(copyOrder("O4001"));
        // The menu and its items start hidden, and tap asserts that each view is shown before
        // clicking it.
        assertFalse(installing.findViewById(R.id.More_bg).isShown());
        assertFalse(installing.findViewById(R.id.TextView_Report).isShown());
        tap(installing, R.id.ImageButton_More);
        // The O4001 copy's menu has report and gadget items but no service item; the O3002 copy's
        // menu has service and date items but no gadget.
        assertFalse(installing.findViewById(R.id.TextView_Service).isShown());
        tap(installing, R.id.TextView_Report);
        nextStarted(installing, JobReportEditActivity.class);
        // Choosing an item closes the menu again.
        assertFalse(installing.findViewById(R.id.More_bg).isShown());
        tap(installing, R.id.ImageButton_More);
        tap(installing, R.id.TextView_Gadget);
        nextStarted(installing, JobGadgetEditActivity.class);

        JobDetailActivity servicing = openJobDetail(copyOrder("O3002"));
        tap(servicing, R.id.ImageButton_More);
        assertFalse(servicing.findViewById(R.id.TextView_Gadget).isShown());
        tap(servicing, R.id.TextView_Service);
        nextStarted(servicing, JobServiceEditActivity.class);
        tap(servicing, R.id.ImageButton_More);
        tap(servicing, R.id.TextView_Date);
        // The menu's date item opens the same date picker dialog as the date entry.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.DatePicker).isShown());
    }

    /** A tap on a view that the screen shows. */
    private static void tap(JobDetailActivity detail, int id) {
        // Asserting visibility first stops a click on a hidden view from passing unnoticed.
        assertTrue(detail.findViewById(id).isShown());
        click(detail, id);
    }

    @Test
    public void refusedCompletionShowsTheServerMessageThenTheRightCodeCompletes() {
        // With photo status 1 on every product and no flow, the finish button is enabled.
        final String id = order("O4001", null, 1);
        synchronized (server.state()) {
            // The code the server is set to accept for this order.
            server.order(id).put("authorizationCode", "8888");
        }
        final JobDetailActivity detail = openJobDetail(id);
        // A wrong code is refused with the server's toast, and the status stays 4.
        complete(detail, "1234");
        waitFor(() -> "授权码错误".equals(latestToast()));
        synchronized (server.state()) {
            assertEquals(4, server.order(id).getIntValue("status"));
        }

        // The right code hides the button, sets the status to 1, and leaves the same step icons as
        // the finished seed in finishButtonDateEntryAndStepsFollowTheStatus.
        complete(detail, "8888");
        waitFor(() -> !detail.findViewById(R.id.Button_Finish).isShown());
        synchronized (server.state()) {
            assertEquals(1, server.order(id).getIntValue("status"));
        }
        assertSteps(detail, R.mipmap.chulizhong1, R.mipmap.yanshouz_1, R.mipmap.chuli);
    }

    /** A copy of the seed order; its first product gets a flow of its own in this state (null: none), the others this photo status. */
    private static String order(String seedId, String flowStatus, int photoStatus) {
        // All edits below apply to the copy that copyOrder returns.
        String id = copyOrder(seedId);
        synchronized (server.state()) {
            JSONArray products = server.order(id).getJSONArray("orderProductVoList");
            for (int i = 0; i < products.size(); i++) {
                JSONObject product = products.getJSONObject(i);
                // Each product first loses any flow link. The first product then gets photo status
                // 0 if it is to carry a flow, and the rest get the given status.
                product.remove("orderFlowHeaderId");
                product.put("completionPhotoStatus", i == 0 && flowStatus != null ? 0 : photoStatus);
            }
            if (flowStatus != null) {
                // The new flow is cloned from the first stored flow through a JSON round trip,
                // linked as "F-" plus the order id, and given the requested status.
                JSONObject flow = JSON.parseObject(server.state().getJSONArray("flows").getJSONObject(0).toJSONString());
                flow.put("orderFlowHeaderId", "F-" + id);
                flow.put("orderId", id);
                flow.put("status", flowStatus);
                server.state().getJSONArray("flows").add(flow);
                products.getJSONObject(0).put("orderFlowHeaderId", "F-" + id);
            }
        }
        return id;
    }

    private static AlertDialog openPicker(JobDetailActivity detail, int year, int month, int day) {
        // The date is set before any button is pressed; the month counts from zero.
        click(detail, R.id.LinearLayout_More_Date);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(year, month, day);
        return picker;
    }

    private static void complete(JobDetailActivity detail, String code) {
        click(detail, R.id.Button_Finish);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The code field is the first EditText found in a depth-first walk of the dialog's views.
        firstEditText(dialog.getWindow().getDecorView()).setText(code);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Returns the view itself if it is an EditText, otherwise searches its children in order. It
     * returns null if the view is not a group or holds no EditText.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling the main looper runs whatever the click posted, so the dialog's effect is applied
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a pull past the trigger distance ends in (Robolectric does not run the spinner's animation). */
    private static void pullToRefresh(View layout) throws Exception {
        // Reflection reaches the private listener so that onRefresh can be called without a drag
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String text(JobDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int icon(JobDetailActivity detail, int stepId) {
        ImageView image = (ImageView) detail.findViewById(stepId).findViewById(R.id.ImageView_Status_Icon);
        // Steps are compared by the resource id their icon drawable was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void assertSteps(JobDetailActivity detail, int doing, int checking, int done) {
        assertEquals(doing, icon(detail, R.id.layout_doing));
        assertEquals(checking, icon(detail, R.id.layout_checking));
        assertEquals(done, icon(detail, R.id.layout_done));
        // Every set of step icons also requires the closed step to be hidden.
        assertFalse(detail.findViewById(R.id.layout_closed).isShown());
    }

    private static void assertFinish(JobDetailActivity detail, boolean shown, boolean enabled) {
        View finish = detail.findViewById(R.id.Button_Finish);
        assertEquals(shown, finish.isShown());
        // The enabled state is checked only when the button is shown.
        assertTrue(!shown || enabled == finish.isEnabled());
    }
}
