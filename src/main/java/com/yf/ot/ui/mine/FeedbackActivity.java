/*
 * Collects feedback text and up to three photos, uploads the photos to Qiniu, then sends the text
 * and the image keys through ServantApi. Photos come from openCamera or openGallery and arrive in
 * onMediaSelected, which adds them to ImageAdapter. When at least one photo exists,
 * UploadImagesTask uploads each photo on a background thread and stores the returned key by path
 * in uploadedKeys. Its onPostExecute then copies the keys into imageKeys and calls
 * sendFeedbackRequest. uploadedKeys persists across attempts, so a retry skips paths that already
 * have a key.
 */
package com.yf.ot.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.api.UploadTokenApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.file.UploadFileQNResponse;
import com.yf.ot.data.entity.file.UploadKeyQN;
import com.yf.ot.data.entity.file.UploadKeyQNResponse;
import com.yf.ot.global.AsyncTask;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.LogUtils;
import com.yf.ot.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @description: 意见反馈界面
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
	
	@ViewInject(R.id.EditText_Content)
	private EditText contentEdit;
	
	@ViewInject(R.id.RecyclerView)
	private RecyclerView imageList;
	
	private ImageAdapter imageAdapter;
	/**
	 * Maps a local image path to the key returned by its upload. It persists across submit
	 * attempts.
	 */
	private Map<String, String> uploadedKeys = new HashMap<String, String>();
	/**
	 * The keys actually sent with the feedback. Keys are added in onPostExecute without duplicates
	 * and removed when their photo is deleted.
	 */
	private List<String> imageKeys = new ArrayList<String>();

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The grid has three columns, which matches the cap of three cells in getItemCount.
		imageList.setLayoutManager(new GridLayoutManager(this, 3));
		imageAdapter = new ImageAdapter(this);
		imageList.setAdapter(imageAdapter);
	}

	@Event(value = {R.id.Button_Submit})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.Button_Submit:
			submitFeedback();
			break;
		}
	}
	
	@Override
	protected void onMediaSelected(List<LocalMedia> selectList) {
		super.onMediaSelected(selectList);
		
		// An empty selection is ignored. Otherwise only the first selected item is added.
		if (selectList.size() == 0)
			return;
		
		LocalMedia localMedia = selectList.get(0);
		File file = new File(localMedia.getPath());
		imageAdapter.addImage(file);
	}
	
	private void showImageChoice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int index) {
	            // OpenCamera
	        	if (index == 0) {
	        		openCamera();
	        	} else if (index == 1) {
	        		openGallery();
	        	}
	        }
	    });
	    Dialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}
	
	private void submitFeedback() {
		String content = contentEdit.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(this, R.string.content_not_null);
			return;
		}
		
		// getItemCount includes the add cell, so count > 1 means at least one photo. For example,
		// no photos gives 1, one photo gives 2, and three photos gives 3 with no add cell.
		int count = imageAdapter.getItemCount();
		UserInfo info = UserManager.getInstance().getUserInfo();
		if (count > 1) {
			// The servant id and token become params[0] and params[1] in doInBackground.
			new UploadImagesTask().execute(info.getServantId(), info.getToken());
		} else {
			// With no photos, imageKeys is sent as it stands.
			sendFeedbackRequest();
		}
	}
	
	/**
	 * Sends the text together with imageKeys, the keys of the uploaded images.
	 */
	private void sendFeedbackRequest() {
		String content = contentEdit.getText().toString();
		UserInfo info = UserManager.getInstance().getUserInfo();
		final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
		ServantApi.submitFeedback(info.getServantId(), info.getMobile(), content, imageKeys, 
				new RequestCallback<BaseHttpResponse>() {
			@Override
			public void onSuccess(BaseHttpResponse t) {
				dialog.dismiss();
				if (t.isSuccessfull()) {
					ToastUtils.showToast(FeedbackActivity.this, R.string.data_submit_success);
					// The activity finishes only when the server reports success. A failure keeps
					// the text and photos for another try.
					finish();
				} else {
					ToastUtils.showToast(FeedbackActivity.this, t.getMsg());
				}
			}

			@Override
			public void onError(ErrorType errorType, String error) {
				dialog.dismiss();
				ToastUtils.showToast(FeedbackActivity.this, R.string.network_err_info);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * Runs one upload pass. Its result is null on any failure, or an empty UploadKeyQNResponse
	 * once the loop finishes.
	 */
	class UploadImagesTask extends AsyncTask<String, Void, UploadKeyQNResponse> {
		
		private Dialog progressDialog;
		/**
		 * Set to true as soon as any path without a key is reached in this pass.
		 */
		private boolean uploadStarted;
		private List<String> pendingPaths;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The paths are read on the UI thread before the background loop starts. This is the
			// same list object the adapter holds.
			pendingPaths = imageAdapter.getPaths();
			progressDialog = DialogUtils.showProgress(FeedbackActivity.this, 0, R.string.submiting_image);
		}
		
		@Override
		protected UploadKeyQNResponse doInBackground(String... params) {
		    String servantId = params[0];
		    String token = params[1];
		    
		    for (String path : pendingPaths) {
		    	// Paths uploaded in an earlier pass are skipped, so a retry only uploads what
		    	// failed or is new.
		    	if (uploadedKeys.containsKey(path))
		    		continue;
		    	
		    	uploadStarted = true;
		    	
		    	// A fresh token and key are fetched for each image. A missing, failed or empty
		    	// response ends the whole pass with null.
		    	UploadKeyQNResponse response = UploadTokenApi.getUploadToken(servantId, token);
			    if (response == null || !response.isSuccessfull() || response.getResult() == null)
			        return null;
			    
			    UploadKeyQN uploadKeyQN =  response.getResult();
			    Map uploadParams =  new HashMap<String, String>();
			    uploadParams.put("key",  uploadKeyQN.getKey());
			    uploadParams.put("token", uploadKeyQN.getToken());

			    // The compressed file is what gets uploaded. The decimal hashCode of the original
			    // path is passed as the second argument.
			    File file = new File(ImageUtils.compressImage(getApplicationContext(), path));
			    Object resp =  QiniuUploader.getInstance().upload(uploadParams, path.hashCode() + "", file.getAbsolutePath(), "image/*", "https://upload.qiniu.com/");
		        // Any response other than an UploadFileQNResponse counts as a failure.
		        if (resp == null || !(resp instanceof UploadFileQNResponse))
		            return null;

		        UploadFileQNResponse uploadFileQNResponse =  (UploadFileQNResponse) resp;
		        // The key is stored under the original path, not the compressed one, so it lines
		        // up with the adapter's paths.
		        uploadedKeys.put(path, uploadFileQNResponse.getKey());
		    }
		    
		    // An empty response object signals success; its contents are never read.
		    return new UploadKeyQNResponse();
		}
		
		@Override
		protected void onPostExecute(UploadKeyQNResponse response) {
			super.onPostExecute(response);
			
			if (progressDialog != null)
				progressDialog.dismiss();
			
			// The feedback is sent only when every pending path has a key. Keys already in
			// imageKeys are not added twice, so a retry does not duplicate them.
			if (uploadStarted && response == null) {
				ToastUtils.showToast(FeedbackActivity.this, R.string.image_submit_fail);
			} else if (uploadedKeys.size() >= pendingPaths.size()) {
				// Keys are appended in path order, skipping any already present. For example,
				// paths [a, b] where b's key is already in imageKeys adds only a's key.
				for (int i = 0; i < pendingPaths.size(); i++) {
					String key = uploadedKeys.get(pendingPaths.get(i));
					if (!imageKeys.contains(key))
						imageKeys.add(key);
				}
				
				sendFeedbackRequest();
			}
		}

	}
	
	class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> implements View.OnClickListener {

		private List<String> paths;
		private Context context;
		
		public ImageAdapter(Context context) {
			paths = new ArrayList<String>();
			this.context = context;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The cell right after the last photo is the add button. With three photos
			// getItemCount stops at 3, so position 3 is never bound and no add cell appears.
			return position == paths.size() ? R.layout.list_item_add_image : R.layout.list_item_submit_image;
		}
		
		@Override
		public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
		
		private ImageViewHolder createHolder(ViewGroup parent, int resourceId) {
			View view = LayoutInflater.from(context).inflate(resourceId, null);
			ImageViewHolder holder = new ImageViewHolder(view, resourceId);
			// Each holder wires only the control its layout has to the adapter's onClick. The
			// other control field stays null.
			if (resourceId == R.layout.list_item_add_image) {
				holder.addButton.setOnClickListener(this);
			} else {
				holder.closeButton.setOnClickListener(this);
			}
			
			return holder;
		}
		
		public List<String> getPaths() {
			return paths;
		}
		
		public void bindHolder(ImageViewHolder holder, int position) {
			if (position < paths.size()) {
				String path = paths.get(position);
				LogUtils.debug("FeedbackActivity", "file = " + path);
				ImageLoader.getInstance().displayImage("file://" + path, holder.photoView);
				// The position is stored in the tag so the delete dialog knows which path to
				// remove. notifyDataSetChanged rebinds it after every change.
				holder.closeButton.setTag(position);
			}
		}
		
		public void addImage(File file) {
			// Duplicates are detected by absolute path.
			if (paths.contains(file.getAbsolutePath())) {
				ToastUtils.showToast(FeedbackActivity.this, "重复照片");
			} else {
				paths.add(file.getAbsolutePath());
				notifyDataSetChanged();
			}
		}

		@Override
		public void onBindViewHolder(ImageViewHolder holder, int position) {
			bindHolder(holder, position);
		}
		
		@Override
		public int getItemCount() {
			// Adds one cell for the add button until three photos exist. For example, 0 photos
			// gives 1, 2 photos gives 3, and 3 photos gives 3.
			return paths.size() < 3 ? paths.size() + 1 : 3;
		}

		@Override
		public void onClick(final View view) {
			// Both cell types share this listener, and the view id tells the add button apart from
			// a photo's close button.
			if (view.getId() == R.id.ImageView_Add_Img) {
				showImageChoice();
			} else if (view.getId() == R.id.ImageView_Close) {
			    AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
			    builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int index) {
			            // Delete photo 
			        	if (index == 0) {
			        		// The position was set in bindHolder. The key must be removed before
			        		// the path, because the lookup uses paths.get(pos).
			        		int pos = (Integer) view.getTag();
			        		// The key of an image uploaded in an earlier attempt is no longer sent.
			        		imageKeys.remove(uploadedKeys.get(paths.get(pos)));
			        		paths.remove(pos);
			        		notifyDataSetChanged();
			        	} else {
			        		// Any other choice just closes the dialog without removing anything.
			        		dialog.dismiss();
			        	}
			        }
			    });
				builder.create().show();
			}
		}
		
		/**
		 * Only the views of the inflated layout are looked up; the others stay null.
		 */
		class ImageViewHolder extends RecyclerView.ViewHolder {
			
			ImageView  photoView;
			ImageView  addButton;
			ImageView  closeButton;

			public ImageViewHolder(View itemView, int resId) {
				super(itemView);
				
				if (resId == R.layout.list_item_add_image) {
					addButton = (ImageView) itemView.findViewById(R.id.ImageView_Add_Img);
				} else {
					photoView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
					closeButton = (ImageView) itemView.findViewById(R.id.ImageView_Close);
				}
			}
			
		}
	}
}
