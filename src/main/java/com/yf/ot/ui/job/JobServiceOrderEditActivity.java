/*
 * Edits the list of service items attached to a job order and submits them as cost lines. In
 * onCreate the activity reads order_id, service_id and order_type, with saved state taking
 * precedence, then builds the list. When a service id is present, loadServiceOrders fetches the
 * existing items into the shared adapter. Items picked on the search screen and quantity changes
 * come back through EventBus subscriptions, each of which recomputes the total. Submitting
 * converts the adapter's list into OrderCostInfo entries, posts them, and on success broadcasts
 * change events and closes.
 */
package com.yf.ot.ui.job;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.job.OrderCostInfo;
import com.yf.ot.data.entity.job.ServiceOrderInfo;
import com.yf.ot.data.entity.job.ServiceOrderInfoResponse;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.data.event.ServiceOrderCountEvent;
import com.yf.ot.data.event.ServiceOrderSelectEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.ServiceOrderAdapter;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.SpecialLoadingView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_service_order_edit)
public class JobServiceOrderEditActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.TextView_Amount)
    private TextView amountText;
    @ViewInject(R.id.RelativeLayout_Amount)
    private RelativeLayout amountLayout;
    @ViewInject(R.id.ImageView_Gadget)
    private ImageView gadgetImage;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * The single in-flight load request, kept so a reload or onDestroy can cancel it before its
     * callback touches the views.
     */
    private BaseRequest request;
    private ServiceOrderAdapter adapter;

    //工单ID
    private String orderId;
    /**
     * Existing service record id; when null or empty there is nothing to load and the screen
     * starts with an empty list.
     */
    private String serviceId;
    /**
     * Passed back in JobChangeEvent after a successful submit; defaults to 0 when absent.
     */
    private int orderType;

    @Event({R.id.Button_Submit, R.id.ImageView_Gadget})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.ImageView_Gadget:
                // Opens the search screen, from which chosen services return through
                // onEventServiceOrderSelect.
                PageNavigator.openJobServiceOrderSearch(this);
                break;

            case R.id.Button_Submit:
                submitOrder();
                break;
        }
    }


    /**
     * Recomputes the total as the sum of price times quantity over the adapter's current list,
     * formatted to two decimals; for example 12.5 × 2 plus 3 × 1 gives "￥28.00". An empty list
     * shows "￥0" rather than "￥0.00".
     */
    private void updateTotalAmount() {
        List<ServiceOrderInfo> list = adapter.getServiceOrders();

        if (list.isEmpty()) {
            amountText.setText("￥0");
        } else {
            double amount = 0;
            for (ServiceOrderInfo info : list) {
                double price = info.getServicePrice();
                amount += price * info.getServiceNum();
            }

            DecimalFormat df = new DecimalFormat("0.00");
            amountText.setText(String.format("￥%s", df.format(amount)));
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // MODE_EDIT is passed to the shared adapter here, while the search screen passes
        // MODE_SEARCH, so one adapter class serves both screens.
        adapter = new ServiceOrderAdapter(this, ServiceOrderAdapter.MODE_EDIT);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Starts from an empty list so the screen is valid even when no existing items are loaded.
        adapter.setServiceOrders(null);
        amountText.setText("￥0");

        // Runs after the adapter exists, because the success callback fills it.
        loadServiceOrders();

        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServiceOrders();
            }
        });
    }

    private void loadServiceOrders() {
        // Cancels an earlier load so a retry from the error view cannot let two responses race to
        // fill the adapter.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        if (serviceId != null && !StringUtils.isEmpty(serviceId)) {
            // The amount bar and the add button stay hidden while loading, so items cannot be
            // added before the existing ones arrive and replace the list.
            amountLayout.setVisibility(View.GONE);
            gadgetImage.setVisibility(View.GONE);
            loadingView.showLoading();
            request = OrderApi.getServiceOrderInfo(serviceId, new RequestCallback<ServiceOrderInfoResponse>() {
                @Override
                public void onSuccess(ServiceOrderInfoResponse response) {
                    loadingView.hideLoading();
                    if (response.isSuccessfull()) {
                        amountLayout.setVisibility(View.VISIBLE);
                        gadgetImage.setVisibility(View.VISIBLE);
                        List<ServiceOrderInfo> list = response.getResult().getList();
                        //加载工单信息
                        if (list != null) {
                            adapter.setServiceOrders(list);
                            if (list.isEmpty()) {
                                amountText.setText("￥0");
                            } else {
                                double amount = 0;
                                for (ServiceOrderInfo info : list) {
                                    double price = info.getServicePrice();
                                    amount += price * info.getServiceNum();
                                }
                                // Same sum as updateTotalAmount, done inline on the freshly loaded
                                // list.
                                amountText.setText(String.format("￥%s", new DecimalFormat("0.00").format(amount)));
                            }
                        }

                    } else {
                        loadingView.showError();
                        ToastUtils.showToast(JobServiceOrderEditActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String msg) {
                    // A network error shows the error view with retry, as a server-side failure
                    // does with its toast; the layout stays hidden until a load succeeds.
                    loadingView.showError();
                }
            });
        } else {
            // With no service id there is nothing to fetch, so the controls are shown at once for
            // a new entry.
            amountLayout.setVisibility(View.VISIBLE);
            gadgetImage.setVisibility(View.VISIBLE);
        }
    }

    private void submitOrder() {
        List<ServiceOrderInfo> list = adapter.getServiceOrders();

        // Built from whatever the adapter holds; an empty or null list still submits, with no cost
        // lines.
        final List<OrderCostInfo> costs = new ArrayList<OrderCostInfo>();
        if (list != null) {
            for (ServiceOrderInfo info : list) {
                OrderCostInfo cost = new OrderCostInfo();
                cost.setId(info.getId());
                cost.setBusinessId(info.getServiceId());
                cost.setCommision(info.getServiceCommision());
                cost.setName(info.getServiceName());
                cost.setNumber(info.getServiceNum());
                cost.setPrice(info.getServicePrice());
                // Every line is tagged with the same business type constant.
                cost.setBusinessType(2);
                costs.add(cost);
            }
        }

        // The progress dialog is dismissed in both callbacks, so it stays up only until the
        // request completes.
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);

        UserInfo info = UserManager.getInstance().getUserInfo();

        RequestCallback<BaseHttpResponse> callbackService = new RequestCallback<BaseHttpResponse>() {

            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtils.showToast(JobServiceOrderEditActivity.this, R.string.data_submit_success);
                    // Two events let other screens refresh: one tagged with this job's order type
                    // and one for the job process.
                    EventBus.getDefault().post(new JobChangeEvent(orderType));
                    EventBus.getDefault().post(new JobProcessChangeEvent());
                    finish();
                } else {
                    ToastUtils.showToast(JobServiceOrderEditActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobServiceOrderEditActivity.this, R.string.network_err_info);
            }
        };

        // A null serviceId is passed through unchanged when the order had no existing service
        // record.
        OrderApi.addService(info.getServantId(), orderId, serviceId, costs, callbackService);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before initViews so selection and count events are received for the whole
        // life of the screen.
        EventBus.getDefault().register(this);

        orderId = getIntent().getStringExtra("order_id");
        serviceId = getIntent().getStringExtra("service_id");
        orderType = getIntent().getIntExtra("order_type", 0);

        // Values restored after recreation replace the intent extras; the keys match those written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
            serviceId = savedInstanceState.getString("service_id");
            orderType = savedInstanceState.getInt("order_type", 0);
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering and cancelling here stops events and late responses from reaching
        // destroyed views.
        EventBus.getDefault().unregister(this);

        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventServiceOrderCountUpdate(ServiceOrderCountEvent event) {
        // On each count event the total is rebuilt from the adapter's list.
        updateTotalAmount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventServiceOrderSelect(ServiceOrderSelectEvent event) {
        ServiceOrderInfo info = event.getServiceOrderInfo();
        // The chosen item always enters with quantity 1, whatever quantity it carried, before it
        // is added and the total recomputed.
        info.setServiceNum(1);
        adapter.addService(info);
        updateTotalAmount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("order_id", orderId);
        outState.putString("service_id", serviceId);
        outState.putInt("order_type", orderType);
    }

}
