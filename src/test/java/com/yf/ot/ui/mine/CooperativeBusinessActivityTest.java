/*
 * Seeds twelve merchant bindings for one technician, then checks the paged merchant list and
 * unbinding. The list first loads ten rows, and scrolling loads the remaining two, newest first.
 * Unbinding the top merchant must shrink the list, the server's merchant count and the cached
 * user's count to 11, and the merchant must stay gone when the list is opened again.
 */
package com.yf.ot.ui.mine;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CooperativeBusinessActivityTest extends AppHarness {

    private static final String MOBILE = "13900000840";

    /** Binds twelve merchants of the test's own to the technician, the newest last. */
    private static void bindMerchants(String servantId) {
        // The server state is changed under its lock, since requests from the app may read it at
        // the same time.
        synchronized (server.state()) {
            JSONArray bound = new JSONArray();
            for (int i = 1; i <= 12; i++) {
                JSONObject merchant = new JSONObject();
                merchant.put("merchantId", servantId + "-M" + i);
                merchant.put("name", "测试商户" + i);
                merchant.put("avatar", "");
                server.state().getJSONArray("merchants").add(merchant);
                JSONObject binding = new JSONObject();
                binding.put("merchantId", servantId + "-M" + i);
                // Each binding is a minute newer than the one before, so M12 is the newest and
                // 测试商户12 must come first.
                binding.put("createDate", 1700000000000L + i * 60000L);
                bound.add(binding);
            }
            server.state().getJSONObject("bindings").put(servantId, bound);
            // The servant's flag and count are set to match the twelve bindings, since unbinding
            // is later expected to bring the count down to 11.
            server.servant(MOBILE).put("hasMerchant", 1);
            server.servant(MOBILE).put("merchantNumber", 12);
        }
    }

    private static CooperativeBusinessActivity open(MainActivity main) {
        CooperativeBusinessActivity activity = startFrom(main, R.id.LinearLayout_Business, CooperativeBusinessActivity.class);
        final EndlessRecyclerView list = (EndlessRecyclerView) activity.findViewById(R.id.RecyclerView);
        // The first page holds ten of the twelve merchants.
        waitFor(() -> list.getWrappedAdapter().getItemCount() == 10);
        return activity;
    }

    @Test
    public void pagedMerchantsAndUnbindLeavesTheList() {
        bindMerchants(logIn(MOBILE).getServantId());
        MainActivity main = openMain();
        CooperativeBusinessActivity activity = open(main);
        final EndlessRecyclerView list = (EndlessRecyclerView) activity.findViewById(R.id.RecyclerView);
        assertTrue(visibleText(list).startsWith("测试商户12\n"));
        // The list is scrolled a little on each poll until the endless list loads the second page,
        // making 12 rows.
        waitFor(() -> {
            list.scrollBy(0, 30);
            return list.getWrappedAdapter().getItemCount() == 12;
        });

        // Scrolling back to the top makes the first unbind button belong to the newest merchant,
        // 测试商户12; the confirmation dialog's sure button then sends the unbind.
        list.scrollToPosition(0);
        clickText(activity, "解除绑定");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        waitFor(() -> list.getWrappedAdapter().getItemCount() == 11);

        assertEquals(11, server.servant(MOBILE).getIntValue("merchantNumber"));
        waitFor(() -> UserManager.getInstance().getUserInfo().getMerchantNumber() == 11);
        // The list is reopened from the main screen to prove that the unbinding is stored on the
        // server.
        String reopened = visibleText(open(main).findViewById(R.id.RecyclerView));
        assertTrue(reopened, reopened.startsWith("测试商户11\n"));
        assertFalse(reopened.contains("测试商户12\n"));
    }
}
