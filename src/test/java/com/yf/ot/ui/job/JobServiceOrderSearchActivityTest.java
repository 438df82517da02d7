/*
 * Seeds twelve services whose names share a keyword, opens the service search screen and pages its
 * endless list through that keyword. The first search must show ten rows, scrolling appends the
 * other two, and that short page ends the list with the all-loaded footer. A keyword with no match
 * then empties the list, and a keyboard Done action after that must leave it as it is.
 */
package com.yf.ot.ui.job;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.job.adapter.ServiceOrderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobServiceOrderSearchActivityTest extends AppHarness {

    /** Waits for this many rows, the first named as given, and (when given) the text the list ends with. */
    private static void waitForList(EndlessRecyclerView list, int rows, String first, String end) {
        ServiceOrderAdapter adapter = (ServiceOrderAdapter) list.getWrappedAdapter();
        // When rows is zero the name check is skipped, so first may be null. The expected end gets
        // a newline appended to match how the visible text ends each line.
        waitFor(() -> adapter.getItemCount() == rows
                && (rows == 0 || first.equals(adapter.getServiceOrders().get(0).getServiceName()))
                && (end == null || visibleText(list).endsWith(end + "\n")));
    }

    @Test
    public void pagesOnScrollUntilAShortPageThenAnEmptySearch() {
        // Seeding holds the server state's lock, as every access to that state in these tests
        // does.
        synchronized (server.state()) {
            for (int i = 1; i <= 12; i++) {
                JSONObject service = new JSONObject(true);
                service.put("serviceId", "SP" + i);
                service.put("serviceName", "分页服务" + i);
                service.put("servicePrice", i);
                server.state().getJSONArray("services").add(service);
            }
        }
        PageNavigator.openJobServiceOrderSearch(RuntimeEnvironment.getApplication());
        JobServiceOrderSearchActivity activity = start(JobServiceOrderSearchActivity.class,
                nextStarted(RuntimeEnvironment.getApplication(), JobServiceOrderSearchActivity.class));
        EndlessRecyclerView list = (EndlessRecyclerView) activity.findViewById(R.id.RecyclerView);
        // The opening load is awaited first, so the keyword search is the last load the list gets.
        waitFor(() -> list.getWrappedAdapter().getItemCount() > 0);

        imeSearch(activity, R.id.EditText_Keyword, "分页服务");
        waitForList(list, 10, "分页服务1", null);
        // Each poll scrolls a little further, until the next page has been appended past the first
        // ten rows.
        waitFor(() -> {
            list.scrollBy(0, 30);
            return list.getWrappedAdapter().getItemCount() > 10;
        });
        waitForList(list, 12, "分页服务1", null);
        // A long scroll brings the twelfth row and the footer into view for visibleText.
        list.scrollBy(0, 1000);
        waitForList(list, 12, "分页服务1", "分页服务12\n12.0￥\n已加载全部");

        imeSearch(activity, R.id.EditText_Keyword, "没有这个服务");
        waitForList(list, 0, null, "已加载全部");

        // "Done" from the keyboard comes with no key event and starts no search.
        ((TextView) activity.findViewById(R.id.EditText_Keyword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The list still shows no rows and the footer, so the Done action changed nothing.
        waitForList(list, 0, null, "已加载全部");
    }
}
