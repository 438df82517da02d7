/*
 * Loads and shows the process records of one order in a RecyclerView behind a SpecialLoadingView,
 * which switches between loading, content, empty and error states. The order is identified by the
 * JobDetailInfo passed in the intent and is kept across activity re-creation through the saved
 * instance state. loadProcessList is the only loading path. It runs on create, when the error view
 * is tapped, and whenever a JobProcessChangeEvent arrives while the activity is registered, which
 * is from onCreate until onDestroy.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.job.JobDetailInfo;
import com.yf.ot.data.entity.job.JobProcessInfo;
import com.yf.ot.data.entity.job.JobProcessResponse;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.JobProcessAdapter;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 工单进度：the whole process timeline of an order, newest first.
 */
@ContentView(R.layout.activity_job_progress)
public class JobProgressActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private JobDetailInfo jobInfo;

    private JobProcessAdapter processAdapter;

    private BaseRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The intent value is the default. When the activity is re-created, the copy saved in
        // onSaveInstanceState replaces it.
        jobInfo = getIntent().getParcelableExtra("job_info");
        if (savedInstanceState != null) {
            jobInfo = savedInstanceState.getParcelable("job_info");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        processAdapter = new JobProcessAdapter(this, Integer.MAX_VALUE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(processAdapter);

        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProcessList();
            }
        });
        loadProcessList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, and any pending request is
        // cancelled along with it.
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("job_info", jobInfo);
    }

    private void loadProcessList() {
        // Cancels an older load so only the newest request fills the list, for example when a
        // change event arrives while the first load is still running.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        UserInfo user = UserManager.getInstance().getUserInfo();
        loadingView.showLoading();
        // jobInfo must be non-null here. Its order id, together with the current servant id,
        // selects the records.
        request = OrderApi.getProcess(user.getServantId(), jobInfo.getOrderId(), new RequestCallback<JobProcessResponse>() {
            @Override
            public void onSuccess(JobProcessResponse response) {
                if (response.isSuccessfull()) {
                    List<JobProcessInfo> processInfos = response.getResult().getList();
                    processAdapter.setProcesses(processInfos);
                    // Emptiness is judged from the adapter count after setProcesses, so an empty
                    // result shows the empty view instead of a blank list.
                    if (processAdapter.getItemCount() == 0) {
                        loadingView.showEmpty();
                    } else {
                        loadingView.showContent();
                    }
                } else {
                    // A failure reported by the server still shows the content area, with whatever
                    // the adapter already held, and shows the message as a toast. Only onError
                    // shows the error view, and tapping that view retries the load.
                    loadingView.showContent();
                    ToastUtils.showToast(JobProgressActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                loadingView.showError();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobProcessChange(JobProcessChangeEvent event) {
        loadProcessList();
    }
}
