/*
 * Seeds twelve accessories whose names share a keyword into the fake server's state, then opens
 * the gadget search screen and drives its endless list with that keyword. The search is expected
 * to show ten rows first, and scrolling appends the other two. That short page ends the list with
 * the all-loaded footer, and a keyword with no match then empties the list.
 */
package com.yf.ot.ui.job;

import com.alibaba.fastjson.JSONObject;
import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.job.adapter.GadgetAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobGadgetSearchActivityTest extends AppHarness {

    /** Waits for this many rows, the first named as given, and (when given) the text the list ends with. */
    private static void waitForList(EndlessRecyclerView list, int rows, String first, String end) {
        GadgetAdapter adapter = (GadgetAdapter) list.getWrappedAdapter();
        // With rows at zero the first-name check is skipped, so first may be null. The expected
        // end gets a newline appended because the visible text these tests read ends each line
        // with one.
        waitFor(() -> adapter.getItemCount() == rows
                && (rows == 0 || first.equals(adapter.getGadgets().get(0).getAccesName()))
                && (end == null || visibleText(list).endsWith(end + "\n")));
    }

    @Test
    public void pagesOnScrollUntilAShortPageThenAnEmptySearch() {
        // Seeding holds the state's lock, the same monitor these tests take whenever they touch
        // server state.
        synchronized (server.state()) {
            for (int i = 1; i <= 12; i++) {
                JSONObject accessory = new JSONObject(true);
                accessory.put("accesId", "AP" + i);
                accessory.put("accesName", "分页配件" + i);
                accessory.put("accesPrice", i);
                server.state().getJSONArray("accessories").add(accessory);
            }
        }
        PageNavigator.openJobGadgetSearch(RuntimeEnvironment.getApplication());
        JobGadgetSearchActivity activity = start(JobGadgetSearchActivity.class,
                nextStarted(RuntimeEnvironment.getApplication(), JobGadgetSearchActivity.class));
        EndlessRecyclerView list = (EndlessRecyclerView) activity.findViewById(R.id.RecyclerView);
        // The opening load is awaited before searching, so the keyword search is the last load the
        // list receives.
        waitFor(() -> list.getWrappedAdapter().getItemCount() > 0);

        imeSearch(activity, R.id.EditText_Keyword, "分页配件");
        waitForList(list, 10, "分页配件1", null);
        // The scroll sits inside the polled condition, so each poll nudges the list again until
        // the next page has been appended.
        waitFor(() -> {
            list.scrollBy(0, 30);
            return list.getWrappedAdapter().getItemCount() > 10;
        });
        waitForList(list, 12, "分页配件1", null);
        // A long scroll brings the last row and the footer on screen, so visibleText can see them.
        list.scrollBy(0, 1000);
        waitForList(list, 12, "分页配件1", "分页配件12\n12.0￥\n已加载全部");

        imeSearch(activity, R.id.EditText_Keyword, "没有这个配件");
        // The empty result still shows the all-loaded footer, with no rows before it.
        waitForList(list, 0, null, "已加载全部");
    }
}
