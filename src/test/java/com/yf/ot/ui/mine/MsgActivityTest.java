/*
 * Seeds notification records for one technician on the server and tests the message list opened
 * from the main screen's icon. The first test pages through twelve messages and checks that the
 * unread badge and the server's unread count follow when one message is read and then all are. The
 * second checks which screen each redirect type opens. open stores the main screen in main, so
 * badge can read it afterwards; badge must therefore only be called after open.
 */
package com.yf.ot.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.MainActivity;
import com.yf.ot.ui.h5.BaseH5Activity;
import com.yf.ot.ui.job.JobDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest extends AppHarness {

    /**
     * Set by open and read by badge, so the badge reflects the main screen that opened the list.
     */
    private MainActivity main;

    /** Gives the technician message i ("消息i", newer with i), opening a target of the redirect type. */
    private static void addMessage(String servantId, int i, int isView, int redirectType, String param) {
        synchronized (server.state()) {
            JSONObject n = new JSONObject();
            n.put("notifyId", servantId + "-N" + i);
            n.put("servantId", servantId);
            n.put("content", "消息" + i);
            n.put("type", 1);
            n.put("isView", isView);
            // Each message is a minute newer than the one before, so a higher i sorts nearer the
            // top.
            n.put("createDate", 1700000000000L + i * 60000L);
            n.put("redirectType", redirectType);
            n.put("redirectParam", param);
            server.state().getJSONArray("notifies").add(n);
        }
    }

    private static int unread(String servantId) {
        int count = 0;
        synchronized (server.state()) {
            for (Object o : server.state().getJSONArray("notifies")) {
                JSONObject n = (JSONObject) o;
                // Only this servant's records with isView 0 are counted as unread.
                count += servantId.equals(n.getString("servantId")) && n.getIntValue("isView") == 0 ? 1 : 0;
            }
        }
        return count;
    }

    /** The message list as the main screen's message icon opens it, first page loaded. */
    private MsgActivity open(int rows) {
        main = openMain();
        MsgActivity activity = startFrom(main, R.id.ImageView_Message, MsgActivity.class);
        final EndlessRecyclerView list = (EndlessRecyclerView) activity.findViewById(R.id.RecyclerView);
        // Rows is the number of rows expected on the first page: 10 when there are more messages,
        // and all of them when there are fewer.
        waitFor(() -> list.getWrappedAdapter().getItemCount() == rows);
        return activity;
    }

    private String badge() {
        TextView badge = (TextView) main.findViewById(R.id.TextView_Message);
        // A hidden badge reads as empty, which is how no unread messages is shown.
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void pagedMessagesReadOneThenAllAndTheBadgeFollows() {
        final String id = logIn("13900000860").getServantId();
        for (int i = 1; i <= 12; i++) {
            // Messages 10 to 12 are unread, so the badge must show 3 once the list has loaded.
            addMessage(id, i, i > 9 ? 0 : 1, 2, "详情" + i);
        }
        MsgActivity activity = open(10);
        final EndlessRecyclerView list = (EndlessRecyclerView) activity.findViewById(R.id.RecyclerView);
        waitFor(() -> {
            list.scrollBy(0, 30);
            return list.getWrappedAdapter().getItemCount() == 12;
        });
        waitFor(() -> "3".equals(badge()));

        list.scrollToPosition(0);
        clickText(activity, "消息12");
        MsgDetailActivity detail = start(MsgDetailActivity.class, nextStarted(activity, MsgDetailActivity.class));
        assertEquals("详情12", ((TextView) detail.findViewById(R.id.TextView_Msg_Detail)).getText().toString());
        // Opening 消息12 marks it read, bringing the badge and the server count down to 2.
        waitFor(() -> "2".equals(badge()));
        assertEquals(2, unread(id));

        click(activity, R.id.TextView_All_Read);
        // Marking all as read hides the badge and leaves no unread records for this servant.
        waitFor(() -> badge().isEmpty());
        assertEquals(0, unread(id));
    }

    @Test
    public void eachRedirectTypeOpensItsTarget() {
        String id = logIn("13900000861").getServantId();
        // Redirect type 1 opens the web page given in its parameter, type 3 opens the order detail
        // for its order id with order_op set, and type 5 opens the merchant list without a
        // parameter.
        addMessage(id, 1, 1, 1, "http://m.service.example/notice/summer-training.html");
        addMessage(id, 2, 1, 3, "O3001");
        addMessage(id, 3, 1, 5, null);
        MsgActivity activity = open(3);

        clickText(activity, "消息1");
        assertEquals("http://m.service.example/notice/summer-training.html",
                nextStarted(activity, BaseH5Activity.class).getStringExtra("url"));
        tapRowEnd(activity, "消息2");
        Intent order = nextStarted(activity, JobDetailActivity.class);
        assertEquals("O3001", order.getStringExtra("orderId"));
        assertTrue(order.getBooleanExtra("order_op", false));
        clickText(activity, "消息3");
        nextStarted(activity, CooperativeBusinessActivity.class);
    }
}
