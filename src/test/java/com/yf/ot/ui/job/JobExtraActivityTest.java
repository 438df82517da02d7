/*
 * Opens an order's other-information screen from the job detail screen and checks that it shows
 * each product's slash-joined description together with that product's questions, tags and files.
 * It also checks that question rows fill the full width.
 */
package com.yf.ot.ui.job;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.yf.ot.AppHarness;
import com.yf.ot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class JobExtraActivityTest extends AppHarness {

    @Test
    public void otherInfoShowsEachProductWithItsQuestionsTagsAndFiles() {
        signIn();
        String orderId = copyOrder("O3001");
        // Before the detail screen opens, the first product gets one question with its chosen
        // answer, added under the server state's lock. The screen is expected to show that
        // question and its answer on consecutive lines.
        synchronized (server.state()) {
            server.order(orderId).getJSONArray("orderProductVoList").getJSONObject(0)
                    .put("questions", JSON.parseArray("[{\"question\":\"墙体材质\",\"select\":\"砖墙\"}]"));
        }
        JobDetailActivity detail = openJobDetail(orderId);
        click(detail, R.id.TextView_Job_Info_Others);
        JobExtraActivity extra = start(JobExtraActivity.class, parcelled(nextStarted(detail, JobExtraActivity.class)));
        String text = JobSceneActivityTest.text(extra);
        assertTrue(text, text.contains("美的 / 空调 / KFR-35GW") && text.contains("墙体材质\n砖墙")
                && text.contains("新机安装") && text.contains("安装说明书"));
        // The first child of the questions list is expected to be MATCH_PARENT wide, so each
        // question row spans the screen.
        View question = ((RecyclerView) extra.findViewById(R.id.RecyclerView_Questions)).getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, question.getLayoutParams().width);
    }
}
