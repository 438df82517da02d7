/*
 * Uploads a local image: for each queued path it requests an upload key and token through
 * UploadTokenApi, compresses the image, posts it with FileUploadManager and stores the returned
 * key per path. A progress dialog covers the run, and onPostExecute hands the path-to-key map to
 * the UploadCallback, after a failure toast when any step failed.
 */
package com.yf.ot.widget;

import android.app.Dialog;
import android.content.Context;

import com.galderel.http.upload.FileUploadManager;
import com.yf.ot.R;
import com.yf.ot.api.UploadTokenApi;
import com.yf.ot.data.entity.file.UploadFileQNResponse;
import com.yf.ot.data.entity.file.UploadKeyQN;
import com.yf.ot.data.entity.file.UploadKeyQNResponse;
import com.yf.ot.global.AsyncTask;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUploader extends AsyncTask<String, Void, UploadKeyQNResponse> {

  /**
   * Only the constructor adds to this list, so each instance holds exactly one path.
   */
  private List<String> paths = new ArrayList<>();
  private Context context;

  private Dialog progressDialog;

  private UploadCallback callback;

  private String userId;
  private String token;

  /**
   * Filled as uploads succeed and passed by reference to the callback, even after a partial
   * failure.
   */
  private Map<String, String> uploadedKeys = new HashMap<>();

  public interface UploadCallback {

    void onUploaded(Map<String, String> pathKeyMap);
  }

  public ImageUploader(Context context, String path, UploadCallback callback) {
    this.context = context;
    paths.add(path);
    this.callback = callback;
  }

  @Override
  protected UploadKeyQNResponse doInBackground(String... params) {
    for (String path : paths) {
      // Paths that already hold a key are skipped, so rerunning this loop never uploads them
      // twice.
      if (uploadedKeys.containsKey(path)) {
        continue;
      }
      // A fresh key and token are requested for every path; a null, unsuccessful or empty response
      // stops the whole loop with null.
      final UploadKeyQNResponse resp = UploadTokenApi.getUploadToken(userId, token);
      if (resp == null || !resp.isSuccessfull() || resp.getResult() == null) {
        return null;
      }
      UploadKeyQN retKey = resp.getResult();
      Map<String, String> uploadParams = new HashMap<>();
      uploadParams.put("key", retKey.getKey());
      uploadParams.put("token", retKey.getToken());
      String newPath = ImageUtils.compressImage(context.getApplicationContext(), path);
      // The compressed file is sent, while the part name is the original path's hash code as text;
      // any result that is not an UploadFileQNResponse counts as failure.
      final Object ret = FileUploadManager.getInstance()
          .upload(uploadParams, path.hashCode() + "" , new File(newPath).getAbsolutePath(),
              "image/*", "https://upload.qiniu.com/");
      if (ret == null || !(ret instanceof UploadFileQNResponse)) {
        return null;
      }
      UploadFileQNResponse uploadResponse = (UploadFileQNResponse) ret;
      uploadedKeys.put(path, uploadResponse.getKey());
    }
    // This empty object only marks success, because onPostExecute checks it for null and never
    // reads its fields.
    return new UploadKeyQNResponse();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = DialogUtils.showProgress(context, 0, R.string.submiting_image);
  }

  @Override
  protected void onPostExecute(UploadKeyQNResponse response) {
    super.onPostExecute(response);
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (response == null) {
      ToastUtils.showToast(context, R.string.image_submit_fail);
    }
    // The callback runs on failure too, with whatever keys were stored before the failing step.
    if (callback != null) {
      callback.onUploaded(uploadedKeys);
    }
  }

  /**
   * Both values must be set before execute() because doInBackground reads them for token
   * requests.
   */
  public void upload(String token, String userId) {
    this.token =token;
    this.userId = userId;
    execute();
  }
}
