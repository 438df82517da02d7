/*
 * Lists a job's extra items in a vertical RecyclerView through JobExtraAdapter. The job is a
 * JobDetailInfo parcel from the "order_info" intent extra, or from saved state on recreation. It
 * is written back under the same key before the activity can be destroyed.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobDetailInfo;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.JobExtraAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_extra)
public class JobExtraActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    private JobDetailInfo detailInfo;
    private JobExtraAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so the activity receives JobChangeEvent only
        // while it exists.
        EventBus.getDefault().register(this);
        detailInfo = getIntent().getParcelableExtra("order_info");
        // Saved state takes precedence over the intent, so a recreated screen shows the job as it
        // was saved.
        if (savedInstanceState != null) {
            detailInfo = savedInstanceState.getParcelable("order_info");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 订单配置保存
        outState.putParcelable("order_info", detailInfo);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new JobExtraAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The job is handed over only after the layout manager and adapter are attached to the
        // list.
        adapter.setJob(detailInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobChangeEvent event) {
    }
}
