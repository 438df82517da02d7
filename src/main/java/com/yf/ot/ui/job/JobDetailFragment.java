/*
 * Shows one service order's details for the signed-in servant and lets them act on it.
 * onViewCreated reads the order id, registers for EventBus and calls initViews, which builds the
 * adapters and status views and starts loadDetail and loadProcessList. A successful detail load
 * stores the result in jobDetail and calls bindDetail. bindDetail fills every section and chooses
 * what the status bar, the finish button and the more menu show from the order's status and type.
 * Click handlers, the date picker and time submission all read jobDetail, so they depend on a
 * detail load having succeeded first. A successful time submit posts change events that this
 * fragment itself subscribes to, so the page reloads on its own.
 */
package com.yf.ot.ui.job;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.job.JobDetailInfo;
import com.yf.ot.data.entity.job.JobDetailResponse;
import com.yf.ot.data.entity.job.JobOrderStatus;
import com.yf.ot.data.entity.job.JobProcessInfo;
import com.yf.ot.data.entity.job.JobProcessResponse;
import com.yf.ot.data.entity.job.MerchantVo;
import com.yf.ot.data.entity.job.OrderCustomer;
import com.yf.ot.data.entity.job.OrderFlow;
import com.yf.ot.data.entity.job.OrderSpace;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.data.event.JobReddotUpdateEvent;
import com.yf.ot.global.ScreenMetrics;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.base.BaseFragment;
import com.yf.ot.ui.job.adapter.JobCaseAdapter;
import com.yf.ot.ui.job.adapter.JobFlowAdapter;
import com.yf.ot.ui.job.adapter.JobPeopleAdapter;
import com.yf.ot.ui.job.adapter.JobProcessAdapter;
import com.yf.ot.ui.job.adapter.JobProductAdapter;
import com.yf.ot.ui.job.adapter.OrderProductAdapter;
import com.yf.ot.ui.job.adapter.PhotoGridAdapter;
import com.yf.ot.ui.job.adapter.SceneProductAdapter;
import com.yf.ot.ui.job.status.JobStatusView;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.DateUtils;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.BrandGridView;
import com.yf.ot.widget.SpecialLoadingView;
import com.yf.ot.widget.date.DateTimePickerDialog;
import com.yf.ot.widget.date.OrderTimeDialog;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情
 */
@ContentView(R.layout.fragment_job_order_detail)
public class JobDetailFragment extends BaseFragment {


    /**
     * Read from the arguments or the saved state in onViewCreated and sent with every detail and
     * process request. onSaveInstanceState writes it back under the same key, so it survives
     * recreation.
     */
    private String orderId;

    /**
     * The last successful detail result, and null until the first load succeeds. Each successful
     * reload replaces it whole. bindDetail, the click handler, submitOrderUpdate, showFinishDialog
     * and getJobDetailInfo all read it.
     */
    private JobDetailInfo jobDetail;


    /**
     * Handle of the latest detail request, kept so a newer loadDetail call or onDestroy can cancel
     * it. Process-list requests are not tracked here.
     */
    private BaseRequest request;


    /**
     * Pull-to-refresh container. Both detail callbacks, success and error, call finishRefresh so
     * the spinner stops whatever the outcome.
     */
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    //状态栏
    private JobStatusView doingStatus, checkingStatus, doneStatus, closedStatus;


    //流程进展
    @ViewInject(R.id.LinearLayout_Job_Progress)
    private LinearLayout progressLayout;
    /**
     * Holds the process entries from loadProcessList. Its wrapper progressLayout is visible only
     * while processAdapter reports at least one item.
     */
    @ViewInject(R.id.RecyclerView_Progress)
    private RecyclerView progressRecycler;

    //案例
    @ViewInject(R.id.LinearLayout_Job_Case)
    private LinearLayout caseLayout;
    /**
     * Filled from jobDetail.getCases(). The case section is hidden when that list is null or
     * empty.
     */
    @ViewInject(R.id.RecyclerView_Case)
    private RecyclerView caseRecycler;
    //服务执行
    @ViewInject(R.id.LinearLayout_Joiner)
    private LinearLayout joinerLayout;
    /**
     * Team members from getOrderUserVoList. The section shows only when the adapter has items
     * after setUsers.
     */
    @ViewInject(R.id.RecyclerView_Joiner)
    private RecyclerView joinerRecycler;
    /**
     * Gets the client remarks only when there are remarks or attached files. Otherwise it keeps
     * whatever an earlier bind put there.
     */
    @ViewInject(R.id.TextView_Remark)
    private TextView remarkText;
    //---------------------底部动作栏------------------------
    //完成按钮
    @ViewInject(R.id.LinearLayout_Finish)
    private LinearLayout finishLayout;
    /**
     * Hidden in initViews and again at the start of each bind. It is then shown disabled for
     * ORDERING and DOING orders, and enabled only for DOING when flowPending is 1. A click opens
     * the finish dialog.
     */
    @ViewInject(R.id.Button_Finish)
    private Button finishButton;


    /**
     * 通过
     **/
    @ViewInject(R.id.Button_Pass)
    private Button passButton;
    /**
     * 打回
     **/
    @ViewInject(R.id.Button_Unpass)
    private Button unpassButton;

    /**
     * Switches the whole page between loading, error and content. The loading and error states are
     * used only when loadDetail runs with showLoading true, and the error view's click retries
     * both loads.
     */
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;


    private JobPeopleAdapter joinerAdapter;

    private PhotoGridAdapter fileAdapter;

    private PhotoGridAdapter remarkFileAdapter;

    /**
     * Backs businessPhotoGrid and was given photoUrls in initViews. bindDetail refills photoUrls
     * in place and then calls notifyDataSetChanged on this adapter instead of passing a new list.
     */
    private PhotoGridAdapter photoAdapter;

    /**
     * Its item count after setProcesses decides progressLayout visibility. Both loadProcessList
     * and bindDetail check that count.
     */
    private JobProcessAdapter processAdapter;
    private JobCaseAdapter caseAdapter;


    /**
     * The more-menu container. adjustFlowItemWidth sets each child to half of its width, so two
     * entries sit side by side. It is shown only for ORDERING and DOING orders.
     */
    @ViewInject(R.id.FlowLayout_More)
    private FlowLayout moreFlowLayout;
    /**
     * Opens the date-time picker and is shown together with moreFlowLayout.
     */
    @ViewInject(R.id.LinearLayout_More_Date)
    private LinearLayout moreDateLayout;
    /**
     * Hidden on every bind whatever the status. Its id is bound in onClick but has no case there.
     */
    @ViewInject(R.id.LinearLayout_More_Report)
    private LinearLayout moreReportLayout;
    @ViewInject(R.id.LinearLayout_More_Service)
    private LinearLayout moreServiceLayout;
    @ViewInject(R.id.LinearLayout_More_Job)
    private LinearLayout moreJobLayout;
    @ViewInject(R.id.LinearLayout_More_Gadget)
    private LinearLayout moreGadgetLayout;


    /**
     * Its label changes after a time submit succeeds.
     */
    @ViewInject(R.id.TextView_Setting_Time)
    private TextView settingTimeText;
    /**
     * Set to the servant status description on every bind. A date-only pick overwrites it with the
     * picked string.
     */
    @ViewInject(R.id.TextView_Time)
    private TextView timeText;


    /**
     * Stores orderId under "order_id", the key that onViewCreated reads and onSaveInstanceState
     * writes. Create the fragment through this method so the id survives recreation.
     */
    public static JobDetailFragment newInstance(String orderId) {
        JobDetailFragment detailFragment = new JobDetailFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        detailFragment.setArguments(args);
        return detailFragment;
    }


    /**
     * 设置流程时间
     *
     * @param dateTime
     * @param type
     * @param timestamp
     */
    private void submitOrderUpdate(String dateTime, final int type, long timestamp) {
        // Callers pass either a timestamp with type 0 and a null dateTime, or a date string with
        // type 1 and a zero timestamp, as showDatePicker does. The servant id comes from the
        // current user, and jobDetail must already be loaded because its order id is sent.
        final UserInfo user = UserManager.getInstance().getUserInfo();
        // The progress dialog is opened before the request and dismissed first thing in both
        // callbacks, so every outcome closes it.
        final Dialog dialog = DialogUtils.showProgress(getActivity(), 0, R.string.submiting_data);
        RequestCallback<BaseHttpResponse> callback = new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                // On success both events are posted. This fragment's own subscribers then reload
                // the process list and, quietly, the detail.
                if (response.isSuccessfull()) {
                    settingTimeText.setText("更改");
                    ToastUtils.showToast(getActivity(), R.string.data_submit_success);
                    //发送流程变更事件
                    EventBus.getDefault().post(new JobProcessChangeEvent());
                    EventBus.getDefault().post(new JobChangeEvent());
                } else {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                dialog.dismiss();
                // Any transport error shows one generic network message; the error type and
                // message are not used.
                ToastUtils.showToast(getActivity(), R.string.network_err_info);
            }
        };

        OrderApi.setServiceTime(jobDetail.getOrderId(), user.getServantId(), timestamp, type, dateTime, callback);
    }

    /**
     * Fetches the order detail for orderId and, on success, stores it and rebinds the page. Any
     * earlier detail request that is not yet canceled is canceled before the new one starts. With
     * showLoading true, the full loading view replaces the content and a failure switches to the
     * error view. With false, as used by pull-to-refresh and change events, the current page stays
     * visible and only the refresh spinner is stopped.
     */
    private void loadDetail(final boolean showLoading) {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        UserInfo user = UserManager.getInstance().getUserInfo();

        RequestCallback<JobDetailResponse> callback = new RequestCallback<JobDetailResponse>() {

            @Override
            public void onSuccess(JobDetailResponse response) {
                // Called on every success, so the loading view is left even when the server
                // reports a failure. That failure produces a toast, and the error view when the
                // full loading view had hidden the content.
                loadingView.showContent();
                refreshLayout.finishRefresh();
                // Needs both the success flag and a non-null result. Otherwise the server message
                // is shown and jobDetail keeps its previous value, so the old content stays bound.
                if (response.isSuccessfull() && response.getResult() != null) {
                    jobDetail = response.getResult();

                    //发送重置事件
                    EventBus.getDefault().post(new JobReddotUpdateEvent(jobDetail.getOrderId()));

                    // Runs after jobDetail is assigned, because bindDetail reads the order only
                    // from that field.
                    bindDetail();
                } else {
                    ToastUtils.showToast(getActivity(), response.getMsg());
                    if (showLoading) {
                        loadingView.showError();
                    }
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                // With showLoading false the loading view is left alone, so a failed refresh keeps
                // the last bound content on screen.
                refreshLayout.finishRefresh();
                if (showLoading) {
                    loadingView.showError();
                }
            }
        };

        // rootLayout and finishLayout are hidden while the full loading view shows. Only a later
        // successful bindDetail makes them visible again.
        if (showLoading) {
            loadingView.showLoading();

            rootLayout.setVisibility(View.GONE);

            finishLayout.setVisibility(View.GONE);

        }

        // The handle is kept so the next loadDetail call or onDestroy can cancel this request.
        request = OrderApi.getOrder(user.getServantId(), orderId, callback);
    }

    /**
     * Builds the page state once for each view. It creates fresh URL lists, hides the four status
     * views and sets their labels, attaches adapters and layout managers, and hides the buttons.
     * It then starts both loads and wires the error view and pull-to-refresh to repeat them. The
     * error path uses the full loading view; the refresh path does not.
     */
    private void initViews() {
        // These lists are created before the adapters below, which are handed them.
        photoUrls = new ArrayList<>();
        attachmentUrls = new ArrayList<>();
        // Each status view wraps the child of statusLayout that has the given id.
        doingStatus = new JobStatusView(statusLayout, R.id.layout_doing);
        checkingStatus = new JobStatusView(statusLayout, R.id.layout_checking);
        doneStatus = new JobStatusView(statusLayout, R.id.layout_done);
        closedStatus = new JobStatusView(statusLayout, R.id.layout_closed);
        //状态
        doingStatus.setContainerVisibility(View.GONE);
        doingStatus.setStatusText("待预约");

        checkingStatus.setContainerVisibility(View.GONE);
        checkingStatus.setStatusText("处理中");

        doneStatus.setContainerVisibility(View.GONE);
        doneStatus.setStatusText("已完成");

        closedStatus.setContainerVisibility(View.GONE);
        closedStatus.setStatusText("已关闭");

        //流程进展
        processAdapter = new JobProcessAdapter(getActivity(), 1);
        progressRecycler.setAdapter(processAdapter);
        progressRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        //执行案例
        caseAdapter = new JobCaseAdapter(getActivity(), 3);
        caseRecycler.setAdapter(caseAdapter);
        caseRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        //执行团队
        joinerAdapter = new JobPeopleAdapter(getActivity(), Integer.MAX_VALUE);
        joinerRecycler.setAdapter(joinerAdapter);
        joinerRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));


        // This list gets its layout manager here but its adapter in bindDetail, because the
        // adapter class depends on the order type.
        productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        //附件视图
        fileAdapter = new PhotoGridAdapter(getContext());

        //业务图片
        remarkFileAdapter = new PhotoGridAdapter(getContext());
        photoAdapter = new PhotoGridAdapter(getContext());
        businessPhotoGrid.setAdapter(photoAdapter);
        // Handing the lists over before any data arrives lets bindDetail just refill photoUrls and
        // notify.
        remarkFileAdapter.setPhotos(attachmentUrls);
        photoAdapter.setPhotos(photoUrls);
        //执行流程
        flowAdapter = new JobFlowAdapter(getContext());
        flowRecycler.setAdapter(flowAdapter);
        flowRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The buttons start hidden so nothing is actionable before jobDetail exists.
        finishButton.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
        unpassButton.setVisibility(View.GONE);

        // Both loads run in parallel with no order between them. bindDetail and loadProcessList
        // each recompute progressLayout visibility, so whichever finishes last decides it.
        loadDetail(true);
        loadProcessList();

        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail(true);
                loadProcessList();
            }
        });

        // Refresh passes showLoading false, so the page stays visible while the spinner runs.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDetail(false);
                loadProcessList();
            }
        });
    }

    /**
     * Fetches the process entries for orderId and puts them into processAdapter, showing
     * progressLayout only when the adapter then has items. The request is not stored in request,
     * so nothing cancels it. A failed request leaves the previous list and its visibility
     * unchanged.
     */
    private void loadProcessList() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        RequestCallback<JobProcessResponse> callback = new RequestCallback<JobProcessResponse>() {
            @Override
            public void onSuccess(JobProcessResponse response) {
                if (response.isSuccessfull()) {
                    List<JobProcessInfo> processInfos = response.getResult().getList();

                    processAdapter.setProcesses(processInfos);
                    if (processAdapter.getItemCount() == 0) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(ErrorType type, String message) {

            }
        };
        OrderApi.getProcess(user.getServantId(), orderId, callback);
    }

    /**
     * Renders jobDetail into every section and is called only after a successful detail load, so
     * jobDetail is non-null here. Most sections set visibility in both branches, and the status
     * views are reset first, so a rebind after a status change carries little over from the
     * previous state. Steps run in this order: remarks, status bar, header texts, contacts,
     * products, cases, team, progress, flow, attachments, finish button, and finally the more
     * menu.
     */
    private void bindDetail() {

        // An empty remark list hides the whole remark section. Otherwise the photo list is rebuilt
        // from scratch.
        if (jobDetail.getOrderRemarkVoList().size() == 0) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            // Clearing first stops photos from an earlier bind from piling up on each refresh.
            photoUrls.clear();
            for (int i = 0; i < jobDetail.getOrderRemarkVoList().size(); i++) {
                // Only remarks of type 2 add photo URLs, and a remark whose file list is null is
                // skipped.
                if (jobDetail.getOrderRemarkVoList().get(i).getType() == 2) {
                    if (jobDetail.getOrderRemarkVoList().get(i).getOrderRemarkFileVoList() != null) {
                        for (int j = 0; j < jobDetail.getOrderRemarkVoList().get(i).getOrderRemarkFileVoList().size(); j++) {
                            photoUrls.add(jobDetail.getOrderRemarkVoList().get(i).getOrderRemarkFileVoList().get(j).getUrl());
                        }
                    }
                }
                // This runs for every remark, so the text ends up as the last remark's content.
                // Example: remarks A, B, C leave C's content shown.
                businessRemarkText.setText(jobDetail.getOrderRemarkVoList().get(i).getContent());
            }
            // Notified once after all URLs are added; photoAdapter holds photoUrls from initViews.
            photoAdapter.notifyDataSetChanged();
        }
        // Undoes the hiding done when loadDetail showed the full loading view.
        rootLayout.setVisibility(View.VISIBLE);

        finishLayout.setVisibility(View.VISIBLE);

        // Each status view is reset to hidden with its default label before the current status
        // chooses which to show.
        doingStatus.setContainerVisibility(View.GONE);
        doingStatus.setStatusText("待预约");

        checkingStatus.setContainerVisibility(View.GONE);
        checkingStatus.setStatusText("处理中");

        doneStatus.setContainerVisibility(View.GONE);
        doneStatus.setStatusText("已完成");

        closedStatus.setContainerVisibility(View.GONE);
        closedStatus.setStatusText("已关闭");


        // A closed order shows only the closed step; any other status shows the three-step bar.
        if (jobDetail.getStatus() == JobOrderStatus.CLOSED) {
            closedStatus.setContainerVisibility(View.VISIBLE);
            closedStatus.updateState(false, true, R.mipmap.guanbi);
            closedStatus.setArrowVisibility(true, true);
        } else {
            // The first, middle and last steps get different arrow flags for their place in the
            // bar. The closed step, shown alone, gets both flags set.
            doingStatus.setContainerVisibility(View.VISIBLE);
            doingStatus.setArrowVisibility(true, false);

            checkingStatus.setContainerVisibility(View.VISIBLE);
            checkingStatus.setArrowVisibility(false, false);

            doneStatus.setContainerVisibility(View.VISIBLE);
            doneStatus.setArrowVisibility(false, true);

            // A status not listed here leaves the three steps in whatever state updateState last
            // gave them, since only visibility and labels were reset above.
            switch (jobDetail.getStatus()) {
                case JobOrderStatus.DONE:
                    doneStatus.updateState(true, false, R.mipmap.chuli);
                    checkingStatus.updateState(true, true, R.mipmap.yanshouz_1);
                    doingStatus.updateState(true, true, R.mipmap.chulizhong1);
                    break;
                case JobOrderStatus.ORDERING:
                    doneStatus.updateState(false, false, R.mipmap.chuli2);
                    checkingStatus.updateState(false, false, R.mipmap.yanshouz_2);
                    doingStatus.updateState(true, false, R.mipmap.chulizhong);
                    break;
                case JobOrderStatus.DOING:
                    doneStatus.updateState(true, false, R.mipmap.chuli2);
                    checkingStatus.updateState(true, true, R.mipmap.yanshouz);
                    doingStatus.updateState(true, true, R.mipmap.chulizhong1);
                    break;
                default:
                    break;
            }
        }
        // jobDescText is hidden in statuses 1 and 6 and shown again in any other status.
        if (jobDetail.getStatus() == JobOrderStatus.DONE
                || jobDetail.getStatus() == JobOrderStatus.CLOSED) {
            jobDescText.setVisibility(View.GONE);
        } else {
            jobDescText.setVisibility(View.VISIBLE);
            jobDescText.setText(jobDetail.getOrderStatusDescServant());
        }

        // Gets the same description as jobDescText, but for every status, DONE and CLOSED
        // included.
        timeText.setText(jobDetail.getOrderStatusDescServant());


        OrderCustomer customer = jobDetail.getOrderCustomerVo();
        MerchantVo merchant = jobDetail.getMerchantVo();
        jobNoText.setText(jobDetail.getOrderNo());
        // A missing merchant hides the merchant row and its divider. A merchant without a phone
        // shows only its name, with no coloured suffix.
        if (merchant != null) {
            businessLayout.setVisibility(View.VISIBLE);
            businessDivider.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(merchant.getPhone())) {
                businessText.setText(merchant.getName());
            } else {
                // A null name becomes empty so the span still covers only the suffix. Example: the
                // name "Shop" gives content of length 4 + 3 + 4 = 11, and the span runs from 11 -
                // 4 = 7 to 11.
                String name = merchant.getName() == null ? "" : merchant.getName();
                String content = name + " | 联系商家";
                SpannableStringBuilder sb = new SpannableStringBuilder(content);
                int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
                sb.setSpan(new ForegroundColorSpan(color), content.length() - "联系商家".length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                businessText.setText(sb);
            }
        } else {
            businessLayout.setVisibility(View.GONE);
            businessDivider.setVisibility(View.GONE);
        }
        // Same name-plus-coloured-suffix layout as the merchant row. The customer object is
        // dereferenced here without a check, so it is expected to be non-null.
        if (StringUtils.isEmpty(customer.getMobile())) {
            customerText.setText(customer.getName());
        } else {
            String name = customer.getName() == null ? "" : customer.getName();
            String content = name + " | 联系客户";
            SpannableStringBuilder sb = new SpannableStringBuilder(content);
            int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
            sb.setSpan(new ForegroundColorSpan(color), content.length() - "联系客户".length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            customerText.setText(sb);
        }

        addressText.setText(StringUtils.trim(customer.getAddress()));
        // Without a location, the map icon is hidden and the address view is disabled, so its map
        // click does not fire.
        if (StringUtils.isEmpty(customer.getLocation())) {
            addressLookIcon.setVisibility(View.GONE);
            addressText.setEnabled(false);
        } else {
            addressLookIcon.setVisibility(View.VISIBLE);
            addressText.setEnabled(true);
        }

        // Only type 1 orders show the address divider.
        if (jobDetail.getType() == 1) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksLayout.setVisibility(View.GONE);
            addressDivider.setVisibility(View.VISIBLE);
        } else {
            addressDivider.setVisibility(View.GONE);
            remarksLayout.setVisibility(View.GONE);
        }


        // The product adapter depends on the order type. Type 3 groups products by space and shows
        // a total line, type 1 uses the plain order product adapter, and every other type uses an
        // adapter that also gets the status. A new adapter is set on every bind.
        if (jobDetail.getType() == 3) {
            SceneProductAdapter productAdapter = new SceneProductAdapter(getContext());
            productAdapter.setSpaces(jobDetail.getOrderSpaceVoList(), true);
            productRecycler.setAdapter(productAdapter);
            if (jobDetail.getOrderSpaceVoList() != null) {
                //显示数量
                int productCount = 0;
                for (OrderSpace space : jobDetail.getOrderSpaceVoList()) {
                    if (space.getOrderProductInfoList() != null) {
                        productCount += space.getOrderProductInfoList().size();
                    }
                }
                productTotalLayout.setVisibility(View.VISIBLE);
                String total = String.format("共有%d个空间，%d款产品", jobDetail.getOrderSpaceVoList().size(), productCount);
                productTotalText.setText(total);
            } else {
                productTotalLayout.setVisibility(View.GONE);
            }
        } else if (jobDetail.getType() == 1) {
            OrderProductAdapter productAdapter = new OrderProductAdapter(getContext());
            productAdapter.setProducts(jobDetail.getOrderProductVoList());
            productRecycler.setAdapter(productAdapter);
            productTotalLayout.setVisibility(View.GONE);
        } else {
            JobProductAdapter productAdapter = new JobProductAdapter(getContext(), jobDetail.getStatus());
            productAdapter.setProducts(jobDetail.getOrderProductVoList());
            productRecycler.setAdapter(productAdapter);
            productTotalLayout.setVisibility(View.GONE);
        }



        //执行案例
        if (jobDetail.getCases() == null || jobDetail.getCases().size() == 0) {
            caseLayout.setVisibility(View.GONE);
        } else {
            caseLayout.setVisibility(View.VISIBLE);
            caseAdapter.setCases(jobDetail.getCases());
        }


        // Visibility follows the adapter's count after setUsers instead of checking the list
        // directly.
        joinerAdapter.setUsers(jobDetail.getOrderUserVoList());
        if (joinerAdapter.getItemCount() > 0) {
            joinerLayout.setVisibility(View.VISIBLE);
        } else {
            joinerLayout.setVisibility(View.GONE);
        }

        // Checked again here because the process list may load before or after this detail.
        if (processAdapter.getItemCount() == 0) {
            progressLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
        }


        //执行流程
        List<OrderFlow> orderFlows = jobDetail.getOrderFlowVoList();
        // A null or empty flow list hides the flow section and leaves the adapter untouched.
        if (orderFlows != null && orderFlows.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            flowAdapter.setFlows(orderFlows);
        } else {
            flowLayout.setVisibility(View.GONE);
        }

        if (jobDetail.getPrice() > 0.009) {
            costLayout.setVisibility(View.GONE);
        } else {
            costLayout.setVisibility(View.GONE);
        }


        //显示附件
        List<String> files = jobDetail.getFiles();
        // && binds tighter than ||, so this reads as: remarks not empty, or files non-null and
        // non-empty. When neither holds, remarkText and fileAdapter keep values from an earlier
        // bind.
        if (!StringUtils.isEmpty(jobDetail.getClientRemarks()) || files != null && files.size() > 0) {
            remarkText.setText(jobDetail.getClientRemarks());
            fileAdapter.setPhotos(jobDetail.getFiles());
        }

        // flowPending is reset on each bind. The loop then sets it to 1 for any product that has a
        // flow header id with header status 1, or that has no header id and completion photo
        // status 1.
        finishButton.setVisibility(View.GONE);
        flowPending = 0;

        for (int i = 0; i < jobDetail.getOrderProductVoList().size(); i++) {
            if (jobDetail.getOrderProductVoList().get(i).getOrderFlowHeaderVo().getOrderFlowHeaderId() != null && jobDetail.getOrderProductVoList().get(i).getOrderFlowHeaderVo().getStatus() == 1) {
                flowPending = 1;
            } else if (jobDetail.getOrderProductVoList().get(i).getOrderFlowHeaderVo().getOrderFlowHeaderId() == null && jobDetail.getOrderProductVoList().get(i).getCompletionPhotoStatus() == 1) {
                flowPending = 1;
            }
        }

        // ORDERING and DOING both show a disabled finish button and DONE hides it. Other statuses
        // keep it hidden from the reset above.
        if (jobDetail.getStatus() == JobOrderStatus.ORDERING) {
            finishButton.setText("处理完成");
            finishButton.setEnabled(false);
            finishButton.setVisibility(View.VISIBLE);
        } else if (jobDetail.getStatus() == JobOrderStatus.DONE) {
            finishButton.setVisibility(View.GONE);
        } else if (jobDetail.getStatus() == JobOrderStatus.DOING) {


            finishButton.setText("处理完成");
            finishButton.setEnabled(false);
            finishButton.setVisibility(View.VISIBLE);
        }

        //按钮状态
        if (flowPending == 1 && jobDetail.getStatus() == JobOrderStatus.DOING) {
            // Only a DOING order with a pending product gets an enabled button; an ORDERING order
            // stays disabled even when flowPending is 1. Example: a DOING order with one product
            // whose header status is 1 ends here with the button enabled.
            finishButton.setText("处理完成");
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
        }


        // Runs after the status is known, because the menu's visibility depends on it.
        adjustFlowItemWidth();

        refreshExtras();
    }

    private void refreshExtras() {
    }

    /**
     * Chooses which more-menu entries are visible from the status, then sets each child of
     * moreFlowLayout to half the layout's width.
     */
    private void adjustFlowItemWidth() {

        //更多菜单只在状态3、4时显示
        if (jobDetail.getStatus() != JobOrderStatus.ORDERING
                && jobDetail.getStatus() != JobOrderStatus.DOING) {
            moreDateLayout.setVisibility(View.GONE);
            moreFlowLayout.setVisibility(View.GONE);
        } else {
            moreFlowLayout.setVisibility(View.VISIBLE);
            moreDateLayout.setVisibility(View.VISIBLE);
            if (jobDetail.getType() == 1) {
                moreJobLayout.setVisibility(View.GONE);
                moreGadgetLayout.setVisibility(View.GONE);
                moreServiceLayout.setVisibility(View.GONE);
            } else {
                moreJobLayout.setVisibility(View.GONE);
                moreGadgetLayout.setVisibility(View.GONE);
                moreServiceLayout.setVisibility(View.GONE);
            }
        }
        // The report entry is hidden for every status.
        moreReportLayout.setVisibility(View.GONE);

        //获取flowLayout的宽度
        int width = moreFlowLayout.getWidth();
        // getWidth returns 0 before the first layout pass, for example on the first bind. The
        // fallback is the screen width minus 12 times density on each side. Example: width 1080
        // and density 3 give 1080 - 72 = 1008, so each child gets 504.
        if (width < 1) {
            width = (int) Math.floor(ScreenMetrics.width - 12 * ScreenMetrics.density * 2);
        }
        //左右各1列
        for (int i = 0; i < moreFlowLayout.getChildCount(); i++) {
            View child = moreFlowLayout.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Integer division drops an odd remainder, so 1009 also gives 504. Hidden children are
            // resized too.
            layoutParams.width = width / 2;
            child.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens a picker whose callback submits the picked value in one of two shapes, depending on
     * the picker type.
     */
    private void showDatePicker() {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getContext(), new DateTimePickerDialog.DatePickerCallback() {
            @Override
            public void onDatePicked(String timeStr, int pickerType) {
                // Type 1 parses the string to milliseconds and sends it as a timestamp with type
                // 0. Type 2 sends the string with type 1 and writes it into timeText at once,
                // before the server replies. Any other type does nothing.
                if (pickerType == 1) {
                    //render to timestamp and submit
                    long timestamp = DateUtils.parseToMillis(timeStr);

                    submitOrderUpdate(null, 0, timestamp);
                } else if (pickerType == 2) {
                    //render to date and submit
                    submitOrderUpdate(timeStr, 1, 0);
                    timeText.setText(timeStr);
                }
            }
        });
        dateTimePickerDialog.setTitleText("设置");
        dateTimePickerDialog.showDialog();
    }


    /**
     * Opens the order time dialog for the loaded order id. The finish button is shown only after a
     * bind, so jobDetail is set by the time this runs.
     */
    private void showFinishDialog() {
        //打开对话框

        new OrderTimeDialog(jobDetail.getOrderId(), getContext(), getActivity(), new OrderTimeDialog.Callback() {
        }).showDialog();
    }

    /**
     * xUtils routes clicks on each listed id here, and every case reads jobDetail. A listed id
     * without a case, such as the report entry, does nothing.
     */
    @Event({R.id.Button_Finish, R.id.TextView_Job_Info_Others,
            R.id.LinearLayout_More_Report, R.id.LinearLayout_More_Service,
            R.id.LinearLayout_More_Job, R.id.LinearLayout_More_Gadget,
            R.id.LinearLayout_More_Date,
            R.id.TextView_Job_No, R.id.TextView_Job_Address,
            R.id.TextView_Job_Business, R.id.TextView_Job_Customer,
            R.id.TextView_Job_Progress_All,
            R.id.TextView_Job_Scene,
            R.id.TextView_Product_Total})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout_More_Date:
                //设置时间
                showDatePicker();
                break;
            case R.id.TextView_Job_Progress_All:
                //打开发展流程
                PageNavigator.openJobProgress(getContext(), jobDetail);
                break;
            case R.id.TextView_Job_Info_Others:
                //打开其他信息
                PageNavigator.openJobExtra(getContext(), jobDetail);
                break;
            case R.id.TextView_Job_Address:
                //地址
                OrderCustomer orderCustomer = jobDetail.getOrderCustomerVo();
                if (orderCustomer != null) {
                    PageNavigator.openMap(getContext(), orderCustomer.getAddress(), orderCustomer.getLocation());
                }
                break;
            case R.id.TextView_Job_Business:
                //商家联系电话
                MerchantVo merchantVo = jobDetail.getMerchantVo();

                // Dials only when a phone is present, so tapping a name-only merchant row does
                // nothing.
                if (!StringUtils.isEmpty(merchantVo.getPhone())) {
                    AppUtils.callPhone(getContext(), merchantVo.getPhone());
                }
                break;
            case R.id.TextView_Job_Customer:
                //客户联系电话
                OrderCustomer customer = jobDetail.getOrderCustomerVo();
                if (!StringUtils.isEmpty(customer.getMobile())) {
                    AppUtils.callPhone(getContext(), customer.getMobile());
                }
                break;
            case R.id.TextView_Product_Total:
                //打开查看空间列表
                if (jobDetail.getOrderSpaceVoList() != null) {
                    // The list is cast to ArrayList for the page call, so getOrderSpaceVoList has
                    // to return an ArrayList.
                    PageNavigator.openJobSpace(getContext(), (ArrayList<OrderSpace>) jobDetail.getOrderSpaceVoList());
                }
                break;
            case R.id.TextView_Job_No:
                // Copies the order number with the app name as the clip label, then confirms with
                // a toast.
                AppUtils.copyToClipboard(getActivity(), getString(R.string.app_name), jobDetail.getOrderNo());
                ToastUtils.showToast(getActivity(), "已复制");
                break;
            case R.id.Button_Finish:
                //打开工单完成单
                showFinishDialog();
                break;
            case R.id.TextView_Job_Scene:
                // Does nothing when the order has no scene; otherwise the scene goes to the scene
                // activity as the "orderScene" extra.
                if (jobDetail.getOrderScene() != null) {
                    Intent intent = new Intent(getContext(), JobSceneActivity.class);
                    intent.putExtra("orderScene", jobDetail.getOrderScene());
                    startActivity(intent);
                }
                break;
            case R.id.LinearLayout_More_Gadget:
                PageNavigator.openJobGadgetEdit(getActivity(), jobDetail.getOrderId(), jobDetail.getAccesOrderId(), 0);
                break;
            case R.id.LinearLayout_More_Service:
                PageNavigator.openJobServiceEdit(getActivity(), jobDetail.getOrderId(), jobDetail.getServiceContentId());
                break;
            case R.id.LinearLayout_More_Job:
                //打开申请单编辑页面
                PageNavigator.openJobServiceOrderEdit(getActivity(), jobDetail.getOrderId(), jobDetail.getServiceOrderId(), 0);
                break;

        }
    }

    /**
     * Returns the last loaded detail, or null before the first successful load.
     */
    public JobDetailInfo getJobDetailInfo() {
        return jobDetail;
    }

    //---------------------业务信息------------------------------

    @ViewInject(R.id.LinearLayout_RootView)
    private LinearLayout rootLayout;
    /**
     * Parent of the four status views that initViews builds by child id.
     */
    @ViewInject(R.id.LinearLayout_Status)
    private LinearLayout statusLayout;

    @ViewInject(R.id.TextView_Job_Desc)
    private TextView jobDescText;
    @ViewInject(R.id.TextView_Job_No)
    private TextView jobNoText;

    /**
     * Business remark section, hidden when the order has no remarks.
     */
    @ViewInject(R.id.LinearLayout_Business_Remark)
    private LinearLayout remarkLayout;
    @ViewInject(R.id.LinearLayout_Job_Business)
    private LinearLayout businessLayout;
    @ViewInject(R.id.TextView_Job_Business)
    private TextView businessText;
    /**
     * Toggled together with businessLayout whenever a merchant is present or absent.
     */
    @ViewInject(R.id.View_Business)
    private View businessDivider;

    @ViewInject(R.id.TextView_Job_Customer)
    private TextView customerText;

    @ViewInject(R.id.TextView_Job_Address)
    private TextView addressText;
    @ViewInject(R.id.ImageView_Address_Look)
    private ImageView addressLookIcon;

    @ViewInject(R.id.View_Address)
    private View addressDivider;
    @ViewInject(R.id.LinearLayout_Job_Remarks)
    private LinearLayout remarksLayout;
    @ViewInject(R.id.RecyclerView_Product)
    private RecyclerView productRecycler;
    /**
     * Shown only for type 3 orders whose space list is non-null; tapping the total text inside it
     * opens that space list.
     */
    @ViewInject(R.id.RelativeLayout_Product_Total)
    private RelativeLayout productTotalLayout;
    @ViewInject(R.id.TextView_Product_Total)
    private TextView productTotalText;

    @ViewInject(R.id.LinearLayout_Job_Flow)
    private LinearLayout flowLayout;
    @ViewInject(R.id.RecyclerView_Flow)
    private RecyclerView flowRecycler;
    private JobFlowAdapter flowAdapter;

    @ViewInject(R.id.LinearLayout_Job_Cost)
    private LinearLayout costLayout;

    //业务备注
    @ViewInject(R.id.TextView_Business_Remark)
    private TextView businessRemarkText;
    /**
     * Shows photoAdapter's type-2 remark photos.
     */
    @ViewInject(R.id.GridView_Business_Photo)
    private BrandGridView businessPhotoGrid;

    /**
     * Type-2 remark photo URLs, rebuilt on each bind and read by photoAdapter.
     */
    private List<String> photoUrls;
    private List<String> attachmentUrls;

    //---------------------业务信息------------------------------

    private int flowPending = 0;

    /**
     * Unregisters from EventBus and cancels the tracked detail request; only that request is
     * canceled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    /**
     * Any job change, including this fragment's own time submit, reloads the detail without the
     * full loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobChangeEvent changeEvent) {
        loadDetail(false);
    }

    /**
     * Reloads only the process list, leaving the bound detail as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobProcessChange(JobProcessChangeEvent changeEvent) {
        loadProcessList();
    }

    /**
     * Saves orderId under the same key as the arguments; onViewCreated prefers this saved value
     * when both exist.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
    }


    /**
     * orderId is resolved before initViews because initViews starts the loads that send it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered in onViewCreated but unregistered only in onDestroy, so a view recreated
        // without the fragment being destroyed finds the fragment registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("order_id");
        }
        // Read after the arguments, so the saved value wins when both are present.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
        }


        initViews();
    }
}
