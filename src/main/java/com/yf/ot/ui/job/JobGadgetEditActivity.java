/*
 * Builds and submits an accessory application for a work order. With no gadget id the list starts
 * empty; with one, loadGadgets fetches the accessories already recorded into GadgetAdapter. Items
 * selected elsewhere arrive as GadgetSelectEvent and quantity changes as GadgetCountEvent, and
 * both recompute the total from the adapter's list. Submitting turns each listed item into an
 * OrderCostInfo and sends the list with the order id and gadget id. After a successful submit it
 * posts change events and closes.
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
import com.yf.ot.data.entity.job.GadgetInfo;
import com.yf.ot.data.entity.job.GadgetResponse;
import com.yf.ot.data.entity.job.OrderCostInfo;
import com.yf.ot.data.event.GadgetCountEvent;
import com.yf.ot.data.event.GadgetSelectEvent;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.GadgetAdapter;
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

/**
 * 工单申请配件界面
 */
@ContentView(R.layout.activity_job_gadget_edit)
public class JobGadgetEditActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.TextView_Amount)
    private TextView amountView;
    @ViewInject(R.id.RelativeLayout_Amount)
    private RelativeLayout amountLayout;
    @ViewInject(R.id.ImageView_Gadget)
    private ImageView gadgetImage;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private GadgetAdapter adapter;
    private BaseRequest request;
    private String orderId; /*< 工单Id*/
    private String gadgetId; /* 配件工单ID*/
    /**
     * Read from the intent and kept across saved state together with the two ids.
     */
    private int orderType;

    /**
     * Sums quantity times price over the adapter's current items: one item of 3 × 4.2 shows
     * "￥12.60". An empty list shows "￥0".
     */
    private void updateTotalAmount() {
        List<GadgetInfo> gadgetInfoList = adapter.getGadgets();
        if (gadgetInfoList.isEmpty()) {
            amountView.setText("￥0");
        } else {
            double total = 0;
            for (GadgetInfo gadget : gadgetInfoList) {
                double price = gadget.getAccesPrice();
                total += gadget.getAccesNum() * price;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            amountView.setText(String.format("￥%s", df.format(total)));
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

        adapter = new GadgetAdapter(this, 2);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Starts with an empty list and a zero total, so the screen shows nothing until items are
        // loaded or added.
        adapter.setGadgets(null);
        amountView.setText("￥0");
        loadGadgets();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGadgets();
            }
        });
    }

    @Event({R.id.ImageView_Gadget, R.id.Button_Submit})
    private void onClick(View v) {
        switch (v.getId()) {
            // The add image opens the accessory search page; submit sends the current list.
            case R.id.ImageView_Gadget:
                PageNavigator.openJobGadgetSearch(this);
                break;
            case R.id.Button_Submit:
                submitOrderCost();
                break;
        }
    }

    /**
     * 加载已申请的配件，如果有就绑定显示
     */
    private void loadGadgets() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        // Without a gadget id nothing is fetched. The amount row and add image are shown at once,
        // and the empty list from initViews stays.
        if (gadgetId == null || StringUtils.isEmpty(gadgetId)) {
            amountLayout.setVisibility(View.VISIBLE);
            gadgetImage.setVisibility(View.VISIBLE);
            return;
        }
        // With an id, both stay hidden until the load succeeds, so items cannot be added before
        // the recorded list arrives.
        amountLayout.setVisibility(View.GONE);
        gadgetImage.setVisibility(View.GONE);
        loadingView.showLoading();
        request = OrderApi.getAccesOrderInfo(gadgetId, new RequestCallback<GadgetResponse>() {
            @Override
            public void onSuccess(GadgetResponse response) {
                loadingView.showContent();
                if (response.isSuccessfull()) {
                    amountLayout.setVisibility(View.VISIBLE);
                    gadgetImage.setVisibility(View.VISIBLE);
                    List<GadgetInfo> gadgetInfoList = response.getResult().getList();
                    // A null list leaves the adapter and total as they were; an empty list resets
                    // the total to "￥0".
                    if (gadgetInfoList != null) {
                        adapter.setGadgets(gadgetInfoList);
                        if (gadgetInfoList.isEmpty()) {
                            amountView.setText("￥0");
                        } else {
                            double total = 0;
                            for (GadgetInfo gadget : gadgetInfoList) {
                                double price = gadget.getAccesPrice();
                                total += gadget.getAccesNum() * price;
                            }
                            // Shown with two decimals, as updateTotalAmount does: 59.7 shows as "￥59.70".
                            amountView.setText(String.format("￥%s", new DecimalFormat("0.00").format(total)));
                        }
                    }
                } else {
                    // A failed response also switches to the error view, and tapping it retries
                    // the load.
                    loadingView.showError();
                    ToastUtils.showToast(JobGadgetEditActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String errorInfo) {
                loadingView.showError();
            }
        });
    }

    /**
     * 提交配件申请
     */
    private void submitOrderCost() {
        // Each listed item becomes one OrderCostInfo with business type 1. A null or empty list is
        // still submitted, with no cost entries.
        List<GadgetInfo> list = adapter.getGadgets();
        List<OrderCostInfo> costInfoList = new ArrayList<>();
        if (list != null) {
            for (GadgetInfo gadgetInfo : list) {
                OrderCostInfo cost = new OrderCostInfo();
                cost.setId(gadgetInfo.getId());
                cost.setBusinessId(gadgetInfo.getAccesId());
                cost.setCommision(gadgetInfo.getAccesCommision());
                cost.setName(gadgetInfo.getAccesName());
                cost.setNumber(gadgetInfo.getAccesNum());
                cost.setPrice(gadgetInfo.getAccesPrice());
                cost.setBusinessType(1);
                costInfoList.add(cost);
            }
        }

        final Dialog progressDialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        RequestCallback<BaseHttpResponse> callback = new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                progressDialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtils.showToast(JobGadgetEditActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new JobChangeEvent());
                    EventBus.getDefault().post(new JobProcessChangeEvent());
                    finish();
                } else {
                    ToastUtils.showToast(JobGadgetEditActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String errorInfo) {
                progressDialog.dismiss();
                // Transport errors show a fixed network message rather than errorInfo.
                ToastUtils.showToast(JobGadgetEditActivity.this, R.string.network_err_info);
            }
        };
        // gadgetId is passed exactly as received, so it may be null when the intent gave none.
        OrderApi.addAccessory(userInfo.getServantId(), orderId, gadgetId, costInfoList, callback);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGadgetCountUpdate(GadgetCountEvent event) {
        updateTotalAmount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGadgetSelect(GadgetSelectEvent event) {
        // Each selected item starts at quantity 1 before it is added, and the total is recomputed
        // right after.
        GadgetInfo gadgetInfo = event.getGadgetInfo();
        gadgetInfo.setAccesNum(1);
        adapter.addGadget(gadgetInfo);
        updateTotalAmount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that select and count events reach this screen; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("order_id");
        gadgetId = getIntent().getStringExtra("gadget_id");
        orderType = getIntent().getIntExtra("order_type", 0);
        // After recreation, the saved values replace the intent values.
        if(savedInstanceState != null){
            orderId = savedInstanceState.getString("order_id");
            gadgetId = savedInstanceState.getString("gadget_id");
            orderType = savedInstanceState.getInt("order_type", 0);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
        outState.putString("gadget_id", gadgetId);
        outState.putInt("order_type", orderType);
    }
}
