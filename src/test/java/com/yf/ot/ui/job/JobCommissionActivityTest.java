/*
 * Checks how the commission screen turns the OrderCostVoInfo list passed in the order_cost extra
 * into rows per kind (service, parts, subsidy) and a total in yuan plus a separate Xin amount. The
 * first test takes its list from a real loaded order detail after editing the server's parts data.
 * The other two pass hand-made lists to cover the empty case and a subsidy row with a zero amount.
 * line and text read the label and value TextViews back as strings so that each row fits in one
 * assertion.
 */
package com.yf.ot.ui.job;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.data.entity.job.OrderCostVoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class JobCommissionActivityTest extends AppHarness {

    @Test
    public void orderCostsAreSummedPerKindWithTheXinTotal() {
        signIn();
        String orderId = copyOrder("O4001");
        // The server state's lock is held while the parts order is cloned and linked, so nothing
        // that takes the same lock sees a half-made change.
        synchronized (server.state()) {
            // A JSON round trip makes an independent copy of the first parts order, so editing it
            // leaves the original untouched. The copy gets an id tied to this order, and its first
            // part's quantity is set to 2.
            JSONObject parts = JSON.parseObject(server.state().getJSONArray("accesOrders").getJSONObject(0).toJSONString());
            parts.put("accesOrderId", "AO-" + orderId);
            parts.getJSONArray("list").getJSONObject(0).put("accesNum", 2);
            server.state().getJSONArray("accesOrders").add(parts);
            server.order(orderId).put("accesOrderId", "AO-" + orderId);
        }
        JobDetailActivity detail = openJobDetail(orderId);
        JobDetailFragment fragment = (JobDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.Fragment_Container);
        // The cost list is taken from the loaded detail fragment and passed under the order_cost
        // key.
        JobCommissionActivity costs = start(JobCommissionActivity.class, new Intent(detail, JobCommissionActivity.class)
                .putParcelableArrayListExtra("order_cost", new ArrayList<OrderCostVoInfo>(fragment.getJobDetailInfo().getOrderCostVoList())));

        assertEquals("旧机拆除 x1 | 40.00 元", line(costs, R.id.TextView_Service, R.id.TextView_Service_Value));
        assertEquals("排烟管 x2 | 12.00 元", line(costs, R.id.TextView_Parts, R.id.TextView_Parts_Value));
        assertEquals("远程补贴 | 20.00 元 5.00 心币", line(costs, R.id.TextView_Subsidy, R.id.TextView_Subsidy_Value));
        // Worked total: 40.00 + 12.00 + 20.00 = 72.00 yuan, with the subsidy's 5.00 Xin kept as a
        // separate term.
        assertEquals("合计：72.00 元 + 5.00 心币", text(costs, R.id.TextView_Cost_Total));
    }

    @Test
    public void noCostsHideTheBreakdown() {
        JobCommissionActivity costs = start(JobCommissionActivity.class, new Intent()
                .putParcelableArrayListExtra("order_cost", new ArrayList<OrderCostVoInfo>()));
        assertFalse(costs.findViewById(R.id.LinearLayout_Job_Cost).isShown());
    }

    @Test
    public void aSubsidyWithNoAmountKeepsTheNextAmountOnItsOwnRow() {
        ArrayList<OrderCostVoInfo> costs = new ArrayList<OrderCostVoInfo>();
        for (String name : new String[]{"夜间补贴", "远程补贴"}) {
            OrderCostVoInfo cost = new OrderCostVoInfo();
            cost.setName(name);
            cost.setType(3);
            cost.setNumber(1);
            // The first subsidy gets an amount of 0 and the second 20, both with type 3 and count
            // 1.
            cost.setCommision(costs.isEmpty() ? 0 : 20);
            costs.add(cost);
        }
        JobCommissionActivity activity = start(JobCommissionActivity.class, new Intent().putParcelableArrayListExtra("order_cost", costs));
        // The labels stack on two lines, and the zero-amount row leaves its value line empty, so
        // 20.00 yuan lines up with the second label.
        assertEquals("夜间补贴\n远程补贴 | \n20.00 元", line(activity, R.id.TextView_Subsidy, R.id.TextView_Subsidy_Value));
    }

    /**
     * Joins label and value with " | " so that a whole row compares as one string.
     */
    private static String line(JobCommissionActivity activity, int label, int value) {
        return text(activity, label) + " | " + text(activity, value);
    }

    private static String text(JobCommissionActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
