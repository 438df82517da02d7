/*
 * Checks the service-order editor. Picking a service through the search screen adds a row with
 * count 1, a submit stores it in the fake server, and the detail screen shows the same row and
 * total. A second test seeds an order with one row; add and reduce must change the count and
 * total, and going below one removes the row so an empty list is stored. serviceOrder finds a
 * service order by id in server state.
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
public class JobServiceOrderEditActivityTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInFirst() {
        signIn();
    }

    private static String shown(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    private static JSONObject serviceOrder(String serviceOrderId) {
        // The lookup reads server state without locking, so each caller holds the state's lock
        // around it.
        for (Object o : server.state().getJSONArray("serviceOrders")) {
            if (serviceOrderId.equals(((JSONObject) o).getString("serviceOrderId"))) {
                return (JSONObject) o;
            }
        }
        // A missing id fails the test instead of returning null.
        throw new AssertionError("no service order " + serviceOrderId);
    }

    @Test
    public void searchPickAddThenTheDetailShowsIt() {
        String orderId = copyOrder("O3001");
        // The editor opens with a null service order id and 0; the second test passes the seeded
        // SO7142 and 1.
        PageNavigator.openJobServiceOrderEdit(app, orderId, null, 0);
        JobServiceOrderEditActivity edit = start(JobServiceOrderEditActivity.class,
                nextStarted(app, JobServiceOrderEditActivity.class));

        JobServiceOrderSearchActivity search = startFrom(edit, R.id.ImageView_Gadget, JobServiceOrderSearchActivity.class);
        waitFor(() -> shown(search).contains("￥")); // the opening page first, so the search is the last load
        imeSearch(search, R.id.EditText_Keyword, "高空");
        // Only one match for 高空 is expected: it ends with its 80.0 price and the all-loaded
        // footer.
        waitFor(() -> shown(search).endsWith("高空作业费\n80.0￥\n已加载全部\n"));
        clickText(search, "高空作业费");
        // Picking a row closes the search and hands the pick back to the editor.
        assertTrue(search.isFinishing());
        // One 高空作业费 at 80 gives a total of ￥80.00.
        waitFor(() -> shown(edit).contains("1\n高空作业费\n80.0￥\n合计：\n￥80.00"));

        click(edit, R.id.Button_Submit);
        waitFor(() -> edit.isFinishing());
        assertEquals("提交成功", latestToast());
        String serviceOrderId;
        synchronized (server.state()) {
            // The submit links a service order id to the order, which leads to the stored items.
            serviceOrderId = server.order(orderId).getString("serviceOrderId");
            JSONArray items = serviceOrder(serviceOrderId).getJSONArray("list");
            assertEquals(1, items.size());
            // The picked service is stored by its id, SI2, with count 1.
            assertEquals("SI2", items.getJSONObject(0).getString("serviceId"));
            assertEquals(1, items.getJSONObject(0).getIntValue("serviceNum"));
        }

        PageNavigator.openJobServiceOrderDetail(app, serviceOrderId);
        JobServiceOrderDetailActivity detail = start(JobServiceOrderDetailActivity.class,
                nextStarted(app, JobServiceOrderDetailActivity.class));
        waitFor(() -> shown(detail).contains("x1\n高空作业费\n80.0￥\n合计：\n￥80.00\n"));
    }

    @Test
    public void countsChangeTheTotalAndBelowOneTheRowGoesSoNothingIsKept() {
        String orderId = copyOrder("O3001");
        synchronized (server.state()) {
            // Ordered JSONObjects keep their keys in insertion order.
            JSONObject item = new JSONObject(true);
            item.put("id", "SI7142");
            item.put("serviceId", "SI1");
            item.put("serviceName", "空调打孔");
            item.put("servicePrice", 50);
            item.put("serviceNum", 1);
            JSONObject serviceOrder = new JSONObject(true);
            serviceOrder.put("serviceOrderId", "SO7142");
            serviceOrder.put("orderId", orderId);
            serviceOrder.put("list", new JSONArray(Collections.<Object>singletonList(item)));
            server.state().getJSONArray("serviceOrders").add(serviceOrder);
            // The order is pointed at the new service order so the editor loads it.
            server.order(orderId).put("serviceOrderId", "SO7142");
        }
        PageNavigator.openJobServiceOrderEdit(app, orderId, "SO7142", 1);
        JobServiceOrderEditActivity edit = start(JobServiceOrderEditActivity.class,
                nextStarted(app, JobServiceOrderEditActivity.class));
        waitFor(() -> shown(edit).contains("1\n空调打孔\n50.0￥\n合计：\n"));

        click(edit, R.id.ImageView_Add);
        // A count of 2 at 50 each gives ￥100.00.
        assertTrue(shown(edit).contains("2\n空调打孔\n50.0￥\n合计：\n￥100.00"));
        click(edit, R.id.ImageView_Reduce);
        click(edit, R.id.ImageView_Reduce);
        // Two reduces take the count from 2 through 1 to 0, the row disappears and the total reads
        // ￥0, leaving only the title, total and submit button on screen.
        assertEquals("填写服务单\n合计：\n￥0\n提交\n", shown(edit));

        click(edit, R.id.Button_Submit);
        waitFor(() -> edit.isFinishing());
        assertEquals("提交成功", latestToast());
        synchronized (server.state()) {
            // The emptied row is stored as an empty list, so nothing of the seeded item is kept.
            assertTrue(serviceOrder("SO7142").getJSONArray("list").isEmpty());
        }
    }
}
