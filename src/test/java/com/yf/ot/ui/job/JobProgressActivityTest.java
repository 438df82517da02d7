/*
 * Opens the seed order's detail, follows its link to the whole progress timeline and checks the
 * progress screen against that order's rows in the fake server. The list must hold one child per
 * server row. The last server row must be drawn first, with its detail link hidden. Tapping a
 * row's link must start the screen that row names, carrying that row's id.
 */
package com.yf.ot.ui.job;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.yf.ot.AppHarness;
import com.yf.ot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The tall screen lets every timeline row be laid out at once, which the child-count wait and the
 * row search in open rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class JobProgressActivityTest extends AppHarness {

    @Test
    public void wholeTimelineNewestFirstAndEachRowOpensWhatItNames() {
        signIn();
        // The seed's completed order, only read: its timeline holds a row of each link type.
        final JobDetailActivity detail = openJobDetail("O1001");
        // The detail's progress section must be showing before its "all" link is tapped.
        waitFor(() -> detail.findViewById(R.id.LinearLayout_Job_Progress).isShown());
        click(detail, R.id.TextView_Job_Progress_All);
        final JobProgressActivity progress = start(JobProgressActivity.class, nextStarted(detail));
        final JSONArray rows;
        synchronized (server.state()) {
            rows = server.state().getJSONObject("processes").getJSONArray("O1001");
        }
        final RecyclerView list = (RecyclerView) progress.findViewById(R.id.RecyclerView);
        // The server rows are only read, so comparing the live array's size with the child count
        // is enough to know the list is complete.
        waitFor(() -> list.getChildCount() == rows.size());
        // The first child shows the title of the last server row, which is what newest first means
        // for this list.
        assertEquals(title(rows.size() - 1, rows), ((TextView) list.getChildAt(0).findViewById(R.id.TextView_Title)).getText().toString());
        assertFalse(list.getChildAt(0).findViewById(R.id.TextView_Detail).isShown());

        // The report row passes the order id under order_id, the service-content row passes its
        // own id SV1001 under that same extra, and the flow row uses order_flow_id.
        assertEquals("O1001", open(progress, list, "填写服务报告", JobReportActivity.class).getStringExtra("order_id"));
        assertEquals("SV1001", open(progress, list, "填写服务内容", JobServiceActivity.class).getStringExtra("order_id"));
        assertEquals("F1001", open(progress, list, "提交工作流程", JobFlowActivity.class).getStringExtra("order_flow_id"));
    }

    private static String title(int index, JSONArray rows) {
        return rows.getJSONObject(index).getJSONObject("title").getString("content");
    }

    /** Taps the detail link of the row with this title; the screen it starts. */
    private static Intent open(JobProgressActivity progress, RecyclerView list, String title, Class<?> screen) {
        // Every row whose title matches is tapped, not only the first; the check below reads only
        // the next started screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.TextView_Title)).getText().toString())) {
                row.findViewById(R.id.TextView_Detail).performClick();
            }
        }
        Intent next = nextStarted(progress);
        // The started intent must target the expected screen class, or the test fails here.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
