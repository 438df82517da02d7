/*
 * Shows the accessories recorded under one gadget id as a read-only list with their total price.
 * loadGadgets fetches the list, fills GadgetAdapter and sums quantity times price into the amount
 * view. A failed request shows the error view, and tapping it reloads.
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
import com.yf.ot.data.entity.job.GadgetInfo;
import com.yf.ot.data.entity.job.GadgetResponse;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.GadgetAdapter;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.SpecialLoadingView;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_gadget_detail)
public class JobGadgetDetailActivity extends BaseActivity {

    /**
     * Id of the accessory record. It comes from the intent or, after recreation, from the saved
     * state.
     */
    private String gadgetId;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.LinearLayout_Amount)
    private LinearLayout amountLayout;
    @ViewInject(R.id.TextView_Amount)
    private TextView amountView;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private GadgetAdapter adapter;
    private BaseRequest request;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new GadgetAdapter(this, 3);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        loadGadgets();
        // Tapping the error view runs the load again.
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGadgets();
            }
        });
    }

    private void loadGadgets() {
        // A running load is cancelled before a new one starts, so repeated retries leave only one
        // request open.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        loadingView.showLoading();
        request = OrderApi.getAccesOrderInfo(gadgetId, new RequestCallback<GadgetResponse>() {
            @Override
            public void onSuccess(GadgetResponse response) {
                // Content is shown for any response, including unsuccessful ones.
                loadingView.showContent();
                // The amount row appears only for a successful response that has a result;
                // otherwise the server message is shown.
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<GadgetInfo> gadgetInfoList = response.getResult().getList();
                    adapter.setGadgets(gadgetInfoList);
                    amountLayout.setVisibility(View.VISIBLE);
                    if (gadgetInfoList.isEmpty()) {
                        // An empty list shows "￥0" with no decimals, unlike the formatted total.
                        amountView.setText("￥0");
                    } else {
                        // The total is the sum of quantity times price: 2 × 12.5 + 1 × 3 = 28,
                        // shown with two decimals as "￥28.00".
                        double total = 0;
                        for (GadgetInfo gadget : gadgetInfoList) {
                            double price = gadget.getAccesPrice();
                            total += gadget.getAccesNum() * price;
                        }
                        amountView.setText(String.format("￥%s", new DecimalFormat("0.00").format(total)));
                    }
                } else {
                    ToastUtils.showToast(JobGadgetDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String errorInfo) {
                loadingView.showError();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gadgetId = getIntent().getStringExtra("gadget_id");
        if (savedInstanceState != null) {
            gadgetId = savedInstanceState.getString("gadget_id");
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending load is cancelled when the screen is destroyed.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gadget_id", gadgetId);
    }
}
