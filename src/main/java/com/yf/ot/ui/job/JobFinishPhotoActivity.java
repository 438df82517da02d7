/*
 * Lets a worker attach photos and a text note to an order item and submit them as its completion
 * record, or view and then edit a record already saved. onCreate reads the order id and page type,
 * and initViews either leaves a blank form or loads the saved record, whose photos fill the first
 * existingCount slots of the adapter's list. Submitting runs submit, then UploadTask, which
 * uploads each newly added local file and maps its path to the returned key in uploadedUrls.
 * UploadTask.onPostExecute then fills photoPaths with saved paths followed by new keys and calls
 * submitCompletion, which posts them. The adapter, the upload task and photo deletion all share
 * that one list and existingCount, so saved photos must stay ahead of new ones.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.api.ServantApi;
import com.yf.ot.api.UploadTokenApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.file.UploadFileQNResponse;
import com.yf.ot.data.entity.file.UploadKeyQN;
import com.yf.ot.data.entity.file.UploadKeyQNResponse;
import com.yf.ot.data.entity.job.CompletionPhotoFileArray;
import com.yf.ot.data.entity.job.CompletionPhotoResponse;
import com.yf.ot.data.entity.job.SubmitCompletionPhoto;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.global.AsyncTask;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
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

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 作业完成拍照界面
 */
@ContentView(R.layout.activity_finish_photo)
public class JobFinishPhotoActivity extends BaseActivity {

	@ViewInject(R.id.RecyclerView)
	private RecyclerView photoList;
	@ViewInject(R.id.EditText_Content)
	private EditText contentEdit;
	@ViewInject(R.id.Button_Submit)
	private Button submitButton;

	private PhotoAdapter adapter;
	// 待提交的图片地址
	private List<String> photoPaths = new ArrayList<>();
	// 已上传的图片
	private Map<String, String> uploadedUrls = new HashMap<>();

	/**
	 * Kept so loadCompletion can cancel an unfinished fetch before starting another.
	 */
	private BaseRequest request;
	// 1 修改，3 查看
	private String pageType;
	private String orderProductId;

	private SubmitCompletionPhoto submission;

	/**
	 * Rebuilt from photoPaths on every submitCompletion call, so it never carries entries from an
	 * earlier attempt.
	 */
	private List<CompletionPhotoFileArray> photoFiles = new ArrayList<>();

	// 为 "0" 时可编辑图片
	private String editMode;

	// 服务器上已有的图片数量
	private int existingCount = 0;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Four photo cells per row.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		photoList.setLayoutManager(layoutManager);
		adapter = new PhotoAdapter(this);
		photoList.setAdapter(adapter);

		submitButton.setText("提交");
		// Type "1" shows the saved record read-only with the button labelled 修改, which onClick
		// later uses to switch into editing; type "3" is view-only with no button; any other type
		// leaves a blank form labelled 提交.
		if (pageType.equals("1")) {
			contentEdit.setFocusable(false);
			contentEdit.setFocusableInTouchMode(false);
			submitButton.setText("修改");
			loadCompletion();

		} else if (pageType.equals("3")) {
			contentEdit.setFocusable(false);
			contentEdit.setFocusableInTouchMode(false);
			submitButton.setVisibility(View.GONE);
			loadCompletion();
		}
	}

	/**
	 * 添加拍照照片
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
	 * 提交完成列表
	 */
	private void submit() {
		// An empty note blocks submission before any upload starts.
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			ToastUtils.showToast(this, R.string.content_not_null);
		} else {
			// photoPaths is refilled by UploadTask.onPostExecute, so it is cleared first to keep a
			// repeated submit from carrying stale entries.
			photoPaths.clear();
			int count = adapter.getItemCount();
			UserInfo info = UserManager.getInstance().getUserInfo();
			// The count includes the add cell, so below twelve photos it is photos plus one: one
			// photo gives 2 and takes the upload path, while no photos gives 1 and goes straight
			// to submitCompletion, which then reports that a photo is required.
			if (count > 1) {
				new UploadTask().execute(info.getServantId(), info.getToken());
			} else {
				submitCompletion();
			}
		}
	}

	/**
	 * 提交完成列表
	 */
	private void submitCompletion() {
		final String content = contentEdit.getText().toString();
		photoFiles.clear();
		for (int i = 0; i < photoPaths.size(); i++) {
			CompletionPhotoFileArray file = new CompletionPhotoFileArray();
			file.setUrl(photoPaths.get(i));
			photoFiles.add(file);
		}
		// An empty list here means no photo exists, so a completion is never sent without photos.
		if (photoFiles.size() == 0) {
			ToastUtils.showToast(this, R.string.photo_not_null);
		} else {
			final Dialog progressDialog = DialogUtils.showProgress(this, 0,
					R.string.submiting_data);
			ServantApi.submitCompletionPhoto(orderProductId, content,
					photoFiles, new RequestCallback<BaseHttpResponse>() {
						@Override
						public void onSuccess(BaseHttpResponse data) {
							progressDialog.dismiss();
							// The change events are posted only when the server accepts, so other
							// screens reload job data; on a rejection the screen stays open and
							// shows the server message.
							if (data.isSuccessfull()) {
								ToastUtils.showToast(JobFinishPhotoActivity.this,
										R.string.data_submit_success);
								EventBus.getDefault().post(new JobChangeEvent());
								EventBus.getDefault().post(new JobProcessChangeEvent());
								finish();
							} else {
								ToastUtils.showToast(JobFinishPhotoActivity.this, data.getMsg());
							}
						}

						@Override
						public void onError(ErrorType type, String msg) {
							progressDialog.dismiss();
							ToastUtils.showToast(JobFinishPhotoActivity.this,
									R.string.network_err_info);
						}
					});
		}
	}

	/**
	 * 加载完成列表
	 */
	private void loadCompletion() {
		if (request != null && !request.isCanceled()) {
			request.cancel();
		}
		request = OrderApi.getCompletionPhoto(orderProductId,
				new RequestCallback<CompletionPhotoResponse>() {
					@Override
					public void onSuccess(CompletionPhotoResponse data) {
						if (data.isSuccessfull()) {
							submission = data.getResult();
							List<String> paths = new ArrayList<String>();
							contentEdit.setText(submission.getContent());
							// existingCount marks how many leading list entries are saved server
							// paths; bindHolder, deletePhoto and UploadTask all treat it as the
							// boundary before local files.
							existingCount = submission.getCompletionPhotoFileVoList() != null
									? submission.getCompletionPhotoFileVoList().size() : 0;
							if (submission.getCompletionPhotoFileVoList() != null) {
								for (int i = 0; i < submission.getCompletionPhotoFileVoList().size(); i++) {
									paths.add(submission.getCompletionPhotoFileVoList().get(i)
											.getUrl());
								}
								// The adapter takes this new list as its own, so later adds and
								// deletes change it.
								adapter.setPhotos(paths);
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtils.showToast(JobFinishPhotoActivity.this, data.getMsg());
						}
					}

					// Load failures are ignored, leaving the form as initViews set it up.
					@Override
					public void onError(ErrorType type, String msg) {

					}
				});
	}

	@Event(value = { R.id.TextView_Word, R.id.Button_Submit })
	private void onClick(View view) {
		if (view.getId() == R.id.Button_Submit) {
			// The button label doubles as the page state: 提交 submits, while 修改 unlocks the note,
			// sets editMode to "0" so photo cells show delete icons and the add cell responds, and
			// relabels the button so the next press submits.
			if (submitButton.getText().equals("提交")) {
				submit();
			} else if (submitButton.getText().equals("修改")) {
				submitButton.setText("提交");
				contentEdit.setFocusableInTouchMode(true);
				contentEdit.setFocusable(true);
				contentEdit.requestFocus();
				editMode = "0";
				adapter.notifyDataSetChanged();
			}
		} else if (view.getId() == R.id.TextView_Word) {
			// Opens the phrase picker with request code 1; onActivityResult copies the chosen
			// phrase into the note.
			Intent intent = new Intent(this, JobPhraseActivity.class);
			intent.putExtra("type", "2");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Shows one cell per photo followed by an add cell; its list holds saved server paths first
	 * and local absolute paths after them.
	 */
	class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		// 显示的列表，可为文件绝对路径、url
		private List<String> photos = new ArrayList<>();
		private Context context;

		class PhotoViewHolder extends RecyclerView.ViewHolder {
			ImageView photoImage;
			ImageView addImage;
			ImageView closeImage;

			public PhotoViewHolder(View view, int type) {
				super(view);
				// The view type is the layout id, so it also tells which child views this holder
				// has.
				if (type == R.layout.list_item_add_image) {
					addImage = (ImageView) view.findViewById(R.id.ImageView_Add_Img);
				} else {
					photoImage = (ImageView) view.findViewById(R.id.ImageView_Photo);
					closeImage = (ImageView) view.findViewById(R.id.ImageView_Close);
				}
			}

		}

		public PhotoAdapter(Context context) {
			this.context = context;
		}

		private void deletePhoto(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(JobFinishPhotoActivity.this);
			builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						// Removing a saved photo shifts the boundary: with existingCount 3,
						// deleting position 1 drops it to 2, so the local photo formerly at
						// position 3 is now at 2 and still counts as local.
						photos.remove(position);
						if (position < existingCount) {
							existingCount--;
						}
						notifyDataSetChanged();
					} else {
						dialog.dismiss();
					}
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		}

		public PhotoViewHolder createHolder(ViewGroup viewGroup, int viewType) {
			// Inflates the layout whose id arrived as the view type from getItemViewType.
			View view = LayoutInflater.from(context).inflate(viewType, null);
			PhotoViewHolder holder = new PhotoViewHolder(view, viewType);
			if (viewType == R.layout.list_item_add_image) {
				holder.addImage.setOnClickListener(this);
			}
			return holder;
		}

		public List<String> getPhotos() {
			return photos;
		}

		public void bindHolder(final PhotoViewHolder holder, final int position) {
			// Skips the add cell, whose position equals the photo count.
			if (position < photos.size()) {
				String path = photos.get(position);
				LogUtils.log("JobFinishPhotoActivity", "file = " + path);
				// Saved photos (before existingCount) are paths on the photo host; photos added
				// here are local files.
				if (editMode.equals("0")) {
					holder.closeImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage((position < existingCount ? "http://photos.example/" : "file://") + path, holder.photoImage);
				} else {
					holder.closeImage.setVisibility(View.GONE);
					// Outside edit mode every entry is shown as a saved server path, since photos
					// can only be added while editMode is "0".
					ImageLoader.getInstance().displayImage("http://photos.example/" + path, holder.photoImage);
				}
				// The listener captures this bind's position, so it relies on notifyDataSetChanged
				// rebinding every cell after each delete.
				holder.closeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deletePhoto(position);
					}
				});
			}
		}

		public void addPhoto(File file) {
			// Duplicates are found by absolute path, so picking the same file twice shows a toast
			// instead of adding it.
			if (photos.contains(file.getAbsolutePath())) {
				ToastUtils.showToast(JobFinishPhotoActivity.this, "重复照片");
			} else {
				photos.add(file.getAbsolutePath());
				notifyDataSetChanged();
			}
		}

		public void setPhotos(List<String> paths) {
			photos = paths;
		}

		@Override
		public int getItemCount() {
			// One extra cell for the add button until there are twelve photos, after which only
			// the photos are shown: 5 photos give 6 cells, 12 photos give 12.
			return photos.size() < 12 ? photos.size() + 1 : 12;
		}

		@Override
		public int getItemViewType(int position) {
			return position == photos.size() ? R.layout.list_item_add_image
					: R.layout.list_item_submit_image;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((PhotoViewHolder) holder, position);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ImageView_Add_Img) {
				// The add cell opens the picker only in edit mode.
				if (editMode.equals("0")) {
					showImageChoiceDialog();
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
	}

	@Override
	protected void onMediaSelected(List<LocalMedia> selectList) {
		super.onMediaSelected(selectList);
		// Only the first selected item is added.
		if (selectList.size() != 0) {
			LocalMedia media = selectList.get(0);
			File file = new File(media.getPath());
			adapter.addPhoto(file);
		}
	}

	/**
	 * 上传图片
	 */
	class UploadTask extends AsyncTask<String, Void, UploadKeyQNResponse> {

		/**
		 * Set when at least one photo needed uploading, so onPostExecute can tell a failed upload
		 * from a run with nothing to upload.
		 */
		private boolean uploadAttempted;
		private Dialog progressDialog;
		private List<String> photos;

		@Override
		protected UploadKeyQNResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			// Starts past the saved server photos, and local files already in uploadedUrls from an
			// earlier attempt are skipped, so a retry uploads only what is missing.
			for (int i = existingCount; i < photos.size(); i++) {
				String photo = photos.get(i);
				if (!uploadedUrls.containsKey(photo)) {
					uploadAttempted = true;
					// A fresh upload token is fetched for each file.
					UploadKeyQNResponse response = UploadTokenApi.getUploadToken(userId, token);
					if (response != null && response.isSuccessfull()) {
						UploadKeyQN key = response.getResult();
						if (key != null) {
							Map<String, String> item = new HashMap<String, String>();
							item.put("key", key.getKey());
							item.put("token", key.getToken());
							// The compressed copy is uploaded, with the original path's hash code
							// as a string passed as the second argument.
							String compressPath = ImageUtils.compressImage(getApplicationContext(),
									photo);
							Object res = QiniuUploader.getInstance().upload(item, photo.hashCode()
									+ "", new File(compressPath).getAbsolutePath(), "image/*",
									"https://upload.qiniu.com/");
							if (res != null && res instanceof UploadFileQNResponse) {
								UploadFileQNResponse resp = (UploadFileQNResponse) res;
								uploadedUrls.put(photo, resp.getKey());
							} else {
								// Any failure stops the loop and returns null; uploads finished
								// before it stay in uploadedUrls.
								return null;
							}
						} else {
							return null;
						}
					} else {
						return null;
					}
				}
			}
			// A non-null empty response signals that every new photo now has an upload key.
			return new UploadKeyQNResponse();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Takes the adapter's own list, not a copy, on the UI thread before the background
			// work starts.
			photos = adapter.getPhotos();
			progressDialog = DialogUtils.showProgress(JobFinishPhotoActivity.this, 0,
					R.string.submiting_image);
		}

		@Override
		protected void onPostExecute(UploadKeyQNResponse data) {
			super.onPostExecute(data);
			if (progressDialog != null)
				progressDialog.dismiss();
			if (uploadAttempted && data == null) {
				ToastUtils.showToast(JobFinishPhotoActivity.this, R.string.image_submit_fail);
			} else if (uploadedUrls.size() >= (photos.size() - existingCount)) {
				// Saved paths go first, then new keys in list order, skipping duplicates, so
				// photoPaths follows the order shown in the grid.
				if (existingCount > 0) {
					for (int i = 0; i < existingCount; i++) {
						String filename = photos.get(i);
						if (!photoPaths.contains(filename)) {
							photoPaths.add(filename);
						}
					}
				}
				for (int i = existingCount; i < photos.size(); i++) {
					String filename = uploadedUrls.get(photos.get(i));
					if (!photoPaths.contains(filename)) {
						photoPaths.add(filename);
					}
				}
				submitCompletion();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the phrase picker started from onClick.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String phrase = data.getStringExtra("phrase");
			if (phrase != null) {
				contentEdit.setText(phrase);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Extras are read before initViews because it branches on pageType; editMode starts as the
		// same type value, so a blank form is editable only when type is "0", and onClick sets it
		// to "0" in the edit case.
		orderProductId = intent.getStringExtra("orderProductId");
		pageType = intent.getStringExtra("type");
		editMode = intent.getStringExtra("type");
		initViews();
	}
}
