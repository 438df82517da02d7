/*
 * One Robolectric test that gives a copied order's first remark two image files, opens the job
 * detail, and taps the second thumbnail to start PhotoPagerActivity. It checks the "n/total"
 * indicator as the pager moves between pages, and checks that the save button writes exactly one
 * non-empty file into DCIM/EasyLife and shows a toast.
 */
package com.yf.ot.ui.photo;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.job.JobDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerActivityTest extends AppHarness {

    @Test
    public void businessPhotosSwipeAndTheShownOneIsSavedToTheGallery() {
        signIn();
        String id = copyOrder("O3001");
        // The copy is edited under the state's lock: the first file's url is changed and a second
        // file is added, both as keys with no scheme or host.
        synchronized (server.state()) {
            // Bare image keys, as the server also sends them.
            JSONArray files = server.order(id).getJSONArray("orderRemarkVoList").getJSONObject(0).getJSONArray("orderRemarkFileVoList");
            files.getJSONObject(0).put("url", "remark/o3001-1.png");
            JSONObject second = new JSONObject();
            second.put("url", "doc/kfr-35gw-manual.png");
            files.add(second);
        }
        JobDetailActivity detail = openJobDetail(id);
        final GridView grid = (GridView) detail.findViewById(R.id.GridView_Business_Photo);
        waitFor(() -> grid.getChildCount() == 2);
        // Tapping the second thumbnail opens the pager on it, hence "2/2".
        grid.getChildAt(1).findViewById(R.id.ImageView_Photo).performClick();
        final PhotoPagerActivity pager = start(PhotoPagerActivity.class, nextStarted(detail));
        final TextView save = (TextView) pager.findViewById(R.id.TextView_Save);
        assertEquals("2/2", indicator(pager));
        // Saving waits until the button is shown for the current page; the same wait follows the
        // switch to the first page.
        waitFor(save::isShown);

        ((ViewPager) pager.findViewById(R.id.ViewPager)).setCurrentItem(0);
        assertEquals("1/2", indicator(pager));
        waitFor(save::isShown);

        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/EasyLife");
        assertTrue(album.getParentFile().mkdirs() || album.getParentFile().isDirectory());
        // The album must not exist before the click, so the one file found afterwards comes from
        // this save, which also has to create the folder; only its parent DCIM is made here.
        assertFalse(album.exists());
        click(pager, R.id.TextView_Save);
        assertEquals("已保存到相册", latestToast());
        assertEquals(1, album.listFiles().length);
        assertTrue(album.listFiles()[0].length() > 0);
    }

    private static String indicator(PhotoPagerActivity pager) {
        return ((TextView) pager.findViewById(R.id.TextView_Indicator)).getText().toString();
    }
}
