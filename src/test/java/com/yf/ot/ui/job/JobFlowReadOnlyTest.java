/*
 * Checks that a finished flow with a yes-or-no step that was never answered shows that step's
 * answer as empty text.
 */
package com.yf.ot.ui.job;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class JobFlowReadOnlyTest extends AppHarness {

    @Test
    public void aFinishedFlowShowsAnUnansweredYesNoStepWithoutAnAnswer() {
        signIn();
        // A nanoTime id keeps this copy apart from other flows in the shared state. Only the
        // header id and status change, so the line ids stay as in the seed.
        String flowId = "F-" + System.nanoTime();
        synchronized (server.state()) {
            JSONArray flows = server.state().getJSONArray("flows");
            // A finished copy of the seed's first flow (F3001), whose steps are all unanswered.
            JSONObject flow = JSON.parseObject(flows.getJSONObject(0).toJSONString());
            flow.put("orderFlowHeaderId", flowId);
            flow.put("status", "1");
            flows.add(flow);
        }
        final JobFlowActivity view = start(JobFlowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JobFlowActivity.class).putExtra("order_flow_id", flowId));
        // Waiting for a question's text makes sure the rows are bound before row 4's content view
        // is read.
        waitFor(() -> visibleText(view.findViewById(R.id.RecyclerView)).contains("是否需要加氟"));
        TextView answer = (TextView) JobFlowActivityTest.row(view, R.id.RecyclerView, 4).findViewById(R.id.TextView_Content);
        assertEquals("", answer.getText().toString());
    }
}
