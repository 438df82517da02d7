/*
 * Tests the feedback screen opened through PageNavigator from the application context. The first
 * test submits text with two gallery photos and checks that the server stores the content and two
 * image keys, each of which must be among the uploads. The second checks the rules of the photo
 * grid and the refusal of empty text. feedback filters the server's records down to one servant,
 * so each test sees only its own submissions.
 */
package com.yf.ot.ui.mine;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends AppHarness {

    /** The feedback screen as the settings row opens it, for a technician of the test's own. */
    private static FeedbackActivity open(String mobile) {
        logIn(mobile);
        PageNavigator.openFeedback(RuntimeEnvironment.getApplication());
        // The screen is started from the application context, so the started intent is read from
        // there rather than from an activity.
        return start(FeedbackActivity.class, nextStarted(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
    }

    /** The technician's feedback records on the server. */
    private static JSONArray feedback(String servantId) {
        JSONArray mine = new JSONArray();
        synchronized (server.state()) {
            JSONArray all = server.state().getJSONArray("feedback");
            // A server with no feedback array yet yields an empty list rather than failing.
            for (int i = 0; all != null && i < all.size(); i++) {
                if (servantId.equals(all.getJSONObject(i).getString("servantId"))) {
                    mine.add(all.getJSONObject(i));
                }
            }
        }
        return mine;
    }

    @Test
    public void textAndPhotosAreUploadedAndSubmitted() throws Exception {
        final FeedbackActivity activity = open("13900000850");
        final String id = server.servant("13900000850").getString("servantId");
        type(activity, R.id.EditText_Content, "接单提醒太晚");
        pickGalleryPhoto(activity);
        pickGalleryPhoto(activity);
        click(activity, R.id.Button_Submit);
        waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.data_submit_success), latestToast());
        JSONObject sent = feedback(id).getJSONObject(0);
        assertEquals("接单提醒太晚", sent.getString("content"));
        assertEquals(2, sent.getJSONArray("imgUrlList").size());
        synchronized (server.state()) {
            // Every image key in the submission must match an upload on the server, which shows
            // the photos were uploaded before the form was sent.
            for (Object key : sent.getJSONArray("imgUrlList")) {
                assertTrue(server.state().getJSONObject("uploads").containsKey((String) key));
            }
        }
    }

    @Test
    public void photoLimitDuplicateDeleteAndEmptyTextRules() throws Exception {
        FeedbackActivity activity = open("13900000851");
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        File first = pickGalleryPhoto(activity);
        // Picking the same file again is refused; the grid keeps 2 items, one photo plus the add
        // tile.
        pickGalleryPhoto(activity, R.id.ImageView_Add_Img, first);
        assertEquals("重复照片", latestToast());
        assertEquals(2, grid.getAdapter().getItemCount());

        pickGalleryPhoto(activity);
        pickGalleryPhoto(activity);
        // After three photos the grid has 3 items and no add tile, so three photos is the limit.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNull(activity.findViewById(R.id.ImageView_Add_Img));

        click(activity, R.id.ImageView_Close);
        chooseItem("删除");
        // Deleting a photo at the limit brings the add tile back.
        assertNotNull(activity.findViewById(R.id.ImageView_Add_Img));

        click(activity, R.id.Button_Submit);
        assertEquals(activity.getString(R.string.content_not_null), latestToast());
        // Empty text is refused before anything is sent, so no feedback record exists for this
        // servant.
        assertEquals(0, feedback(server.servant("13900000851").getString("servantId")).size());
    }
}
