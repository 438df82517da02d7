/*
 * Robolectric tests that lay out an EndlessRecyclerView 200 px tall in a fresh Activity and check
 * its child views. The list helper sets the adapter and idles the main looper so that layout runs
 * before any assertion. One test checks the child count with no adapter. The other inserts a row
 * into a three-row adapter and checks that the new row appears at the inserted position.
 */
package com.galderel.endlessrecyclerview;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewTest {

    /** Rows of 50 px, one text each. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Tests edit this list directly and then send the matching notify call.
         */
        final List<String> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Fixed 50 px rows mean four fit in the 200 px list, so all three starting rows are
            // laid out.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** A 200 px list on a screen, with this adapter, laid out. */
    private static EndlessRecyclerView list(RecyclerView.Adapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EndlessRecyclerView list = new EndlessRecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        list.setAdapter(adapter);
        // Runs queued main-thread work so that the layout triggered by setAdapter happens before
        // the test reads children.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void noAdapterShowsTheFooterRows() {
        EndlessRecyclerView list = list(null);
        // Even with a null adapter, the test expects two child views after layout.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void aRowTheAdapterInsertsShows() {
        Rows rows = new Rows();
        for (int i = 0; i < 3; i++) {
            rows.items.add("row " + i);
        }
        EndlessRecyclerView list = list(rows);
        // Inserting at 1 and notifying gives the order: row 0, new row, row 1, row 2.
        rows.items.add(1, "new row");
        rows.notifyItemInserted(1);
        // Advances the main looper clock 100 ms so that the layout pass for the insert can run.
        // The new row then sits at y 50, as the second child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("new row", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
