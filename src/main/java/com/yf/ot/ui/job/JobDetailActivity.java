/*
 * Shows one job order's detail screen. The order comes either as a parcel in the intent or, when
 * the "type" extra is "2", from a fetch by id through OrderApi. Once orderInfo is set, initViews
 * hosts a JobDetailFragment and builds an action menu from the order's status and type. Menu
 * actions open edit pages, open a date dialog that submits a service time, or start a
 * PaymentHelper and Pingpp payment whose result returns in onActivityResult. EventBus events copy
 * the fragment's latest status back into orderInfo and rebuild the menu.
 */
package com.yf.ot.ui.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.pingplusplus.android.Pingpp;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.job.JobDetailInfo;
import com.yf.ot.data.entity.job.JobDetailResponse;
import com.yf.ot.data.entity.job.JobListInfo;
import com.yf.ot.data.entity.job.JobOrderStatus;
import com.yf.ot.data.event.JobAssignEvent;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.data.event.JobReddotUpdateEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.DateUtils;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.PaymentHelper;
import com.yf.ot.widget.SpecialLoadingView;
import com.yf.ot.widget.date.DateTimePickerDialog;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_detail)
public class JobDetailActivity extends BaseActivity{

    @ViewInject(R.id.FlowLayout_More)
    private FlowLayout moreLayout;

    @ViewInject(R.id.ImageButton_More)
    private ImageButton moreButton;

    @ViewInject(R.id.ImageButton_Pay)
    private ImageButton payButton;

    @ViewInject(R.id.More_bg)
    private View moreBackground;

    @ViewInject(R.id.TextView_Date)
    private TextView dateText;

    @ViewInject(R.id.TextView_Report)
    private TextView reportText;

    @ViewInject(R.id.TextView_Service)
    private TextView serviceText;

    @ViewInject(R.id.TextView_Job)
    private TextView jobText;
    @ViewInject(R.id.TextView_Gadget)
    private TextView gadgetText;

    @ViewInject(R.id.RelativeLayout_Tips)
    private RelativeLayout tipsLayout;

    @ViewInject(R.id.ImageView_Finish)
    private ImageView finishImage;

    @ViewInject(R.id.ImageView_Tools)
    private ImageView toolsImage;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Set by initViews; getDetailInfo reads the loaded job detail through it, so it stays null
     * until initViews has run.
     */
    private JobDetailFragment detailFragment;

    /**
     * The order this screen acts on. In id mode it stays null until the fetch succeeds, and both
     * initViews and updateActionButtons dereference it.
     */
    private JobListInfo orderInfo;
    /**
     * "2" means fetch the order by id; any other value means the order arrives as a parcel.
     */
    private String requestType;
    private String orderId;
    /**
     * Handle of the detail load in flight, kept so a retry or onDestroy can cancel it.
     */
    private BaseRequest request;
    /**
     * Read from the "order_op" extra and carried across recreation through the saved state.
     */
    private boolean orderOperable;
    private TimePickerView timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Paired with the unregister in onDestroy; the @Subscribe methods below receive events
        // only between the two.
        EventBus.getDefault().register(this);

        requestType=getIntent().getStringExtra("type");
        if (requestType.equals("2")) {
            orderId=getIntent().getStringExtra("orderId");
            orderOperable = getIntent().getBooleanExtra("order_op", false);
            loadJobDetail(orderId);
            // A tap on the error view retries with the same id; loadJobDetail cancels any earlier
            // load first.
            loadingView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadJobDetail(orderId);
                }
            });

        }else {
            orderInfo = getIntent().getParcelableExtra("order_info");
            orderOperable = getIntent().getBooleanExtra("order_op", false);
            initViews();
        }
        // On recreation the saved order replaces the intent copy and the setup runs a second time,
        // after the branch above has already run it once. An order id whose detail had not loaded
        // saved no order, and its load above does the setup.
        if (savedInstanceState != null && savedInstanceState.getParcelable("order_info") != null) {
            orderInfo = savedInstanceState.getParcelable("order_info");
            orderOperable = savedInstanceState.getBoolean("order_op");
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Cancels a detail load still in flight when the screen closes.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 订单配置保存
        outState.putParcelable("order_info", orderInfo);
        outState.putBoolean("order_op", orderOperable);
    }

    /**
     * Cancels any load in flight and requests the order for the current servant. A successful
     * response with a result shows the content and stores the order, then builds the views. A
     * failed response only shows its message, and a transport error switches the loading view to
     * its error state, whose click retries.
     */
    private void loadJobDetail(final String orderId) {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        RequestCallback<JobDetailResponse> callback = new RequestCallback<JobDetailResponse>() {
            @Override
            public void onSuccess(final JobDetailResponse response) {
                if (response.isSuccessfull() && response.getResult() != null) {//加载成功
                    loadingView.showContent();
                    orderInfo = response.getResult();
                    initViews();
                    // This activity is itself registered, so it also receives this event in
                    // onEventReddotChange, which refreshes the status and the tips overlay.
                    EventBus.getDefault().post(new JobReddotUpdateEvent(orderInfo.getOrderId()));
                } else { //报错信息
                    ToastUtils.showToast(JobDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String msg) {
                loadingView.showError();
            }
        };
        request = OrderApi.getOrder(userInfo.getServantId(), orderId, callback);
    }

    /**
     * Builds the action buttons, then adds the detail fragment unless the container already holds
     * one, such as the fragment restored with a recreated activity.
     */
    private void initViews() {
        updateActionButtons();
        detailFragment = (JobDetailFragment) getSupportFragmentManager().findFragmentById(R.id.Fragment_Container);
        if (detailFragment == null) {
            detailFragment = JobDetailFragment.newInstance(orderInfo.getOrderId());
            getSupportFragmentManager().beginTransaction().add(R.id.Fragment_Container, detailFragment).commitAllowingStateLoss();
        }
        // getPreferences is private to this activity; "JobShowTips" stays false until the user has
        // stepped through the tip overlay.
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean showed = preferences.getBoolean("JobShowTips", false);
        if (showed) {
            tipsLayout.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
            // A two-step tip. While the tools image is visible, a tap swaps it for the finish
            // image; the next tap hides the overlay and records the flag. If the tools image never
            // became visible, the first tap dismisses the overlay at once.
            tipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toolsImage.getVisibility() == View.VISIBLE) {
                        toolsImage.setVisibility(View.GONE);
                        finishImage.setVisibility(View.VISIBLE);
                    } else {
                        finishImage.setVisibility(View.GONE);
                        tipsLayout.setVisibility(View.GONE);
                        preferences.edit().putBoolean("JobShowTips", true).apply();
                    }
                }
            });
        }
    }

    /**
     * For ORDERING or DOING, shows the more button and the date entry, plus either the service
     * entry or the gadget entry. Every other status hides the more button and its backdrop. Every
     * branch hides the pay button and the job entry.
     */
    private void updateActionButtons() {
        if (orderInfo.getStatus() == JobOrderStatus.ORDERING
                || orderInfo.getStatus() == JobOrderStatus.DOING) {
            moreButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            // Type 1 shows the service entry; any other type shows the gadget entry instead.
            if (orderInfo.getType() == 1) {
                jobText.setVisibility(View.GONE);
                gadgetText.setVisibility(View.GONE);
                serviceText.setVisibility(View.VISIBLE);
            } else {
                jobText.setVisibility(View.GONE);
                gadgetText.setVisibility(View.VISIBLE);
                serviceText.setVisibility(View.GONE);
            }
        } else if (orderInfo.getStatus() == JobOrderStatus.DOING) {
            payButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            moreBackground.setVisibility(View.GONE);
        } else {
            payButton.setVisibility(View.GONE);
            moreBackground.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null while no fragment is attached; the menu actions and event handlers skip their
     * use of the detail in that case.
     */
    private JobDetailInfo getDetailInfo() {
        return detailFragment != null ? detailFragment.getJobDetailInfo() : null;
    }

    /**
     * xUtils binds clicks on these ids to this method. Each menu action closes the menu after it
     * runs.
     */
    @Event({R.id.TextView_Report, R.id.ImageButton_More, R.id.More_bg, R.id.TextView_Date, R.id.TextView_Gadget, R.id.TextView_Job, R.id.TextView_Service, R.id.ImageButton_Pay})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageButton_More:
                showMoreMenu();
                break;
            case R.id.ImageButton_Pay:
                hideMoreMenu();

                // PaymentHelper gets the customer and order ids. When it hands back a charge
                // string, Pingpp opens its payment page, and the outcome arrives in
                // onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
                PaymentHelper.show(this, orderInfo.getCustomerId(), orderInfo.getOrderId(), new PaymentHelper.PaymentCallback() {
                    @Override
                    public void onPay(String charge) {
                        Pingpp.createPayment(JobDetailActivity.this, charge);
                    }
                });

                break;
            case R.id.More_bg:
                hideMoreMenu();
                break;
            case R.id.TextView_Date:
                // Builds and shows a fresh date dialog; a pick is sent to the server through
                // submitJobProcess.
                showDatePicker();
                if (timePicker != null) {
                    timePicker.show();
                }
                hideMoreMenu();
                break;
            case R.id.TextView_Report:
                PageNavigator.openJobReportEdit(this, orderInfo);
                hideMoreMenu();
                break;
            case R.id.TextView_Job:
                // The job, gadget and service entries need ids from the fragment's loaded detail.
                // Without that detail, the tap only closes the menu.
                JobDetailInfo jobDetail = getDetailInfo();
                if (jobDetail != null) {
                    PageNavigator.openJobServiceOrderEdit(this, jobDetail.getOrderId(), jobDetail.getServiceOrderId(), 0);
                }
                hideMoreMenu();
                break;
            case R.id.TextView_Gadget:
                JobDetailInfo gadgetDetail = getDetailInfo();
                if (gadgetDetail != null) {
                    PageNavigator.openJobGadgetEdit(this, gadgetDetail.getOrderId(), gadgetDetail.getAccesOrderId(), 0);
                }
                hideMoreMenu();
                break;
            case R.id.TextView_Service:
                JobDetailInfo serviceDetail = getDetailInfo();
                if (serviceDetail != null) {
                    // Takes the order id from orderInfo but the service content id from the
                    // fragment's detail.
                    PageNavigator.openJobServiceEdit(this, orderInfo.getOrderId(), serviceDetail.getServiceContentId());
                }
                hideMoreMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the backdrop so that a tap outside the menu reaches More_bg and closes it. The button
     * turns from 0 to 45 degrees about its centre in 100 ms, and fillAfter keeps it at 45.
     */
    private void showMoreMenu() {
        moreBackground.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
        RotateAnimation animation = new RotateAnimation(0, 45,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);

        moreButton.startAnimation(animation);
    }

    /**
     * Reverses showMoreMenu, turning the button from 45 back to 0 degrees over 300 ms.
     */
    private void hideMoreMenu() {
        moreBackground.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        RotateAnimation animation = new RotateAnimation(45, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);

        moreButton.startAnimation(animation);
    }
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled, and the result string is read from the returned extras.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                //处理返回值
                // "success" - 支付成功
                // "fail"    - 支付失败
                // "cancel"  - 取消支付
                // "invalid" - 支付插件未安装
                if ("success".equals(result)) {
                    ToastUtils.showToast(this, "支付成功");
                    // Notifies subscribers, including this activity's onEventJobChange, and then
                    // closes the screen.
                    EventBus.getDefault().post(new JobChangeEvent());
                    EventBus.getDefault().post(new JobProcessChangeEvent());
                    finish();
                } else if ("fail".equals(result)) {
                    ToastUtils.showToast(this, "支付失败");
                } else if ("cancel".equals(result)) {
                    ToastUtils.showToast(this, "取消支付");
                } else if ("invalid".equals(result)) {
                    ToastUtils.showToast(this, "支付插件未安装");
                } else if ("unknown".equals(result)) {
                    ToastUtils.showToast(this, "支付正在查询，请耐心等待");
                }
            }
        }
    }

    /**
     * The three subscribers copy the status from the fragment's current detail into orderInfo and
     * rebuild the buttons, so the menu follows status changes made after the screen opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobAssign(JobAssignEvent event) {
        JobDetailInfo info = getDetailInfo();
        if (info != null) {
            orderInfo.setStatus(info.getStatus());
        }
        updateActionButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobChangeEvent event) {
        JobDetailInfo info = getDetailInfo();
        if (info != null) {
            orderInfo.setStatus(info.getStatus());
        }
        updateActionButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReddotChange(JobReddotUpdateEvent event) {
        JobDetailInfo info = getDetailInfo();
        if (info != null) {
            orderInfo.setStatus(info.getStatus());
        }
        // While the tip overlay is still up, a red-dot update reveals its first step, the tools
        // image.
        if (tipsLayout.getVisibility() == View.VISIBLE) {
            toolsImage.setVisibility(View.VISIBLE);
        }
        updateActionButtons();
    }

    /**
     * Shows a progress dialog, which is dismissed on both success and error. On success it posts
     * JobProcessChangeEvent and JobChangeEvent, and the second comes back to onEventJobChange here
     * to rebuild the buttons. The caller passes either millis with type 0 and a null date, or 0
     * with type 1 and a raw date string.
     */
    private void submitJobProcess(long hopeTime, int type, String hopeDate) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        RequestCallback<BaseHttpResponse> callback = new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtils.showToast(JobDetailActivity.this, R.string.data_submit_success);
                    //修改进度
                    EventBus.getDefault().post(new JobProcessChangeEvent());
                    EventBus.getDefault().post(new JobChangeEvent());
                } else {
                    ToastUtils.showToast(JobDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobDetailActivity.this, R.string.network_err_info);
            }
        };
        OrderApi.setServiceTime(orderInfo.getOrderId(), userInfo.getServantId(), hopeTime, type, hopeDate, callback);
    }

    /**
     * A pick of type 1 is parsed to epoch millis and sent with type 0. A pick of type 2 is sent as
     * the raw string with type 1, for example (0, 1, time). Any other type submits nothing.
     */
    private void showDatePicker(){
        DateTimePickerDialog dateTimePickerDialog=new DateTimePickerDialog(this, new DateTimePickerDialog.DatePickerCallback() {
            @Override
            public void onDatePicked(String time,int type) {
                if (type == 1){
                    submitJobProcess(DateUtils.parseToMillis(time), 0, null);
                }else if (type == 2){
                    submitJobProcess(0, 1, time);
                }
            }
        });
        dateTimePickerDialog.setTitleText("设置");
        dateTimePickerDialog.showDialog();
    }
}
