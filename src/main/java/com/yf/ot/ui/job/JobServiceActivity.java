/*
 * Shows an order's service description and its photos. The order id comes from the intent or from
 * saved state. initViews sets up the photo grid and starts loadService, and a successful result is
 * stored in service and drawn by showService. The request field lets both a retry and onDestroy
 * cancel the pending fetch, and a click on the error view runs loadService again.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.job.JobServiceResponse;
import com.yf.ot.data.entity.job.OrderServiceContent;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.PhotoGridAdapter;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.BrandGridView;
import com.yf.ot.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 服务信息
 */
@ContentView(R.layout.activity_job_service)
public class JobServiceActivity extends BaseActivity {

    @ViewInject(R.id.ScrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.TextView_Content)
    private TextView content;
    @ViewInject(R.id.GridView_Photo)
    private BrandGridView photoGrid;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Sent with every fetch and kept across recreation under the "order_id" key.
     */
    private String orderId;

    private OrderServiceContent service;

    /**
     * Latest service request, cancelled before each refetch and in onDestroy.
     */
    private BaseRequest request;

    private PhotoGridAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("order_id");
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
    }

    /**
     * Wires navigation, the photo grid and the retry handler and starts the first fetch.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Created once; each successful fetch only swaps its photo list.
        photoAdapter = new PhotoGridAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        loadService();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadService();
            }
        });
    }

    /**
     * Cancels any pending fetch, hides the content and refetches; a failed response leaves the
     * scroll view hidden with only a toast.
     */
    private void loadService() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        // Hidden before every fetch; showService is the only place that shows it again.
        scrollView.setVisibility(View.GONE);
        loadingView.showLoading();
        request = OrderApi.getServiceInfo(orderId, new RequestCallback<JobServiceResponse>() {
            @Override
            public void onSuccess(JobServiceResponse response) {
                // Reached for any server answer, so the loading view is cleared even when the
                // result is rejected.
                loadingView.showContent();
                if (response.isSuccessfull() && response.getResult() != null) {
                    service = response.getResult();
                    showService();
                } else {
                    ToastUtils.showToast(JobServiceActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String s) {
                // Request errors switch to the error view, whose click handler from initViews
                // retries the fetch.
                loadingView.showError();
            }
        });
    }

    private void showService() {
        scrollView.setVisibility(View.VISIBLE);
        if (service != null) {
            content.setText(service.getContent());
            photoAdapter.setPhotos(service.getImgs());
        }
    }

}
