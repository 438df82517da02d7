/*
 * Lets the user search accessories by keyword and page through the results in an endless list
 * backed by GadgetAdapter. Every trigger (first open, keyboard search, swipe refresh, or scrolling
 * to the end) goes through loadGadgets. loadGadgets reads the shared pageIndex field and advances
 * it only after a successful page. Search and refresh first reset pageIndex to 1, so their
 * response replaces the list instead of appending to it. A new load and onDestroy each cancel the
 * previous request.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.job.GadgetInfo;
import com.yf.ot.data.entity.job.GadgetResponse;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.GadgetAdapter;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 配件搜索：tapping a row posts GadgetSelectEvent and closes the screen (GadgetAdapter mode 1).
 */
@ContentView(R.layout.activity_gadget_search)
public class JobGadgetSearchActivity extends BaseActivity {

    @ViewInject(R.id.EditText_Keyword)
    private EditText keywordEdit;

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView recyclerView;

    private GadgetAdapter adapter;

    private BaseRequest request;

    /**
     * 1-based number of the next page to fetch. It is advanced after each successful response and
     * set back to 1 by search or refresh.
     */
    private int pageIndex = 1;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts both to the keyboard's search action and to an Enter key-down event.
                // Returning false below leaves the event to the editor's default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    AppUtils.hideKeyboard(JobGadgetSearchActivity.this);
                    pageIndex = 1;
                    recyclerView.showLoading();
                    // The load is posted so that it runs after this editor callback has returned,
                    // rather than inside it.
                    keywordEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadGadgets();
                        }
                    }, 1);
                }
                return false;
            }
        });

        adapter = new GadgetAdapter(this, 1);
        recyclerView.setAdapter(adapter);

        // First load, issued only after the adapter is attached so that the response has a list to
        // fill.
        loadGadgets();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                recyclerView.showLoading();
                loadGadgets();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does not reset pageIndex, so it asks for the page after the last one
                // that loaded successfully.
                loadGadgets();
            }
        });
    }

    /**
     * Loads page pageIndex for the trimmed keyword; page 1 replaces the list and later pages append.
     */
    private void loadGadgets() {
        // Only the newest request is kept: any previous one is cancelled before pageIndex is used
        // for a new request.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        int pageSize = 10;
        // Strips leading and trailing spaces and all line breaks, then writes the cleaned text
        // back so the field shows exactly what was searched. For example, "  pump" followed by a
        // newline becomes "pump".
        String keyWord = keywordEdit.getText().toString().trim().replace("\n", "");
        keywordEdit.setText(keyWord);

        request = OrderApi.listAccessories(keyWord, pageIndex, pageSize, new RequestCallback<GadgetResponse>() {
            @Override
            public void onSuccess(GadgetResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<GadgetInfo> list = response.getResult().getList();
                    if (pageIndex == 1) {
                        adapter.setGadgets(list);
                    } else {
                        adapter.addGadgets(list);
                    }
                    // Advanced before the end check so the next load-more asks for the following
                    // page; after the first page, for example, it goes from 1 to 2.
                    pageIndex++;
                    // A full page of 10 means more may follow, so load-more stays enabled. A
                    // shorter list, such as 7 items, or a null list marks the end through
                    // showComplete.
                    if (list != null && list.size() >= pageSize) {
                        recyclerView.onLoadFinished();
                    } else {
                        recyclerView.showComplete();
                    }
                } else {
                    // A failure reported by the server leaves pageIndex unchanged, so a retry
                    // fetches the same page again. The same holds in onError.
                    recyclerView.showLoadError();
                    ToastUtils.showToast(JobGadgetSearchActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                recyclerView.showLoadError();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }
}
