/*
 * Exercises the service-content editor on copied seed orders. openEdit reads the order's
 * serviceContentId, opens the editor with it and waits for the form. storedContent finds the
 * content the order currently points at. The tests cover new content built from typed text, a
 * picked phrase and a photo, then shown by the viewer. They also cover resubmitting saved content,
 * a photo removed after a refused submit, closing the upload dialog when the screen is destroyed,
 * and the two checks that stop an empty submit.
 */
package com.yf.ot.ui.job;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.widget.BrandGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobServiceEditActivityTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    private JobServiceEditActivity openEdit(String orderId) {
        signIn();
        String serviceContentId;
        synchronized (server.state()) {
            serviceContentId = server.order(orderId).getString("serviceContentId");
        }
        PageNavigator.openJobServiceEdit(app, orderId, serviceContentId);
        final JobServiceEditActivity edit = start(JobServiceEditActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ScrollView shows only once the form is ready, so later field reads see
                // loaded data.
                return edit.findViewById(R.id.ScrollView).isShown();
            }
        });
        return edit;
    }

    private static void waitForFinish(final JobServiceEditActivity edit) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
    }

    /**
     * The order's id is read fresh on each call, so after a submit this finds the content the
     * server linked. With no id, equals never matches and null comes back.
     */
    private static JSONObject storedContent(String orderId) {
        synchronized (server.state()) {
            String id = server.order(orderId).getString("serviceContentId");
            for (Object o : server.state().getJSONArray("serviceContents")) {
                if (((JSONObject) o).getString("serviceContentId").equals(id)) {
                    return (JSONObject) o;
                }
            }
            return null;
        }
    }

    @Test
    public void writtenContentWithPhraseAndPhotoIsStoredAndShown() throws Exception {
        final String orderId = copyOrder("O4001");
        JobServiceEditActivity edit = openEdit(orderId);
        assertEquals("", ((TextView) edit.findViewById(R.id.EditText_Content)).getText().toString());

        type(edit, R.id.EditText_Content, "拆除旧机，安装新机");
        click(edit, R.id.TextView_Word);
        Intent toPhrase = nextStarted(edit);
        // The phrase picker is opened with type "1".
        assertEquals("1", toPhrase.getStringExtra("type"));
        JobPhraseActivity phrase = start(JobPhraseActivity.class, toPhrase);
        ListView list = (ListView) phrase.findViewById(R.id.ListView_Phrase);
        String picked = (String) list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);
        // The picked phrase reaches the editor only once the phrase screen's result is handed back
        // by hand.
        shadowOf(edit).receiveResult(toPhrase, shadowOf(phrase).getResultCode(), shadowOf(phrase).getResultIntent());
        // The phrase is appended after a space, giving the typed "拆除旧机，安装新机", a space, then the
        // first phrase in the list.
        String content = "拆除旧机，安装新机 " + picked;
        assertEquals(content, ((TextView) edit.findViewById(R.id.EditText_Content)).getText().toString());

        pickGalleryPhoto(edit);
        click(edit, R.id.Button_Submit);
        waitForFinish(edit);
        assertEquals(edit.getString(R.string.data_submit_success), latestToast());

        JSONObject stored = storedContent(orderId);
        assertEquals(content, stored.getString("content"));
        String key = stored.getJSONArray("imgs").getString(0);
        assertEquals(1, stored.getJSONArray("imgs").size());
        JSONObject lastRow;
        synchronized (server.state()) {
            assertTrue(server.state().getJSONObject("uploads").containsKey(key));
            JSONArray rows = server.state().getJSONObject("processes").getJSONArray(orderId);
            // The order's newest timeline row is the one the submit appended; its link type and
            // link data are read from it.
            lastRow = rows.getJSONObject(rows.size() - 1).getJSONObject("content").getJSONObject("data");
        }
        assertEquals("v", lastRow.getString("linkType"));

        // The viewer is opened with the id from that row's link data, not with the order id.
        PageNavigator.openJobService(app, lastRow.getJSONObject("linkData").getString("id"));
        final JobServiceActivity view = start(JobServiceActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.findViewById(R.id.ScrollView).isShown();
            }
        });
        assertEquals(content, ((TextView) view.findViewById(R.id.TextView_Content)).getText().toString());
        BrandGridView photos = (BrandGridView) view.findViewById(R.id.GridView_Photo);
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals(key, photos.getAdapter().getItem(0));
    }

    @Test
    public void savedContentIsLoadedAndItsPhotoKeyResubmittedWithoutUpload() {
        String orderId = copyOrder("O1001");
        JSONObject before = storedContent(orderId);
        int uploads;
        synchronized (server.state()) {
            // The upload count before editing is kept to show that the resubmit uploads nothing.
            uploads = server.state().getJSONObject("uploads").size();
        }
        JobServiceEditActivity edit = openEdit(orderId);
        assertEquals(before.getString("content"), ((TextView) edit.findViewById(R.id.EditText_Content)).getText().toString());

        type(edit, R.id.EditText_Content, "复查：运行正常");
        click(edit, R.id.Button_Submit);
        waitForFinish(edit);

        JSONObject after = storedContent(orderId);
        assertEquals("复查：运行正常", after.getString("content"));
        // The stored image keys are unchanged, so the saved photo went back by its key.
        assertEquals(before.getJSONArray("imgs"), after.getJSONArray("imgs"));
        synchronized (server.state()) {
            assertEquals(uploads, server.state().getJSONObject("uploads").size());
        }
    }

    @Test
    public void aPhotoRemovedAfterARefusedSubmitIsNotSent() throws Exception {
        String orderId = copyOrder("O1001");
        JSONArray saved = storedContent(orderId).getJSONArray("imgs");
        JobServiceEditActivity edit = openEdit(orderId);
        pickGalleryPhoto(edit);
        synchronized (server.state()) {
            // Status 6 makes the server refuse the submit with 工单已关闭; status 1 is restored before
            // the retry.
            server.order(orderId).put("status", 6);
        }
        click(edit, R.id.Button_Submit);
        waitFor(() -> "工单已关闭".equals(latestToast()));
        synchronized (server.state()) {
            server.order(orderId).put("status", 1);
        }
        ((RecyclerView) edit.findViewById(R.id.RecyclerView)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.ImageView_Close).performClick();
        // After the close icon of the item at adapter position 1 is tapped, the removal is
        // confirmed with the first entry of del_img_arr.
        chooseItem(edit.getResources().getStringArray(R.array.del_img_arr)[0]);
        click(edit, R.id.Button_Submit);
        waitForFinish(edit);
        // After the retry the stored keys equal the saved ones, so the photo removed after the
        // refusal was not sent.
        assertEquals(saved, storedContent(orderId).getJSONArray("imgs"));
    }

    @Test
    public void leavingDuringThePhotoUploadClosesItsDialog() throws Exception {
        signIn();
        PageNavigator.openJobServiceEdit(app, copyOrder("O4001"), null);
        // A controller is kept so the screen can be paused, stopped and destroyed while the upload
        // dialog is still open.
        ActivityController<JobServiceEditActivity> controller =
                Robolectric.buildActivity(JobServiceEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        JobServiceEditActivity edit = controller.get();
        waitFor(() -> edit.findViewById(R.id.ScrollView).isShown());
        type(edit, R.id.EditText_Content, "已完成安装");
        pickGalleryPhoto(edit);
        Dialog uploading;
        synchronized (server.state()) { // the upload's token request waits until the screen is gone
            click(edit, R.id.Button_Submit);
            uploading = ShadowDialog.getLatestDialog();
            assertTrue(uploading.isShowing());
            controller.pause().stop().destroy();
        }
        // Destroying the screen must have dismissed the dialog, which is checked after the lock is
        // released.
        assertFalse(uploading.isShowing());
    }

    @Test
    public void emptyTextOrNoPhotoStopsTheSubmit() {
        String orderId = copyOrder("O4001");
        JobServiceEditActivity edit = openEdit(orderId);
        click(edit, R.id.Button_Submit);
        // The text check runs before the photo check, so the empty form shows content_not_null
        // first.
        assertEquals(edit.getString(R.string.content_not_null), latestToast());
        type(edit, R.id.EditText_Content, "已完成安装");
        click(edit, R.id.Button_Submit);
        assertEquals("请至少上传一张图片", latestToast());
        assertFalse(edit.isFinishing());
        // Neither refusal stores content, so the copy still points at none.
        assertNull(storedContent(orderId));
    }
}
