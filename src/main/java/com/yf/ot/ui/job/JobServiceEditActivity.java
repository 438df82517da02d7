/*
 * Lets the user fill in the service record for one order as text plus photos, then sends it to the
 * server. onCreate reads the order and service ids, with saved state taking precedence. initViews
 * builds the photo grid and calls loadServiceInfo, which fetches the existing record and fills the
 * text box and the adapter with image keys already on the server. Submitting checks the text and
 * the photo count, then runs UploadImagesTask in the background to upload only photos that have no
 * server key yet. The task fills the activity's imagePaths with keys in adapter order and calls
 * submitData, which posts them and closes the screen on success.
 */
package com.yf.ot.ui.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.api.UploadTokenApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.file.UploadFileQNResponse;
import com.yf.ot.data.entity.file.UploadKeyQN;
import com.yf.ot.data.entity.file.UploadKeyQNResponse;
import com.yf.ot.data.entity.job.JobServiceResponse;
import com.yf.ot.data.entity.job.OrderServiceContent;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.global.AsyncTask;
import com.yf.ot.global.ScreenMetrics;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.LogUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.SpecialLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Two different lists are both named imagePaths: the adapter's list of displayed local paths and
 * server keys, and the activity's list of server keys that submitData sends. Keep them apart when
 * editing.
 */
@ContentView(R.layout.activity_job_service_edit)
public class JobServiceEditActivity extends BaseActivity {


    @ViewInject(R.id.ScrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.EditText_Content)
    private EditText contentEditText;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Its item count is always one more than the number of photos, because the last cell is the
     * add button; submit and updatePhotoGridHeight both rely on that extra cell.
     */
    private PhotoAdapter photoAdapter;


    /**
     * Taken from the "order_id" extra or from saved state; loadServiceInfo does nothing while it
     * is empty.
     */
    private String orderId;

    /**
     * Within this class it is only read from the intent or saved state and written back in
     * onSaveInstanceState.
     */
    private String serviceId;

    /**
     * Set when loadServiceInfo succeeds; its image list tells the upload task which paths are
     * already server keys.
     */
    private OrderServiceContent serviceInfo;

    /**
     * The in-flight record load, cancelled before a reload and in onDestroy so a stale callback
     * cannot arrive.
     */
    private BaseRequest request;

    /**
     * Kept so that onDestroy can cancel it and dismiss its progress dialog.
     */
    private UploadImagesTask uploadTask;

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Three photos per row; updatePhotoGridHeight sizes the grid height from this same column
        // count, so the two must change together.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        photoAdapter = new PhotoAdapter(this);
        recyclerView.setAdapter(photoAdapter);

        // Loading starts only after the adapter exists, because showServiceInfo writes into it;
        // the error view's retry calls the same method again.
        loadServiceInfo();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServiceInfo();
            }
        });
    }

    /**
     * The height is rows × 108dp, with rows = itemCount / 3 + 1 in integer division. Example: 4
     * photos give 5 items, 5 / 3 + 1 = 2 rows, and at density 3 that is 2 × 324 = 648 px.
     */
    private void updatePhotoGridHeight() {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        int imgHeight = (int)(ScreenMetrics.density * 108);
        params.height = (photoAdapter.getItemCount() / 3 + 1) * imgHeight;
        recyclerView.setLayoutParams(params);

        //动态改变布局之后，将滚动条移到底部
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Index 0 of the choice array opens the camera and index 1 the gallery; any other index does
     * nothing.
     */
    private void showImageChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    openGallery();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Kept as a field because submitData reads it after the asynchronous upload has finished, not
     * within submit itself.
     */
    private String content;


    /**
     * Rejects empty text first, then demands at least one photo, and only then starts the upload
     * task.
     */
    private void submit() {
        content = contentEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, R.string.content_not_null);
            return;
        }

        // The count includes the add cell, so 1 means no photos. One photo gives 2, which passes.
        int imgNum = photoAdapter.getItemCount();
        if (imgNum <= 1) {
            ToastUtils.showToast(this, "请至少上传一张图片");
            return;
        }

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (imgNum > 1) {
            uploadTask = new UploadImagesTask();
            // The servant id and token must go in this order, because doInBackground reads them as
            // params[0] and params[1].
            uploadTask.execute(userInfo.getServantId(), userInfo.getToken());
        } else {
            submitData();
        }
    }

    /**
     * Sends orderId, content and the activity's key list, so it must run only after
     * UploadImagesTask has filled imagePaths. The progress dialog is dismissed in both callbacks.
     * A server refusal shows its message and keeps the screen open. Success posts both events and
     * then finishes.
     */
    private void submitData() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final Dialog progressDialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        OrderApi.fillServiceContent(userInfo.getServantId(), userInfo.getToken(),
                orderId, content, imagePaths, new RequestCallback<BaseHttpResponse>(){

                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        progressDialog.dismiss();
                        if (response.isSuccessfull()) {
                            ToastUtils.showToast(JobServiceEditActivity.this, R.string.data_submit_success);

                            EventBus.getDefault().post(new JobProcessChangeEvent());
                            EventBus.getDefault().post(new JobChangeEvent());
                            finish();
                        } else {
                            ToastUtils.showToast(JobServiceEditActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType type, String errMsg) {
                        progressDialog.dismiss();

                        ToastUtils.showToast(JobServiceEditActivity.this, R.string.network_err_info);
                    }
        });
    }

    /**
     * Cancels any earlier load so that only the latest callback updates the views.
     */
    private void loadServiceInfo() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        if (!StringUtils.isEmpty(orderId)) {
            // The form stays hidden until showServiceInfo runs. A response without a result
            // therefore shows the server message while the form stays hidden.
            scrollView.setVisibility(View.GONE);
            loadingView.showLoading();
            request = OrderApi.getServiceContent(orderId, new RequestCallback<JobServiceResponse>() {
                @Override
                public void onSuccess(JobServiceResponse response) {
                    loadingView.showContent();
                    if (response.isSuccessfull() && response.getResult() != null) {
                        serviceInfo = response.getResult();
                        showServiceInfo();
                    } else {
                        ToastUtils.showToast(JobServiceEditActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType type, String errMsg) {
                    // The error view's click listener, set in initViews, calls this method again.
                    loadingView.showNetworkError();
                }
            });
        }
    }

    /**
     * Server image keys go to the adapter both as displayed entries and as the set that marks them
     * as remote.
     */
    private void showServiceInfo() {
        scrollView.setVisibility(View.VISIBLE);

        if (serviceInfo != null) {
            contentEditText.setText(serviceInfo.getContent());
            photoAdapter.setUploadedImages(serviceInfo.getImgs());
        }
    }

    /**
     * The word link opens JobPhraseActivity with type "1" under request code 2, and
     * onActivityResult handles its answer.
     */
    @Event({R.id.Button_Submit, R.id.TextView_Word})
    private void onClick(View v) {
        if (v.getId() == R.id.Button_Submit) {
            submit();
        } else if (v.getId() == R.id.TextView_Word) {
            Intent intent = new Intent(this, JobPhraseActivity.class);
            intent.putExtra("type", "1");

            startActivityForResult(intent, 2);
        }
    }

    /**
     * Only the first selected item is used; addImage rejects a path that is already in the grid.
     */
    @Override
    protected void onMediaSelected(List<LocalMedia> listLocalMedia) {
        super.onMediaSelected(listLocalMedia);
        if(listLocalMedia.size() == 0) return;
        LocalMedia media = listLocalMedia.get(0);
        File file = new File(media.getPath());
        if(file != null){
            photoAdapter.addImage(file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the phrase picker. The phrase is appended after a space, so "fixed
        // pipe" plus "cleaned" becomes "fixed pipe cleaned".
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String phrase = data.getStringExtra("phrase");
                if (phrase != null) {
                    String content = contentEditText.getText().toString() + " " + phrase;
                    contentEditText.setText(content);
                    this.content = content;
                }
            }
        }
    }

    /**
     * Saved-state ids override the intent extras. initViews comes last because it starts the load
     * that needs orderId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderId = getIntent().getStringExtra("order_id");
        serviceId = getIntent().getStringExtra("service_id");

        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
            serviceId = savedInstanceState.getString("service_id");
        }

        initViews();
    }


    /**
     * Positions 0 to n-1 show photos and position n is the add cell. The view type is the layout
     * resource id itself. imagePaths mixes local absolute paths with server keys, and
     * uploadedPaths marks which entries are keys.
     */
    class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private Context context;

        private List<String> imagePaths = new ArrayList<>();
        private List<String> uploadedPaths = new ArrayList<>();

        public PhotoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }


        public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // The view type doubles as the layout id, so it is inflated directly.
            View view = LayoutInflater.from(context).inflate(viewType, null);
            PhotoViewHolder viewHolder = new PhotoViewHolder(view, viewType);
            // Both listeners route to this adapter's onClick, which tells them apart by view id.
            if (viewType == R.layout.list_item_add_image) {
                viewHolder.addButton.setOnClickListener(this);
            } else {
                viewHolder.closeButton.setOnClickListener(this);
            }

            return viewHolder;
        }

        /**
         * Returns the list itself, so the upload task reads exactly the entries shown in the grid.
         */
        public List<String> getImagePaths() {
            return imagePaths;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((PhotoViewHolder)holder, position);
        }

        public void bindViewHolder(PhotoViewHolder holder, int position) {
            if (position < imagePaths.size()) {
                String file = imagePaths.get(position);
                if (uploadedPaths.contains(file)) {
                    ImageLoader.getInstance().displayImage(ImageUtils.ensureScheme(file), holder.photoView);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + file, holder.photoView);
                }

                LogUtils.log("JobServiceEditActivity", "file = " + file);

                holder.closeButton.setTag(Integer.valueOf(position));
            }
        }

        /**
         * Duplicates are detected by absolute path. A new photo resizes the grid before the
         * refresh.
         */
        public void addImage(File file) {
            if (imagePaths.contains(file.getAbsolutePath())) {
                ToastUtils.showToast(JobServiceEditActivity.this, "重复照片");
            } else {
                imagePaths.add(file.getAbsolutePath());

                updatePhotoGridHeight();
                notifyDataSetChanged();
            }
        }

        /**
         * Replaces the set of remote keys but appends to the displayed list. A null list clears
         * the remote set and leaves the displayed entries as they are.
         */
        public void setUploadedImages(List<String> paths) {
            uploadedPaths.clear();
            if (paths != null) {
                uploadedPaths.addAll(paths);
                imagePaths.addAll(paths);
            }
            updatePhotoGridHeight();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Example: 2 photos give 3 items, and position 2 is the add cell.
            return imagePaths.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the layout id lets inflateViewHolder and PhotoViewHolder branch on the
            // same value.
            return position == imagePaths.size() ? R.layout.list_item_add_image : R.layout.list_item_submit_image;
        }


        /**
         * Only the views of the holder's own type are looked up. An add-cell holder has only
         * addButton set, and a photo holder has only photoView and closeButton set.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {

            ImageView addButton;

            ImageView photoView;

            ImageView closeButton;


            public PhotoViewHolder(View view, int viewType) {
                super(view);

                if (viewType == R.layout.list_item_add_image) {
                    addButton = (ImageView) view.findViewById(R.id.ImageView_Add_Img);
                } else {
                    photoView = (ImageView) view.findViewById(R.id.ImageView_Photo);
                    closeButton = (ImageView) view.findViewById(R.id.ImageView_Close);
                }
            }
        }


        /**
         * v is final because the dialog listener reads its tag later. Item 0 of the delete array
         * removes the entry at the position that bindViewHolder stored.
         */
        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.ImageView_Add_Img) {

                showImageChoiceDialog();
            } else if (v.getId() == R.id.ImageView_Close) {
                AlertDialog.Builder builder = new AlertDialog.Builder(JobServiceEditActivity.this);
                builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            int index = ((Integer)v.getTag()).intValue();
                            imagePaths.remove(index);
                            notifyDataSetChanged();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                builder.create().show();
            }
        }
    }


    /**
     * Image keys sent with submitData, filled anew by each upload task in the order of the adapter
     * list.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Maps each adapter path to its server key, and existing server keys map to themselves. The
     * map outlives a single task, so a retry skips photos that were uploaded earlier, and it may
     * hold entries for photos that were later removed.
     */
    private Map<String, String> uploadedUrls = new HashMap<>();


    /**
     * onPreExecute captures the adapter list and shows a dialog. doInBackground uploads each path
     * that has no key and returns null at the first failure. onPostExecute turns the keys into the
     * activity's list and calls submitData.
     */
    class UploadImagesTask extends AsyncTask<String, Void, UploadKeyQNResponse> {

        /**
         * This is the adapter's own list, not a copy.
         */
        private List<String> pendingPaths;
        private Dialog progressDialog;
        /**
         * Set once any photo actually needs uploading, which separates a failure from the case
         * where every photo was already remote.
         */
        private boolean uploading;

        @Override
        protected UploadKeyQNResponse doInBackground(String... params) {
            String servantId = params[0];
            String token = params[1];

            List<String> uploadImgs = new ArrayList<>();
            // Keys that came with the loaded record count as uploaded.
            if (serviceInfo != null && serviceInfo.getImgs() != null) {
                uploadImgs.addAll(serviceInfo.getImgs());
            }

            UploadKeyQNResponse response;
            for (String imagePath : pendingPaths) {
                //从文件列表中找出已经上传到七牛云的文件，直接使用七牛云地址
                if (uploadImgs.contains(imagePath)) {
                    uploadedUrls.put(imagePath, imagePath);
                }

                if (uploadedUrls.containsKey(imagePath)) {
                    continue;
                }
                uploading = true;
                // A fresh key and token are fetched for each photo, and a missing or unsuccessful
                // response aborts the whole task.
                response = UploadTokenApi.getUploadToken(servantId, token);
                if (response != null && response.isSuccessfull() && response.getResult() != null) {
                    UploadKeyQN keyQN = response.getResult();
                    Map<String, String> tokenMap = new HashMap<>();
                    tokenMap.put("key", keyQN.getKey());
                    tokenMap.put("token", keyQN.getToken());

                    // A compressed copy is uploaded under the text of the original path's
                    // hashCode, and the server-returned key is stored against the original path.
                    String compressImgPath = ImageUtils.compressImage(getApplicationContext(), imagePath);
                    Object result = QiniuUploader.getInstance()
                            .upload(tokenMap, imagePath.hashCode() + "", new File(compressImgPath).getAbsolutePath(), "image/jpeg", "https://upload.qiniu.com/");
                    // Any other result counts as failure. Later photos are not tried, but keys
                    // from earlier uploads stay in uploadedUrls.
                    if (result != null && result instanceof UploadFileQNResponse) {
                        UploadFileQNResponse uploadResponse = (UploadFileQNResponse)result;
                        uploadedUrls.put(imagePath, uploadResponse.getKey());
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }

            // The empty response only marks success; onPostExecute reads no fields from it.
            return new UploadKeyQNResponse();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the UI thread before the background work starts.
            pendingPaths = photoAdapter.getImagePaths();
            progressDialog = DialogUtils.showProgress(JobServiceEditActivity.this, 0, R.string.submiting_image);
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse response) {
            super.onPostExecute(response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }


            // The failure toast appears only when an upload was attempted. Otherwise the keys are
            // submitted once every pending path has one, using >= because the map can hold extra
            // entries. Example: 3 pending paths and 4 entries still submit.
            if (uploading && response == null) {
                ToastUtils.showToast(JobServiceEditActivity.this, R.string.image_submit_fail);
            } else if (uploadedUrls.size() >= pendingPaths.size()) {
                imagePaths.clear();
                // Keys follow adapter order, and a key that is already present is not added twice.
                for (int i = 0; i < pendingPaths.size(); i++) {
                    String path = uploadedUrls.get(pendingPaths.get(i));
                    if (!imagePaths.contains(path)) {
                        imagePaths.add(path);
                    }
                }

                submitData();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending load so that its callback cannot touch this screen.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        // A photo upload still running is cancelled with its dialog, so nothing touches this
        // screen once it is gone.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            if (uploadTask.progressDialog != null) {
                uploadTask.progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both ids are saved so that onCreate can restore them in place of the intent extras.
        outState.putString("order_id", orderId);
        outState.putString("service_id", serviceId);
    }
}
