/*
 * Checks the scene screen reached two ways from an order's detail. A product row's look button
 * passes a scene id, and the scene is loaded from the server. A space order's scene link passes no
 * id, and the scene is read at once with no wait. text gathers every visible string of a screen
 * and is also used by other tests in this package.
 */
package com.yf.ot.ui.job;

import android.content.Intent;

import com.yf.ot.AppHarness;
import com.yf.ot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A tall window keeps the whole scene on screen for visibleText.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class JobSceneActivityTest extends AppHarness {

    @Before
    public void signInFirst() {
        signIn();
    }

    @Test
    public void productSceneButtonLoadsTheSceneFromTheServer() {
        JobDetailActivity detail = openJobDetail(copyOrder("O3001"));
        JobFlowActivityTest.row(detail, R.id.RecyclerView_Product, 0).findViewById(R.id.TextView_Look).performClick();
        Intent opening = nextStarted(detail, JobSceneActivity.class);
        assertEquals("SN3001", opening.getStringExtra("orderSceneId"));
        final JobSceneActivity scene = start(JobSceneActivity.class, opening);
        // Waits for a field that only the loaded scene holds before reading the rest.
        waitFor(() -> text(scene).contains("需打孔"));
        String text = text(scene);
        assertTrue(text, text.contains("新房") && text.contains("是否有专用电源插座\n是") && text.contains("安装位置"));
    }

    @Test
    public void orderSceneOfASpaceOrderIsShownAsTheDetailPassesIt() {
        JobDetailActivity detail = openJobDetail(copyOrder("O4002"));
        click(detail, R.id.TextView_Job_Scene);
        Intent opening = nextStarted(detail, JobSceneActivity.class);
        assertNull(opening.getStringExtra("orderSceneId"));
        // The intent goes through parcelled before starting, so everything the scene shows must
        // survive that step.
        JobSceneActivity scene = start(JobSceneActivity.class, parcelled(opening));
        String text = text(scene);
        assertTrue(text, text.contains("全屋智能") && text.contains("精装修") && text.contains("是否已布好网线\n是") && text.contains("户型图"));
    }

    /**
     * Reads from the decor view, so titles and buttons are included as well as content.
     */
    static String text(android.app.Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }
}
