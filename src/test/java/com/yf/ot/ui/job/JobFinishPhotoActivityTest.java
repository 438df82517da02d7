/*
 * Drives the finish-photo screen, reached from the second product row of a job detail, against the
 * harness server. The screen is used to pick a gallery photo and fill the content from the phrase
 * screen, then upload, submit and reopen in look mode. The other tests check the refusals for
 * missing content, a missing photo or an expired token. They also check that cancelling a delete
 * keeps the saved photos, which are resent ahead of the new upload. The private helpers read and
 * write the server state under its lock and read the photo grid's adapter.
 */
package com.yf.ot.ui.job;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.global.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class JobFinishPhotoActivityTest extends AppHarness {

    /**
     * Every test here needs a signed-in user before any screen talks to the server.
     */
    @Before
    public void signInFirst() {
        signIn();
    }

    @Test
    public void pickedPhotoIsUploadedAndSubmittedWithAPhraseThenShownOnTheNextOpen() throws Exception {
        String orderId = copyOrder("O4001");
        String productId = ownProduct(orderId, null);
        final JobDetailActivity detail = openJobDetail(orderId);
        // Row 1 is the second product, the one ownProduct gave its own id; the intent it opens
        // must carry type "0".
        click(JobFlowActivityTest.row(detail, R.id.RecyclerView_Product, 1).findViewById(R.id.TextView_Finish_Photo));
        Intent opening = nextStarted(detail, JobFinishPhotoActivity.class);
        assertEquals("0", opening.getStringExtra("type"));
        JobFinishPhotoActivity finish = start(JobFinishPhotoActivity.class, opening);

        pickGalleryPhoto(finish);
        assertEquals(1, photos(finish).size());
        click(finish, R.id.TextView_Word);
        Intent toPhrase = nextStarted(finish);
        JobPhraseActivity phrase = start(JobPhraseActivity.class, toPhrase);
        ListView list = (ListView) phrase.findViewById(R.id.ListView_Phrase);
        String picked = (String) list.getAdapter().getItem(1);
        shadowOf(list).performItemClick(1);
        // The phrase screen's result is handed back to the finish screen by hand through its
        // shadow, and the picked phrase must land in the content box.
        shadowOf(finish).receiveResult(toPhrase, shadowOf(phrase).getResultCode(), shadowOf(phrase).getResultIntent());
        assertEquals(picked, ((TextView) finish.findViewById(R.id.EditText_Content)).getText().toString());

        click(finish, R.id.Button_Submit);
        waitFor(() -> finish.isFinishing());
        assertEquals(finish.getString(R.string.data_submit_success), latestToast());
        // Success is proved on the server side: the product's stored record holds the phrase and
        // exactly one file, whose url key also appears among the server's uploads.
        JSONObject stored = stored(productId);
        assertEquals(picked, stored.getString("content"));
        JSONArray files = stored.getJSONArray("completionPhotoFileVoList");
        assertEquals(1, files.size());
        String key = files.getJSONObject(0).getString("url");
        synchronized (server.state()) {
            assertTrue(server.state().getJSONObject("uploads").containsKey(key));
        }

        // After saving, the detail row shows its look link. Reopening through it loads the saved
        // key and the phrase, and the submit button gets the change label.
        waitFor(() -> JobFlowActivityTest.row(detail, R.id.RecyclerView_Product, 1).findViewById(R.id.TextView_Finish_Photo_Look).isShown());
        click(JobFlowActivityTest.row(detail, R.id.RecyclerView_Product, 1).findViewById(R.id.TextView_Finish_Photo_Look));
        final JobFinishPhotoActivity look = start(JobFinishPhotoActivity.class, nextStarted(detail, JobFinishPhotoActivity.class));
        waitFor(() -> photos(look).size() == 1);
        assertEquals(Arrays.asList(key), photos(look));
        assertEquals(picked, ((TextView) look.findViewById(R.id.EditText_Content)).getText().toString());
        assertEquals("修改", ((TextView) look.findViewById(R.id.Button_Submit)).getText().toString());
    }

    @Test
    public void noContentNoPhotoOrARefusedUploadSubmitsNothing() throws Exception {
        String orderId = copyOrder("O4001");
        String productId = ownProduct(orderId, null);
        // Started directly with only the product id and type, so just the activity's own input
        // checks run, first for content and then for a photo.
        JobFinishPhotoActivity finish = start(JobFinishPhotoActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JobFinishPhotoActivity.class)
                .putExtra("orderProductId", productId).putExtra("type", "0"));
        click(finish, R.id.Button_Submit);
        assertEquals(finish.getString(R.string.content_not_null), latestToast());
        type(finish, R.id.EditText_Content, "安装完成");
        click(finish, R.id.Button_Submit);
        assertEquals(finish.getString(R.string.photo_not_null), latestToast());

        // With an expired token the upload is refused, so the failure toast appears, the screen
        // stays open and nothing is stored for the product.
        pickGalleryPhoto(finish);
        UserManager.getInstance().getUserInfo().setToken("T-expired");
        click(finish, R.id.Button_Submit);
        final String failed = finish.getString(R.string.image_submit_fail);
        waitFor(() -> failed.equals(latestToast()));
        assertFalse(finish.isFinishing());
        assertNull(stored(productId));
    }

    @Test
    public void aCancelledDeleteKeepsTheSavedPhotosThatAreResentWithTheNewOne() throws Exception {
        String orderId = copyOrder("O4001");
        String productId = ownProduct(orderId, "P1001a");
        final JobDetailActivity detail = openJobDetail(orderId);
        click(JobFlowActivityTest.row(detail, R.id.RecyclerView_Product, 1).findViewById(R.id.TextView_Finish_Photo_Look));
        final JobFinishPhotoActivity finish = start(JobFinishPhotoActivity.class, nextStarted(detail, JobFinishPhotoActivity.class));
        // ownProduct copied P1001a's two saved photos onto this product, so the look screen is
        // expected to load two.
        waitFor(() -> photos(finish).size() == 2);

        // In look mode the button carries the change label; it is clicked once before the grid's
        // close icon is used.
        click(finish, R.id.Button_Submit);
        RecyclerView grid = (RecyclerView) finish.findViewById(R.id.RecyclerView);
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ImageView_Close));
        // Cancelling the delete prompt keeps both saved photos. After one more pick, the stored
        // list holds three entries: the two saved urls in their old order, then one new key under
        // upload/.
        chooseItem("取消");
        pickGalleryPhoto(finish);
        click(finish, R.id.Button_Submit);
        waitFor(() -> stored(productId).getJSONArray("completionPhotoFileVoList").size() == 3);
        JSONArray files = stored(productId).getJSONArray("completionPhotoFileVoList");
        assertEquals("finish/p1001a-1.png", files.getJSONObject(0).getString("url"));
        assertEquals("finish/p1001a-2.png", files.getJSONObject(1).getString("url"));
        assertTrue(files.getJSONObject(2).getString("url").startsWith("upload/"));
    }

    /** Gives the order's second product an id of its own, with a copy of that product's saved photos (null: none). */
    private static String ownProduct(String orderId, String photosOf) {
        // Works on the product at index 1 and names it "P-" plus the order id, so each copied
        // order gets a distinct id. The photo record is deep-copied through a JSON round trip, so
        // changing its orderProductId leaves the P1001a record untouched.
        synchronized (server.state()) {
            JSONObject product = server.order(orderId).getJSONArray("orderProductVoList").getJSONObject(1);
            String id = "P-" + orderId;
            product.put("orderProductId", id);
            if (photosOf != null) {
                JSONObject photos = JSON.parseObject(server.state().getJSONObject("completionPhotos").getJSONObject(photosOf).toJSONString());
                photos.put("orderProductId", id);
                server.state().getJSONObject("completionPhotos").put(id, photos);
                product.put("completionPhotoStatus", 1);
            }
            return id;
        }
    }

    /**
     * Returns null while nothing has been stored for the product; the refusal test relies on this.
     */
    private static JSONObject stored(String productId) {
        synchronized (server.state()) {
            return server.state().getJSONObject("completionPhotos").getJSONObject(productId);
        }
    }

    /**
     * Reads the photo keys straight from the grid's adapter rather than from the bound views.
     */
    private static List<String> photos(JobFinishPhotoActivity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        return ((JobFinishPhotoActivity.PhotoAdapter) grid.getAdapter()).getPhotos();
    }

    /**
     * Clicks a view found inside a row, then idles the main looper so posted work has run before
     * the next check.
     */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
