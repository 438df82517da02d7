/*
 * One Robolectric test of the payment dialog opened from a copied order's job detail. Each tab
 * makes the server record a charge for its channel and shows an image. The pay button makes
 * another charge, whose outcome comes from the answer set on Pingpp, and charge() finds these
 * records in the server state. A failed payment closes the dialog and keeps the detail screen
 * open; a successful one finishes it.
 */
package com.yf.ot.widget;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.Pingpp;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.job.JobDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentHelperTest extends AppHarness {

    @Test
    public void customerPaysByCodeOrThroughPingppAndTheAnswerIsShown() {
        signIn();
        final String id = copyOrder("O4001");
        final JobDetailActivity detail = openJobDetail(id);
        // The screen keeps its pay button hidden in every status; the button is still wired.
        click(detail, R.id.ImageButton_Pay);
        // The dialog shown by the click is taken from ShadowDialog and must be a PaymentHelper.
        final Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PaymentHelper);
        // The first tab is ready once a channel 6 charge exists for this order and the Ali image
        // has a drawable.
        waitFor(() -> charge(id, 6) != null && ((ImageView) pay.findViewById(R.id.ImageView_Ali)).getDrawable() != null);
        assertEquals("C4001", charge(id, 6).getString("userId"));

        ((TabLayout) pay.findViewById(R.id.TabLayout)).getTabAt(1).select();
        // The second tab relabels the pay button to 微信代付 and leads to a channel 7 charge with its
        // own image.
        assertEquals("微信代付", ((TextView) pay.findViewById(R.id.Button_Pay)).getText().toString());
        waitFor(() -> charge(id, 7) != null && ((ImageView) pay.findViewById(R.id.ImageView_Wechat)).getDrawable() != null);

        // Pays while the answer is still "fail": the failure toast, a closed dialog and a channel
        // 9 charge are expected, and the detail screen stays open.
        pay.findViewById(R.id.Button_Pay).performClick();
        waitFor(() -> "支付失败".equals(latestToast()));
        assertFalse(pay.isShowing());
        assertEquals("C4001", charge(id, 9).getString("userId"));
        assertFalse(detail.isFinishing());

        // "success" is set only for the second payment, and "fail" is restored in finally, so
        // other code sees the answer this test started with.
        Pingpp.setAnswer("success");
        try {
            click(detail, R.id.ImageButton_Pay);
            ShadowDialog.getLatestDialog().findViewById(R.id.Button_Pay).performClick();
            waitFor(() -> "支付成功".equals(latestToast()));
        } finally {
            Pingpp.setAnswer("fail");
        }
        // The second payment, made from a newly opened dialog, records channel 8 and finishes the
        // detail screen.
        assertTrue(charge(id, 8) != null && detail.isFinishing());
    }

    /** The charge the server recorded for the order on this channel, or null. */
    private static JSONObject charge(String orderId, int channel) {
        synchronized (server.state()) {
            JSONObject charges = server.state().getJSONObject("charges");
            // With no charges map in the state an empty list is walked and null is returned;
            // otherwise the first charge matching both order and channel is returned.
            for (Object o : charges == null ? new java.util.ArrayList<Object>() : charges.values()) {
                JSONObject charge = (JSONObject) o;
                if (orderId.equals(charge.getString("orderId")) && charge.getIntValue("channel") == channel) {
                    return charge;
                }
            }
            return null;
        }
    }
}
