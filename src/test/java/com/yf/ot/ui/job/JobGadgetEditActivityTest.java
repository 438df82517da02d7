/*
 * Exercises the accessory editor: searching for a part, picking it, raising its count and
 * submitting, then seeing the saved accessory order on the detail screen. The screens are opened
 * through PageNavigator from the application, then started from the intent it sent. The checks
 * compare the visible text of whole windows, line by line. The server's accessory orders are read
 * under its lock to confirm what was stored.
 */
package com.yf.ot.ui.job;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.PageNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JobGadgetEditActivityTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInFirst() {
        signIn();
    }

    /**
     * Gives the visible text of the whole window; the checks below match it as lines joined by
     * newlines.
     */
    private static String shown(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /**
     * Both callers hold the server lock around this; it fails the test when the accessory order id
     * is absent.
     */
    private static JSONArray accesOrderItems(String accesOrderId) {
        for (Object o : server.state().getJSONArray("accesOrders")) {
            if (accesOrderId.equals(((JSONObject) o).getString("accesOrderId"))) {
                return ((JSONObject) o).getJSONArray("list");
            }
        }
        throw new AssertionError("no accessory order " + accesOrderId);
    }

    /**
     * Opens the search from the gadget icon and waits until the results end with the expected row
     * and the all-loaded footer. It then taps the part by name and returns the search screen,
     * which the caller expects to be finishing.
     */
    private JobGadgetSearchActivity pick(JobGadgetEditActivity edit, String keyword, String row, String name) {
        JobGadgetSearchActivity search = startFrom(edit, R.id.ImageView_Gadget, JobGadgetSearchActivity.class);
        waitFor(() -> shown(search).contains("￥")); // the opening page first, so the search is the last load
        imeSearch(search, R.id.EditText_Keyword, keyword);
        waitFor(() -> shown(search).endsWith(row + "\n已加载全部\n"));
        clickText(search, name);
        return search;
    }

    @Test
    public void searchPickAddThenTheDetailShowsIt() {
        String orderId = copyOrder("O3001");
        // Opened without an accessory order id, so the editor starts with no parts.
        PageNavigator.openJobGadgetEdit(app, orderId, null, 0);
        JobGadgetEditActivity edit = start(JobGadgetEditActivity.class, nextStarted(app, JobGadgetEditActivity.class));

        assertTrue(pick(edit, "支架", "空调支架\n1-1.5匹\nPJ-0002\n60.0￥", "空调支架").isFinishing());
        // The add icon raises the count from 1 to 2, so the total goes from 60.00 to 120.00; the
        // server then stores one item for part A2 with count 2.
        waitFor(() -> shown(edit).contains("1\n空调支架\n1-1.5匹\nPJ-0002\n60.0￥\n合计：\n￥60.00"));
        click(edit, R.id.ImageView_Add);
        assertTrue(shown(edit).contains("2\n空调支架\n1-1.5匹\nPJ-0002\n60.0￥\n合计：\n￥120.00"));

        click(edit, R.id.Button_Submit);
        waitFor(() -> edit.isFinishing());
        assertEquals("提交成功", latestToast());
        String accesOrderId;
        synchronized (server.state()) {
            accesOrderId = server.order(orderId).getString("accesOrderId");
            JSONArray items = accesOrderItems(accesOrderId);
            assertEquals(1, items.size());
            assertEquals("A2", items.getJSONObject(0).getString("accesId"));
            assertEquals(2, items.getJSONObject(0).getIntValue("accesNum"));
        }

        PageNavigator.openJobGadgetDetail(app, accesOrderId);
        JobGadgetDetailActivity detail = start(JobGadgetDetailActivity.class, nextStarted(app, JobGadgetDetailActivity.class));
        waitFor(() -> shown(detail).contains("x2\n空调支架\n1-1.5匹\nPJ-0002\n60.0￥\n合计：\n￥120.00\n"));
    }

    @Test
    public void pickingAPartAlreadyOnTheOrderRaisesItsCount() {
        String orderId = copyOrder("O3001");
        synchronized (server.state()) {
            // JSONObject(true) keeps insertion order. The seeded order AO7152 holds three of part
            // A1 at 19.9, so the editor opens with a total of 3 × 19.9 = 59.70.
            JSONObject item = new JSONObject(true);
            item.put("id", "AI7152");
            item.put("accesId", "A1");
            item.put("accesName", "空调铜管(米)");
            item.put("accesPrice", 19.9);
            item.put("accesNum", 3);
            JSONObject accesOrder = new JSONObject(true);
            accesOrder.put("accesOrderId", "AO7152");
            accesOrder.put("orderId", orderId);
            accesOrder.put("list", new JSONArray(Collections.<Object>singletonList(item)));
            server.state().getJSONArray("accesOrders").add(accesOrder);
            server.order(orderId).put("accesOrderId", "AO7152");
        }
        PageNavigator.openJobGadgetEdit(app, orderId, "AO7152", 1);
        JobGadgetEditActivity edit = start(JobGadgetEditActivity.class, nextStarted(app, JobGadgetEditActivity.class));
        waitFor(() -> shown(edit).contains("3\n空调铜管(米)\n19.9￥\n合计：\n￥59.70\n"));

        // Picking the same part adds one to the existing item instead of adding a second line. The
        // count becomes 4 and the total 4 × 19.9 = 79.60, at the order's price rather than the
        // search row's 25.0.
        pick(edit, "铜管", "空调铜管(米)\nΦ6/Φ9.52\nPJ-0001\n25.0￥", "空调铜管(米)");
        waitFor(() -> shown(edit).contains("4\n空调铜管(米)\n19.9￥\n合计：\n￥79.60\n"));

        click(edit, R.id.Button_Submit);
        waitFor(() -> edit.isFinishing());
        // The stored order keeps its single item with the original id AI7152, now with count 4.
        synchronized (server.state()) {
            JSONArray items = accesOrderItems("AO7152");
            assertEquals(1, items.size());
            assertEquals("AI7152", items.getJSONObject(0).getString("id"));
            assertEquals(4, items.getJSONObject(0).getIntValue("accesNum"));
        }
    }
}
