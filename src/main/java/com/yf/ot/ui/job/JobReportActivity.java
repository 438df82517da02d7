/*
 * Shows one order's inspection report. onCreate takes the order id from the launching intent or,
 * after recreation, from saved state, and initViews starts the fetch. loadReport asks OrderApi for
 * the report, and on a successful result showReport copies its product, customer, install and
 * photo fields into the injected views. loadReport and onDestroy share the single request field,
 * so a retry or teardown cancels any fetch still pending. On failure the screen either toasts the
 * server message or switches the loading view to its error state, whose click runs loadReport
 * again.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.bean.AreaInfoDao;
import com.yf.ot.data.entity.job.JobReportInfo;
import com.yf.ot.data.entity.job.JobReportResponse;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.PhotoGridAdapter;
import com.yf.ot.utils.DateUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.BrandGridView;
import com.yf.ot.widget.SpecialLoadingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 巡检报告
 */
@ContentView(R.layout.activity_job_report)
public class JobReportActivity extends BaseActivity {

    /**
     * Made visible only by showReport, after a report has been received.
     */
    @ViewInject(R.id.LinearLayout_RootView)
    private LinearLayout rootLayout;

    @ViewInject(R.id.TextView_Product_Model)
    private TextView productModel;
    @ViewInject(R.id.TextView_Product_Serial)
    private TextView productSerial;
    @ViewInject(R.id.TextView_Invoice)
    private TextView invoiceNo;
    @ViewInject(R.id.TextView_Guaranty_Date)
    private TextView guarantyDate;

    @ViewInject(R.id.TextView_Name)
    private TextView customerName;
    @ViewInject(R.id.TextView_Mobile)
    private TextView customerMobile;
    @ViewInject(R.id.TextView_Area)
    private TextView customerArea;
    @ViewInject(R.id.TextView_Addr)
    private TextView customerAddress;

    @ViewInject(R.id.TextView_Install_Type)
    private TextView installType;
    @ViewInject(R.id.TextView_Remark)
    private TextView installRemark;

    @ViewInject(R.id.GridView_Photo)
    private BrandGridView photoGrid;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Sent with every fetch, and kept across recreation under the same "order_id" key in onCreate
     * and onSaveInstanceState.
     */
    private String orderId;

    /**
     * Latest successfully fetched report; showReport reads it without a null check, so it must be
     * set before that call.
     */
    private JobReportInfo report;

    /**
     * Most recent report request, kept so it can be cancelled before a refetch or when the
     * activity is destroyed.
     */
    private BaseRequest request;

    private PhotoGridAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("order_id");
        if (savedInstanceState != null) {
            // When the activity is recreated, the saved id replaces the intent extra.
            orderId = savedInstanceState.getString("order_id");
        }
        // Wires the toolbar, the photo grid and the retry handler and starts the first fetch.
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

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // One adapter serves the grid for the activity's whole life; each later report only
        // replaces its photos.
        photoAdapter = new PhotoGridAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        loadReport();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReport();
            }
        });
    }

    /**
     * Cancels any pending report request, shows the loading state and fetches the report again,
     * so repeated retries never leave two requests racing.
     */
    private void loadReport() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        loadingView.showLoading();
        request = OrderApi.getReportInfo(orderId, new RequestCallback<JobReportResponse>() {
            @Override
            public void onSuccess(JobReportResponse response) {
                // Any answer from the server leaves the loading state, even a rejected one. A
                // rejected result therefore shows a toast, not the retry view.
                loadingView.showContent();
                if (response.isSuccessfull() && response.getResult() != null) {
                    report = response.getResult();
                    showReport();
                } else {
                    ToastUtils.showToast(JobReportActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String s) {
                // Request errors end here; the error view's click listener, set in initViews,
                // calls loadReport again.
                loadingView.showError();
            }
        });
    }

    private void showReport() {
        rootLayout.setVisibility(View.VISIBLE);
        productModel.setText(report.getMachineVersion());
        productSerial.setText(report.getSerialNumber());
        invoiceNo.setText(report.getDebitNo());
        // The warranty start time is shown as year-month-day only, with no time of day.
        guarantyDate.setText(DateUtils.formatTime(report.getWarrantyStartTime(), "yyyy-MM-dd"));

        customerName.setText(report.getCustomerName());
        customerMobile.setText(report.getCustomerMobile());
        // The customer place is stored as an area code and is turned into a display name by an
        // AreaInfoDao lookup on every render.
        customerArea.setText(new AreaInfoDao().queryNameByCode(report.getCustomerPlace()));
        customerAddress.setText(report.getCustomerAddress());

        // Only install type 1 counts as normal; every other set value shows as abnormal, and an unset
        // 0 shows nothing.
        installType.setText(0 == report.getInstallType() ? "" : 1 == report.getInstallType() ? "正常安装" : "异常安装");
        installRemark.setText(report.getInstallRemarks());

        photoAdapter.setPhotos(report.getReportImgs());
    }

}
