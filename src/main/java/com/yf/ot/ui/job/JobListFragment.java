/*
 * Shows the current servant's orders for one status, in a pull-to-refresh endless list. The status
 * comes from the arguments set by newInstance, and onViewCreated reads it before initViews starts
 * the first load. Every load goes through loadJobs: the first load, refresh, load-more, and
 * reloads triggered by the job change and assignment events. loadJobs uses the shared page field
 * and advances it only after a success. A read-marker event only updates the adapter, without a
 * reload. Both the EventBus subscription and the pending request end in onDestroyView.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.job.JobListInfo;
import com.yf.ot.data.entity.job.JobListResponse;
import com.yf.ot.data.event.JobAssignEvent;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobReddotUpdateEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseFragment;
import com.yf.ot.ui.job.adapter.JobListAdapter;
import com.yf.ot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 工单列表：one status tab of the main screen (0 all, 4 处理中, 3 待预约, 1 已完成, 6 已关闭).
 */
@ContentView(R.layout.fragment_job_list)
public class JobListFragment extends BaseFragment {

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView recyclerView;

    private JobListAdapter adapter;

    private BaseRequest request;

    private int status;

    /**
     * 1-based index of the next page to request. reload resets it and each successful load
     * advances it.
     */
    private int page = 1;

    /**
     * The status is kept in the fragment arguments, which Android restores when it re-creates the
     * fragment, rather than in a constructor field.
     */
    public static JobListFragment newInstance(int status) {
        JobListFragment fragment = new JobListFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        adapter = new JobListAdapter(getActivity(), true);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadJobs();
            }
        });

        loadJobs();
    }

    /**
     * Shared by swipe refresh and both job events. It restarts from page 1 and shows the loading
     * footer, so the next response replaces the list.
     */
    private void reload() {
        page = 1;
        recyclerView.showLoading();
        loadJobs();
    }

    /**
     * Loads page `page` of 10 orders; page 1 replaces the list and later pages append.
     */
    private void loadJobs() {
        // Cancels an older request before a new one starts, so only the latest request uses and
        // advances page.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        // The user is read from UserManager on every load and used without a null check, so it
        // must already be set, either restored at start-up or set by login.
        UserInfo user = UserManager.getInstance().getUserInfo();
        request = OrderApi.getMyOrderList(user.getServantId(), status, null, null, null, null, null, null, page, 10, new RequestCallback<JobListResponse>() {
            @Override
            public void onSuccess(JobListResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<JobListInfo> jobs = response.getResult().getList();
                    // A null list is treated as empty, so the size check below still works and
                    // page 1 still clears the old rows.
                    if (jobs == null) {
                        jobs = new ArrayList<>();
                    }

                    if (page == 1) {
                        adapter.setItems(jobs);
                    } else {
                        adapter.appendItems(jobs);
                    }
                    page++;

                    // Fewer than 10 items marks the last page. If page 1 returns 0 items, the
                    // adapter is empty and the all-loaded state is shown. If page 3 returns 4
                    // items after two full pages of 10, the complete footer is shown. Exactly 10
                    // items keeps load-more on.
                    if (jobs.size() < 10) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showAllLoaded();
                        } else {
                            recyclerView.showComplete();
                        }
                    } else {
                        recyclerView.onLoadFinished();
                    }
                } else {
                    recyclerView.showLoadError();
                    ToastUtils.showToast(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String message) {
                refreshLayout.setRefreshing(false);
                // A failed first page clears stale rows and shows the error footer, while a failed
                // later page keeps the rows already loaded. In both cases page is not advanced, so
                // a retry asks for the same page.
                if (page == 1) {
                    adapter.clearItems();
                    recyclerView.showErrorFooter();
                } else {
                    recyclerView.showLoadError();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobChangeEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobAssign(JobAssignEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReddotChange(JobReddotUpdateEvent event) {
        // Only marks that order's message as read in the adapter; the list is not fetched again.
        adapter.markMessageRead(event.getOrderId());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, status keeps its default of 0.
        if (bundle != null) {
            status = bundle.getInt("status");
        }
        initViews();
        // Registered after initViews, so any event handler runs with the adapter already created.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }
}
