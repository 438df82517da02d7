/*
 * Shows the service order lines of one service along with their total amount. onCreate takes the
 * service id from the intent, or from saved state when present. initViews sets up a read-only
 * ServiceOrderAdapter list and calls loadServiceOrders, which fetches the lines, hands them to the
 * adapter and sums price times quantity into the amount row. A network error shows a retry view,
 * and onDestroy cancels a pending request.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.job.ServiceOrderInfo;
import com.yf.ot.data.entity.job.ServiceOrderInfoResponse;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.ServiceOrderAdapter;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.SpecialLoadingView;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_service_order_detail)
public class JobServiceOrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LinearLayout_Amount)
    private LinearLayout amountLayout;

    @ViewInject(R.id.TextView_Amount)
    private TextView amountView;


    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private ServiceOrderAdapter adapter;


    private String serviceId;


    private void initViews() {
        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // MODE_LOOK is passed so that the adapter shows the orders for viewing.
        adapter = new ServiceOrderAdapter(this, ServiceOrderAdapter.MODE_LOOK);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The retry click on the error view reruns the same load.
        loadServiceOrders();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServiceOrders();
            }
        });
    }

    /**
     * Only the latest request is kept; it is cancelled before a reload and in onDestroy.
     */
    private BaseRequest request;

    private void loadServiceOrders() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        loadingView.showLoading();
        request = OrderApi.getServiceOrderInfo(serviceId, new RequestCallback<ServiceOrderInfoResponse>(){
            @Override
            public void onSuccess(ServiceOrderInfoResponse response) {
                loadingView.showContent();
                // The amount row stays hidden until a successful result arrives.
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<ServiceOrderInfo> orders = response.getResult().getList();
                    adapter.setServiceOrders(orders);

                    amountLayout.setVisibility(View.VISIBLE);
                    if (orders.isEmpty()) {
                        // An empty list shows "￥0" without the two-decimal format used for a
                        // non-empty list.
                        amountView.setText("￥0");
                    } else {
                        // The total is a double sum, shown with two decimals: for example 2 × 19.9
                        // plus 1 × 10 shows as "￥49.80".
                        double amount = 0;
                        for (ServiceOrderInfo order : orders) {
                            double price = order.getServicePrice();
                            amount += price * order.getServiceNum();
                        }

                        amountView.setText(String.format("￥%s", new DecimalFormat("0.00").format(amount)));
                    }
                } else {
                    // A refused request shows the server message, and the list and total keep
                    // their previous state.
                    ToastUtils.showToast(JobServiceOrderDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String errMsg) {
                loadingView.showNetworkError();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serviceId = getIntent().getStringExtra("service_id");
        // Saved state overrides the intent extra.
        if (savedInstanceState != null) {
            serviceId = savedInstanceState.getString("service_id");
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

        // Saved so that a recreated activity reloads the same service.
        outState.putString("service_id", serviceId);
    }
}
