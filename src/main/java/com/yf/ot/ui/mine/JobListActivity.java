/*
 * Lets the user pick jobs, skills or vehicles from a list fetched from the server and returns the
 * picks to the calling screen. The "type" extra (1, 2 or 3) chooses which list is fetched, the
 * title and whether only one row can be picked. onCreate reads the type and any preselected ids,
 * builds the adapter and starts loadData. loadData switches the loading view between loading,
 * content, empty and error states. Tapping OK puts the adapter's selected items and the type into
 * the result and closes the screen.
 */
package com.yf.ot.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.account.JobEntry;
import com.yf.ot.data.entity.account.JobEntryListResponse;
import com.yf.ot.data.entity.account.SkillEntry;
import com.yf.ot.data.entity.account.SkillEntryListResponse;
import com.yf.ot.data.entity.account.VehicleEntry;
import com.yf.ot.data.entity.account.VehicleEntryListResponse;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.mine.adapter.SelectAdapter;
import com.yf.ot.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tech_list)
public class JobListActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;
    @ViewInject(R.id.TextView_OK)
    private TextView okView;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Built in onCreate for the current type; loadData fills it, and onClick and
     * onSaveInstanceState read its selection.
     */
    private SelectAdapter adapter;

    /**
     * Ids to show as already selected, taken from the "selecteds" extra or from saved state;
     * handed to the adapter once in onCreate before any data arrives.
     */
    private ArrayList<String> selectedIds;

    /**
     * 1 uses getJobList, 2 uses getSkillList and 3 uses getVehicleList; the same value picks the
     * adapter's selection mode and is echoed back in the result.
     */
    private int type;

    /**
     * Each branch requests the whole catalogue as one page (offset 0, size Integer.MAX_VALUE), so
     * there is no paging. A non-empty list shows the rows and the OK button. A null or empty list
     * shows the empty view, and a failed response or network error shows the error view, whose
     * click listener calls this method again.
     */
    private void loadData() {
        if (type == 1) {
            loadingView.showLoading();
            // Hiding the list while loading keeps rows from an earlier attempt out of sight during
            // a retry.
            recyclerView.setVisibility(View.GONE);
            ServantApi.getJobList(null, 0, Integer.MAX_VALUE, new RequestCallback<JobEntryListResponse>() {

                @Override
                public void onSuccess(JobEntryListResponse response) {
                    if (response.isSuccessfull()) {
                        List<JobEntry> list = response.getResult().getList();
                        // OK stays hidden unless at least one row arrived, so the screen cannot
                        // return a result picked from an empty list.
                        if (list != null && list.size() > 0) {
                            okView.setVisibility(View.VISIBLE);
                            loadingView.showContent();
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setItems(list);
                        } else {
                            okView.setVisibility(View.GONE);
                            loadingView.showEmpty();
                        }
                    } else {
                        okView.setVisibility(View.GONE);
                        loadingView.showError();
                    }
                }

                @Override
                public void onError(ErrorType type, String message) {
                    okView.setVisibility(View.GONE);
                    loadingView.showError();
                }
            });
        } else if (type == 2) {
            loadingView.showLoading();
            recyclerView.setVisibility(View.GONE);
            ServantApi.getSkillList(null, 0, Integer.MAX_VALUE, new RequestCallback<SkillEntryListResponse>() {

                @Override
                public void onSuccess(SkillEntryListResponse response) {
                    if (response.isSuccessfull()) {
                        List<SkillEntry> list = response.getResult().getList();
                        if (list != null && list.size() > 0) {
                            okView.setVisibility(View.VISIBLE);
                            loadingView.showContent();
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setItems(list);
                        } else {
                            okView.setVisibility(View.GONE);
                            loadingView.showEmpty();
                        }
                    } else {
                        okView.setVisibility(View.GONE);
                        loadingView.showError();
                    }
                }

                @Override
                public void onError(ErrorType type, String message) {
                    okView.setVisibility(View.GONE);
                    loadingView.showError();
                }
            });
        } else if (type == 3) {
            loadingView.showLoading();
            recyclerView.setVisibility(View.GONE);
            ServantApi.getVehicleList(null, 0, Integer.MAX_VALUE, new RequestCallback<VehicleEntryListResponse>() {

                @Override
                public void onSuccess(VehicleEntryListResponse response) {
                    if (response.isSuccessfull()) {
                        List<VehicleEntry> list = response.getResult().getList();
                        if (list != null && list.size() > 0) {
                            okView.setVisibility(View.VISIBLE);
                            loadingView.showContent();
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setItems(list);
                        } else {
                            okView.setVisibility(View.GONE);
                            loadingView.showEmpty();
                        }
                    } else {
                        okView.setVisibility(View.GONE);
                        loadingView.showError();
                    }
                }

                @Override
                public void onError(ErrorType type, String message) {
                    okView.setVisibility(View.GONE);
                    loadingView.showError();
                }
            });
        }
    }

    /**
     * All three branches do the same thing; the "type" extra tells the caller which kind of entry
     * the "selecteds" list holds.
     */
    @Event(R.id.TextView_OK)
    private void onClick(View v) {
        Intent intent = new Intent();
        if (type == 1) {
            intent.putParcelableArrayListExtra("selecteds", adapter.getSelectedItems());
        } else if (type == 2) {
            intent.putParcelableArrayListExtra("selecteds", adapter.getSelectedItems());
        } else if (type == 3) {
            intent.putParcelableArrayListExtra("selecteds", adapter.getSelectedItems());
        }
        intent.putExtra("type", type);
        // The result goes back as RESULT_OK, and finish() then closes the screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launch extras come first; saved state, when present, replaces them so that a
        // recreated screen keeps the user's latest picks and not the caller's originals.
        selectedIds = getIntent().getStringArrayListExtra("selecteds");
        type = getIntent().getIntExtra("type", 0);

        if (savedInstanceState != null) {
            selectedIds = savedInstanceState.getStringArrayList("selecteds");
            type = savedInstanceState.getInt("type", 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar_Tech);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Types 1 and 3 allow a single pick, while type 2 keeps the adapter's default selection
        // mode.
        if (type == 1) {
            adapter = new SelectAdapter<>(this);
            adapter.setSingleSelect(true);
            titleView.setText("职业");
        } else if (type == 2) {
            adapter = new SelectAdapter<>(this);
            titleView.setText("技能");
        } else if (type == 3) {
            adapter = new SelectAdapter<>(this);
            adapter.setSingleSelect(true);
            titleView.setText("交通工具");
        }
        // The preselected ids reach the adapter before it is attached and before loadData fills
        // it.
        adapter.setSelectedIds(selectedIds);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Tapping the error view retries the same request for the current type.
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the adapter's current selection, so choices made since launch survive.
        outState.putStringArrayList("selecteds", new ArrayList<String>(adapter.getSelectedIds()));
        // The type is saved too, because onCreate reads it back from saved state over the intent's
        // value.
        outState.putInt("type", type);
    }
}
