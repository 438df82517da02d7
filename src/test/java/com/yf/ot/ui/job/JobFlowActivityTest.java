/*
 * Drives the job flow screen, whose six rows each take a different kind of input, against the
 * harness server. Each test copies a seed flow onto an order's first product through ownFlow,
 * opens it from the job detail screen, then fills in or inspects rows. It then reads the server's
 * stored lines to see what was saved. The submit button shows its filled count as n/6, and the
 * tests expect it disabled at 0/6 and 5/6 and enabled at 6/6. Finished flows open read-only from
 * the flow list and can be reset from the product row. The helpers find rows by adapter position,
 * type into the latest dialog and write a small PNG to pick as a photo.
 */
package com.yf.ot.ui.job;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.photo.PhotoPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class JobFlowActivityTest extends AppHarness {

    @Before
    public void signInFirst() {
        signIn();
    }

    @Test
    public void everyLineIsFilledByItsTypeThenTheFlowIsSubmitted() throws Exception {
        String orderId = copyOrder("O3001");
        // Status "0" makes the copy unfinished; all six of its lines start empty, so the button
        // reads 0/6 and is disabled.
        final String flowId = ownFlow(orderId, "F3001", "0");
        JobDetailActivity detail = openJobDetail(orderId);
        click(row(detail, R.id.RecyclerView_Product, 0), R.id.TextView_Flow_Edit);
        final JobFlowActivity flow = start(JobFlowActivity.class, nextStarted(detail, JobFlowActivity.class));
        waitFor(() -> "提交( 0/6)".equals(submit(flow).getText().toString()));
        assertFalse(submit(flow).isEnabled());

        click(row(flow, 0), R.id.Button_OK);
        typeInDialog("SN-T10");
        waitFor(() -> "SN-T10".equals(line(flowId, 0)));

        click(row(flow, 1), R.id.ImageView_Photo);
        // The second add-image choice is taken and its result is fed back as a picked file. The
        // stored line is only checked for being non-empty, because it holds the upload key that is
        // looked up in uploads after submitting.
        chooseItem(flow.getResources().getStringArray(R.array.add_img_choice)[1]);
        shadowOf(flow).receiveResult(nextStarted(flow), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(flow))));
        waitFor(() -> !line(flowId, 1).isEmpty());

        click(row(flow, 2), R.id.Button_OK);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 4 is May and the line stores
        // 2024-05-26.
        picker.updateDate(2024, 4, 26);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2024-05-26".equals(line(flowId, 2)));

        // The OK button stores "1" and the NO button stores "0"; row 4 then shows the no answer.
        click(row(flow, 3), R.id.Button_OK);
        waitFor(() -> "1".equals(line(flowId, 3)));
        click(row(flow, 4), R.id.Button_NO);
        waitFor(() -> "0".equals(line(flowId, 4)));
        waitFor(() -> "提交( 5/6)".equals(submit(flow).getText().toString()));
        assertFalse(submit(flow).isEnabled());
        click(row(flow, 5), R.id.Button_OK);
        typeInDialog("客户满意");
        waitFor(() -> submit(flow).isEnabled());
        assertEquals("提交( 6/6)", submit(flow).getText().toString());
        assertTrue(visibleText(row(flow, 4)).contains("否"));

        // Submitting sets the flow status to "1" and adds a process row to the order, and the last
        // such row's title content is checked.
        submit(flow).performClick();
        waitFor(() -> flow.isFinishing());
        assertEquals("提交成功", latestToast());
        assertEquals("1", flowState(flowId).getString("status"));
        String key = line(flowId, 1);
        synchronized (server.state()) {
            assertNotNull(server.state().getJSONObject("uploads").get(key));
            JSONArray rows = server.state().getJSONObject("processes").getJSONArray(orderId);
            assertEquals("提交工作流程", rows.getJSONObject(rows.size() - 1).getJSONObject("title").getString("content"));
        }
    }

    @Test
    public void submitCountsOnlyFilledLinesAndAClearedLineDisablesItAgain() {
        String orderId = copyOrder("O4001");
        final String flowId = ownFlow(orderId, "F4001", "0");
        synchronized (server.state()) {
            JSONArray lines = flowState(flowId).getJSONArray("orderFlowLineVoList");
            lines.getJSONObject(1).put("content", "upload/seed.jpg");
            lines.getJSONObject(4).put("content", "1");
            lines.getJSONObject(5).put("content", "无");
        }
        JobDetailActivity detail = openJobDetail(orderId);
        click(row(detail, R.id.RecyclerView_Product, 0), R.id.TextView_Flow_Edit);
        final JobFlowActivity flow = start(JobFlowActivity.class, nextStarted(detail, JobFlowActivity.class));
        waitFor(() -> "提交( 5/6)".equals(submit(flow).getText().toString()));
        assertFalse(submit(flow).isEnabled());

        click(row(flow, 3), R.id.Button_OK);
        waitFor(() -> submit(flow).isEnabled());
        assertEquals("提交( 6/6)", submit(flow).getText().toString());

        click(row(flow, 0), R.id.TextView_Edit);
        assertEquals("提交( 5/6)", submit(flow).getText().toString());
        assertFalse(submit(flow).isEnabled());
        assertEquals("SN-FT-7788", line(flowId, 0));
    }

    @Test
    public void finishedFlowIsReadOnlyFromTheFlowListAndResetReopensItFromTheProduct() {
        String orderId = copyOrder("O4001");
        String flowId = ownFlow(orderId, "F1001", "1");
        JobDetailActivity detail = openJobDetail(orderId);

        // Opened from the flow list, the finished flow shows its answers and completion text
        // without submit or reset. Tapping row 1's photo opens the pager at index 1.
        click(row(detail, R.id.RecyclerView_Flow, 0), R.id.TextView_Title);
        final JobFlowActivity view = start(JobFlowActivity.class, nextStarted(detail, JobFlowActivity.class));
        waitFor(() -> visibleText(view.findViewById(R.id.RecyclerView)).contains("MD50LW-0012"));
        String text = visibleText(view.findViewById(R.id.RecyclerView));
        assertTrue(text, text.contains("2024-05-19") && text.contains("否") && text.contains("客户满意") && text.contains("完成于 "));
        assertFalse(submit(view).isShown());
        assertFalse(view.findViewById(R.id.TextView_Reset).isShown());
        click(row(view, 1), R.id.ImageView_Photo);
        Intent pager = nextStarted(view, PhotoPagerActivity.class);
        assertEquals(1, pager.getIntExtra("index", -1));

        // From the product row the same finished flow offers reset. Resetting shows submit and the
        // edit icons again, while the stored status stays "1".
        click(row(detail, R.id.RecyclerView_Product, 0), R.id.TextView_Flow_Look);
        final JobFlowActivity reset = start(JobFlowActivity.class, nextStarted(detail, JobFlowActivity.class));
        waitFor(() -> reset.findViewById(R.id.TextView_Reset).isShown());
        click(reset, R.id.TextView_Reset);
        assertTrue(submit(reset).isShown());
        assertTrue(visibleText(row(reset, 0)).contains("MD50LW-0012") && row(reset, 0).findViewById(R.id.TextView_Edit).isShown());
        assertEquals("1", flowState(flowId).getString("status"));
    }

    @Test
    public void resetOfAFlowThatFailedToLoadDoesNothing() {
        // An unknown flow id fails to load with a toast; a reset click afterwards must not bring
        // up submit.
        JobFlowActivity flow = start(JobFlowActivity.class, new Intent().putExtra("order_flow_id", "NO-SUCH-FLOW").putExtra("order_reset", "1"));
        waitFor(() -> "流程不存在".equals(latestToast()));
        click(flow, R.id.TextView_Reset);
        assertFalse(submit(flow).isShown());
    }

    @Test
    public void refusedUploadShowsTheFailureAndSubmitsNothing() throws Exception {
        String orderId = copyOrder("O3001");
        final String flowId = ownFlow(orderId, "F3001", "0");
        JobDetailActivity detail = openJobDetail(orderId);
        click(row(detail, R.id.RecyclerView_Product, 0), R.id.TextView_Flow_Edit);
        final JobFlowActivity flow = start(JobFlowActivity.class, nextStarted(detail, JobFlowActivity.class));
        waitFor(() -> submit(flow).isShown());
        UserManager.getInstance().getUserInfo().setToken("T-expired");

        click(row(flow, 1), R.id.ImageView_Photo);
        chooseItem(flow.getResources().getStringArray(R.array.add_img_choice)[1]);
        shadowOf(flow).receiveResult(nextStarted(flow), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(flow))));
        final String failed = flow.getString(R.string.image_submit_fail);
        waitFor(() -> failed.equals(latestToast()));
        assertEquals("", line(flowId, 1));
        assertEquals("提交( 0/6)", submit(flow).getText().toString());
    }

    /** Gives the order's first product a copy of the seed flow, under new flow and line ids, in this status. */
    private static String ownFlow(String orderId, String seedFlowId, String status) {
        // Deep-copies the seed flow with the matching header id through a JSON round trip; if no
        // seed matches, flow stays null and the first put throws. Line ids become the new header
        // id plus each line's sort value. The first product (index 0) is then pointed at the copy.
        synchronized (server.state()) {
            JSONArray flows = server.state().getJSONArray("flows");
            JSONObject flow = null;
            // The loop does not stop at a match, so with duplicate header ids the last one is
            // copied.
            for (int i = 0; i < flows.size(); i++) {
                if (seedFlowId.equals(flows.getJSONObject(i).getString("orderFlowHeaderId"))) {
                    flow = JSON.parseObject(flows.getJSONObject(i).toJSONString());
                }
            }
            String id = "F-" + orderId;
            flow.put("orderFlowHeaderId", id);
            flow.put("orderId", orderId);
            flow.put("status", status);
            for (Object line : flow.getJSONArray("orderFlowLineVoList")) {
                ((JSONObject) line).put("flowLineId", id + "-" + ((JSONObject) line).getString("sort"));
            }
            flows.add(flow);
            server.order(orderId).getJSONArray("orderProductVoList").getJSONObject(0).put("orderFlowHeaderId", id);
            return id;
        }
    }

    /**
     * Fails the test with an AssertionError carrying the id when no flow matches.
     */
    private static JSONObject flowState(String flowId) {
        synchronized (server.state()) {
            for (Object f : server.state().getJSONArray("flows")) {
                if (flowId.equals(((JSONObject) f).getString("orderFlowHeaderId"))) {
                    return (JSONObject) f;
                }
            }
        }
        throw new AssertionError(flowId);
    }

    private static String line(String flowId, int index) {
        // flowState takes the same lock again, which a Java monitor allows on the thread that
        // already holds it.
        synchronized (server.state()) {
            return flowState(flowId).getJSONArray("orderFlowLineVoList").getJSONObject(index).getString("content");
        }
    }

    private static Button submit(Activity flow) {
        return (Button) flow.findViewById(R.id.Button_Submit);
    }

    private static View row(Activity flow, int position) {
        return row(flow, R.id.RecyclerView, position);
    }

    /**
     * Returns a row's item view by adapter position; a position with no bound view holder gives a
     * null holder and a NullPointerException here.
     */
    static View row(Activity activity, int recyclerId, int position) {
        return ((RecyclerView) activity.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idles the main looper after the click so posted UI work and server callbacks settle before
     * the next check.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Types into the first EditText found in the latest AlertDialog, presses the positive button
     * and lets the looper run.
     */
    private static void typeInDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree that returns the first EditText met, or null when there
     * is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Writes an 8 by 8 ARGB PNG into the cache dir under a nanoTime name, so each pick gets a new
     * file.
     */
    private static File png(Activity activity) throws Exception {
        File png = new File(activity.getCacheDir(), "flow-" + System.nanoTime() + ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.FileOutputStream out = new java.io.FileOutputStream(png);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png;
    }
}
