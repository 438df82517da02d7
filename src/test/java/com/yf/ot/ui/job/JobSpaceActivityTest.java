/*
 * Checks that the job detail screen's product total row opens the space list, and that the list
 * shows both spaces (客厅, 主卧) and all three products of order O4002. It then checks that the first
 * row's look button opens a scene screen showing that space's fields and their answers.
 */
package com.yf.ot.ui.job;

import com.yf.ot.AppHarness;
import com.yf.ot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class JobSpaceActivityTest extends AppHarness {

    @Test
    public void totalRowListsEverySpaceWithItsProductsAndEachOpensItsScene() {
        signIn();
        JobDetailActivity detail = openJobDetail(copyOrder("O4002"));
        click(detail, R.id.TextView_Product_Total);
        JobSpaceActivity spaces = start(JobSpaceActivity.class, parcelled(nextStarted(detail, JobSpaceActivity.class)));
        String text = JobSceneActivityTest.text(spaces);
        assertTrue(text, text.contains("客厅") && text.contains("主卧") && text.contains("西湖智能 / 智能开关")
                && text.contains("西湖智能 / 智能灯") && text.contains("西湖智能 / 智能窗帘"));

        JobFlowActivityTest.row(spaces, R.id.RecyclerView, 0).findViewById(R.id.TextView_Look).performClick();
        final JobSceneActivity scene = start(JobSceneActivity.class, nextStarted(spaces, JobSceneActivity.class));
        // The scene's fields arrive asynchronously, so the test waits for a known field to appear
        // before reading the zero-line row, where the answer sits on the line below its question.
        waitFor(() -> JobSceneActivityTest.text(scene).contains("86型底盒"));
        assertTrue(JobSceneActivityTest.text(scene).contains("是否有零线\n是"));
    }
}
