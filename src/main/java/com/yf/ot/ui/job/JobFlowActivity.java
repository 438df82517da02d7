/*
 * Shows one order flow as a list of steps, lets the servant attach a photo to each step, and
 * submits the flow once every step has content. loadOrderFlow fetches the flow, hands its lines to
 * OrderFlowAdapter and stores it in orderFlow, which bindOrderFlow, the reset button and
 * onContentSaved all read. A step edit goes through onEditRequested, the picture-choice dialog,
 * onMediaResult and then UploadImageTask, whose result returns to the adapter through
 * selectedLine. Status "1" marks a finished flow: its lines are read-only and submit is hidden
 * unless reset reopens it.
 */
package com.yf.ot.ui.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.api.UploadTokenApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.file.UploadFileQNResponse;
import com.yf.ot.data.entity.file.UploadKeyQN;
import com.yf.ot.data.entity.file.UploadKeyQNResponse;
import com.yf.ot.data.entity.job.OrderFlow;
import com.yf.ot.data.entity.job.OrderFlowLine;
import com.yf.ot.data.entity.job.OrderFlowResponse;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.global.AsyncTask;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.OrderFlowAdapter;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.SpecialLoadingView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 作业流程界面
 */
@ContentView(R.layout.activity_job_flow)
public class JobFlowActivity extends BaseActivity implements OrderFlowAdapter.FlowLineListener {

    /**
     * Id of the flow to load and submit. It comes from the intent or, after recreation, from the
     * saved state.
     */
    private String orderFlowId;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.TextView_Title)
    private TextView titleView;
    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;
    @ViewInject(R.id.Button_Submit)
    private Button submitButton;
    /**
     * The flow from the last successful load. It is null until then, so reset does nothing before
     * a load.
     */
    private OrderFlow orderFlow;

    /**
     * The pending load, kept so that a new load can cancel the one before it.
     */
    private BaseRequest request;

    private OrderFlowAdapter lineAdapter;

    /** 当前正在上传的
     * 流程节点项 */
    private OrderFlowLine selectedLine;

    @ViewInject(R.id.TextView_Reset)
    private ImageView resetButton;
    /**
     * Intent flag; only "1" shows the reset button.
     */
    private String orderReset;

    /**
     * 更新订单流程服务信息
     * @param orderFlow 订单流程实体
     */
    private void bindOrderFlow(OrderFlow orderFlow) {
        // Counts the lines whose content is not empty, and enables submit only when every line has
        // content. With three lines and two filled, the button reads "提交( 2/3)" and stays
        // disabled. An empty list gives 0 == 0, so the button is enabled with "( 0/0)". A null
        // list disables it and keeps its old text.
        titleView.setText(orderFlow.getName());
        lineAdapter.setEditable(!"1".equals(orderFlow.getStatus())); // 如果已经完成了，则不能再编辑
        if (orderFlow.getOrderFlowLineVoList() != null) {
            int count = 0;
            for (OrderFlowLine line : orderFlow.getOrderFlowLineVoList()) {
                count = StringUtils.isEmpty(line.getContent()) ? count : count + 1;
            }
            if (count == orderFlow.getOrderFlowLineVoList().size()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            submitButton.setText("提交" + "( " + count + "/" + orderFlow.getOrderFlowLineVoList().size() + ")");
        } else {
            submitButton.setEnabled(false);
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

        // The activity is the adapter's listener, so step taps reach onEditRequested and saved
        // content reaches onContentSaved.
        lineAdapter = new OrderFlowAdapter(this);
        lineAdapter.setListener(this);
        // Read-only until the loaded status decides whether lines may be edited.
        lineAdapter.setEditable(false);
        recyclerView.setAdapter(lineAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrderFlow();
            }
        });
        // Reset reopens a finished flow on this screen only. Status becomes "0", so later
        // bindOrderFlow calls keep lines editable, and submit is shown again. It reads the
        // orderFlow set by loadOrderFlow, and does nothing until a load has set it.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderFlow == null) {
                    return;
                }
                orderFlow.setStatus("0");
                submitButton.setVisibility(View.VISIBLE);
                lineAdapter.setEditable(true);
                lineAdapter.notifyDataSetChanged();
            }
        });
        loadOrderFlow();
    }

    @Override
    public void onContentSaved(OrderFlowLine line) {
        // Called once the adapter has stored a line's content. Rebinding refreshes the submit
        // count and enabled state from orderFlow, so a load must already have set that field.
        bindOrderFlow(orderFlow);
    }

    /**
     * 选择图片后先上传到七牛服务器
     */
    @Override
    protected void onMediaResult(List<LocalMedia> listMedia, boolean isCamera) {
        super.onMediaSelected(listMedia);
        // Only the first picked item is used; an empty pick returns without an upload.
        if (listMedia.size() == 0) {
            return;
        }
        LocalMedia media = listMedia.get(0);
        File imageFile = new File(media.getPath());
        // A camera shot is copied into the gallery and the copy is uploaded. The camera file is
        // only marked for deletion when the VM exits.
        if (isCamera) {
            File originalFile = imageFile;
            imageFile = ImageUtils.copyFileToGallery(this, imageFile);
            originalFile.deleteOnExit();
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The servant id and then the token are passed as the task's two parameters, in the order
        // doInBackground reads them.
        UploadImageTask uploadTask = new UploadImageTask(imageFile.getPath());
        uploadTask.execute(userInfo.getServantId(), userInfo.getToken());
    }


    /**
     * 编辑作业流程节点
     */
    @Override
    public void onEditRequested(OrderFlowLine flowLine) {
        // Stored for UploadImageTask.onPostExecute, which writes the uploaded key into whichever
        // line was tapped last.
        this.selectedLine = flowLine;
        showImageChoiceDialog();
    }

    private void showImageChoiceDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the camera and item 1 the gallery, so the order of
                // R.array.add_img_choice must match these indexes.
                if (which == 0) {
                    openCamera();
                } else if (which == 1){
                    openGallery();
                }
            }
        });
        Dialog dialog = builderSingle.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取流程节点数据
     * 如果已经完成，则不可以再编辑
     */
    private void loadOrderFlow() {
        // Any load still in flight is cancelled before a new one starts.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        loadingView.showLoading();
        // Submit stays hidden while loading. It is shown again only for a flow whose status is not
        // "1".
        submitButton.setVisibility(View.GONE);
        request = OrderApi.getOrderFlow(UserManager.getInstance().getUserInfo().getServantId(),
                orderFlowId, new RequestCallback<OrderFlowResponse>() {
                    @Override
                    public void onSuccess(OrderFlowResponse response) {
                        loadingView.showContent();
                        if (response.isSuccessfull()) {
                            OrderFlow orderFlow = response.getResult();
                            lineAdapter.setFlowLines(orderFlow.getOrderFlowLineVoList());
                            lineAdapter.setEditable(!"1".equals(orderFlow.getStatus()));
                            if ("1".equals(orderFlow.getStatus())) {
                                submitButton.setVisibility(View.GONE);
                            } else {
                                submitButton.setVisibility(View.VISIBLE);
                            }
                            // Stored before bindOrderFlow so that later onContentSaved calls and
                            // the reset button work on this flow.
                            JobFlowActivity.this.orderFlow = orderFlow;
                            bindOrderFlow(orderFlow);
                        } else {
                            // On a failed response the content view stays up with the previous
                            // lines and only the server message is shown.
                            ToastUtils.showToast(JobFlowActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType type, String errorInfo) {
                        loadingView.showError();
                    }
                });
    }

    private void submitOrderFlow() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final Dialog progressDialog = DialogUtils.showProgress(this, "", "正在提交数据......");
        // Sends only the servant id and flow id; the steps' content is not part of this request.
        // On success, both change events are posted and the activity closes. A failed response
        // with no message shows nothing.
        OrderApi.submitOrderFlow(userInfo.getServantId(), orderFlowId,
                new RequestCallback<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        progressDialog.dismiss();
                        if (response.isSuccessfull()) {
                            ToastUtils.showToast(JobFlowActivity.this, "提交成功");
                            EventBus.getDefault().post(new JobChangeEvent());
                            EventBus.getDefault().post(new JobProcessChangeEvent());
                            submitButton.setVisibility(View.GONE);
                            finish();
                        } else if (response.getMsg() != null) {
                            ToastUtils.showToast(JobFlowActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType type, String errorInfo) {
                        progressDialog.dismiss();
                        if (!StringUtils.isEmpty(errorInfo)) {
                            ToastUtils.showToast(JobFlowActivity.this, errorInfo);
                        }
                    }
                });
    }

    /**
     * 上传七牛图片
     */
    class UploadImageTask extends AsyncTask<String, Void, UploadKeyQNResponse> {

        /**
         * Fetches an upload token, compresses the image and uploads it off the main thread. The
         * uploaded key is kept in imageKey rather than in the returned object.
         */
        private Dialog progressDialog;
        private String imagePath;
        private String imageKey;
        /**
         * Set as soon as doInBackground runs, so onPostExecute reads a null result as a failed
         * upload.
         */
        private boolean uploadStarted;

        public UploadImageTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... strings) {
            // The parameters are the servant id followed by the token, as passed by onMediaResult.
            String userId = strings[0];
            String token = strings[1];

            uploadStarted = true;
            // If the key and token cannot be fetched, imageKey stays null and the task returns
            // null.
            UploadKeyQNResponse uploadKeyResponse = UploadTokenApi.getUploadToken(userId, token);
            if (uploadKeyResponse != null && uploadKeyResponse.isSuccessfull()) {
                UploadKeyQN result = uploadKeyResponse.getResult();
                Map<String, String> tokenMap = new HashMap<>();
                tokenMap.put("key", result.getKey());
                tokenMap.put("token", result.getToken());

                // The compressed copy is what gets sent. The second upload argument is the decimal
                // text of the original path's hash code.
                String compressPath = ImageUtils.compressImage(getApplicationContext(), imagePath);
                Object uploadResult = QiniuUploader.getInstance().upload(tokenMap,
                        "" + imagePath.hashCode(), new File(compressPath).getAbsolutePath(),
                        "image/*", "https://upload.qiniu.com/");

                // Any result that is not an UploadFileQNResponse, null included, counts as a
                // failed upload.
                if (uploadResult == null || !(uploadResult instanceof UploadFileQNResponse)) {
                    return null;
                }
                imageKey = ((UploadFileQNResponse) uploadResult).getKey();
            }
            // The returned object is empty and only marks success; onPostExecute reads imageKey.
            return imageKey == null ? null : new UploadKeyQNResponse();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts and dismissed in onPostExecute.
            progressDialog = DialogUtils.showProgress(JobFlowActivity.this, 0, R.string.submiting_image);
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse uploadKeyQNResponse) {
            super.onPostExecute(uploadKeyQNResponse);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A non-null result means imageKey was set, and the adapter stores that key as the
            // selected line's content.
            if (uploadStarted && uploadKeyQNResponse == null) {
                ToastUtils.showToast(JobFlowActivity.this, R.string.image_submit_fail);
            } else {
                lineAdapter.submitContent(selectedLine, imageKey);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        orderFlowId = getIntent().getStringExtra("order_flow_id");
        orderReset = getIntent().getStringExtra("order_reset");
        // After recreation, the saved values replace the intent values.
        if (savedInstanceState != null) {
            orderFlowId = savedInstanceState.getString("order_flow_id");
            orderReset = savedInstanceState.getString("order_reset");
        }

        if ("1".equals(orderReset)) {
            resetButton.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.GONE);
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives JobChangeEvent on the main thread and takes no action on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobChangeEvent event) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_flow_id", orderFlowId);
        outState.putString("order_reset", orderReset);
    }
}
