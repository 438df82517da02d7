/*
 * Checks that the order-list request, given an order-number prefix and a name, returns only orders
 * that match both.
 */
package com.yf.ot.api;

import com.yf.ot.AppHarness;
import com.yf.ot.data.entity.job.JobListInfo;
import com.yf.ot.data.entity.job.JobListResponse;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest extends AppHarness {

    @Test
    public void theOrderListHoldsOnlyWhatTheSearchNames() {
        final List<JobListInfo>[] found = new List[1];
        // The two search terms are GD2024052 and 陈; every other filter is left as 0 or null.
        OrderApi.getMyOrderList(signIn().getServantId(), 0, null, null, "GD2024052", "陈", null, null, 1, 10, new RequestCallback<JobListResponse>() {
            @Override
            public void onSuccess(JobListResponse response) {
                found[0] = response.getResult().getList();
            }

            @Override
            public void onError(ErrorType type, String message) {
            }
        });
        // The reply arrives on another thread, so waitFor idles the main looper until onSuccess
        // stores the list. An error leaves the list null, and the wait fails.
        waitFor(() -> found[0] != null);
        // Without this check an empty result would pass the loop below without checking anything.
        assertFalse(found[0].isEmpty());
        // Every row must be the seed order GD202405200003 for 陈先生, so a row that matches only one
        // term fails.
        for (JobListInfo row : found[0]) {
            assertEquals("GD202405200003", row.getOrderNo());
            assertEquals("陈先生", row.getName());
        }
    }
}
