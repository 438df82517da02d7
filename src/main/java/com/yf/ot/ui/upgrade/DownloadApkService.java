/*
 * Downloads an APK from the "download_url" extra on the IntentService worker thread, shows the
 * progress in a notification, and starts the install when the download is done. onStart builds the
 * notification. The download callback calls updateProgress, which throttles the percentages and
 * posts them to the handler. The handler updates the notification, shows toasts, cancels the
 * notification and launches the installer, all on the thread that created the service.
 */
package com.yf.ot.ui.upgrade;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.galderel.net.download.DownloadListener;
import com.galderel.net.download.DownloadManager;
import com.galderel.net.download.DownloadTask;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yf.ot.R;
import com.yf.ot.global.CacheDirs;
import com.yf.ot.ui.launch.LaunchActivity;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.LogUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;

import java.io.File;

public class DownloadApkService extends IntentService {
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Time the last progress message was posted; onStart resets it to 0 and onHandleIntent sets it
	 * to the download start.
	 */
	private long lastUpdateTime;

	public DownloadApkService() {
		super("DownloadApk");
	}

	/**
	 * 进度通知，两次通知间隔至少0.5s（下载完成时除外）
	 * 
	 * @param currLen
	 * @param totalLen
	 */
	public void updateProgress(long currLen, long totalLen) {
		Log.d("DownloadApkService", "currLen = " + currLen + ", totalLen = " + totalLen);
		int percent = 0;
		if (totalLen > 0) {
			// Float division avoids truncating to 0: 512 of 2048 bytes gives 25. When the total is
			// zero or negative, the percent stays 0.
			percent = (int) ((currLen + 0.0f) / totalLen * 100);
		}
		long currTime = System.currentTimeMillis();
		long timeInterval = lastUpdateTime - currTime; // 获取时间间隔,需大于0.5s
		Log.d("DownloadApkService", "time interval : " + timeInterval);
		// Posts at most one update per 500 ms, but 100% is always posted so the bar ends full.
		// Because lastUpdateTime is set at the download start, nothing is posted in the first 500
		// ms unless the download finishes.
		if (currTime - lastUpdateTime >= 500 || percent >= 100) {
			lastUpdateTime = currTime;
			Message msg = handler.obtainMessage(1);
			msg.arg1 = percent;
			handler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * The handler is created along with the service on the main thread, so worker-thread messages
	 * are handled there. The codes are: 1 progress percent in arg1, 2 network toast, 3 failure
	 * toast, 4 drop queued progress and cancel the notification, 5 install the File in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 同一个notification, 只需要update progress显示即可
				int progress = msg.arg1;
				Log.d("DownloadApkService", "update progress : " + progress);
				String msgStr = getString(R.string.download_progress,
						progress + "%");
				notification.contentView.setTextViewText(R.id.TextView_Download_Msg, msgStr);
				notification.contentView.setProgressBar(R.id.ProgressBar_Download,
						100, progress, false);
				// Uses the same id as onStart and message 4, so the one notification is replaced
				// rather than a new one added.
				notificationManager.notify(R.string.app_name, notification);
			} else if (msg.what == 2) {
				ToastUtils.showToast(DownloadApkService.this, R.string.network_err_info);
			} else if (msg.what == 3) {
				ToastUtils.showToast(DownloadApkService.this, R.string.download_fail);
			} else if (msg.what == 4) {
				// Removes queued progress messages so none re-posts the notification after it is
				// cancelled.
				removeMessages(1);
				notificationManager.cancel(R.string.app_name);
			} else if (msg.what == 5) {
				File apkFile = (File)msg.obj;
				AppUtils.installApk(DownloadApkService.this, apkFile);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The service is destroyed once onHandleIntent returns, which can be before the delayed
		// message 4 runs.
		notificationManager.cancel(R.string.app_name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String downloadUrl = intent.getStringExtra("download_url");
		LogUtils.log("Download", "apk url = " + downloadUrl);
		if (!StringUtils.isEmpty(downloadUrl)) {
			lastUpdateTime = System.currentTimeMillis();
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), CacheDirs.cacheDir);
			// The file name is fixed, so an earlier download is deleted and each run starts from
			// an empty file.
			File destFile = new File(cacheDir, "tmp_wood.apk");
			if (destFile.exists()) {
				destFile.delete();
			}
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File apkFile = DownloadManager.getInstance().download(
					destFile, "" + this.hashCode(),
					downloadUrl, new DownloadListener() {
						@Override
						public void onProgress(DownloadTask task,
								long downloadedByteCount,
								long totalByte) {
							updateProgress(downloadedByteCount, totalByte);
						}
					});
			// A null result is treated as a failure, the same as a missing file.
			if (apkFile != null && apkFile.exists()) {
				Message msg = handler.obtainMessage(5);
				msg.obj = apkFile;
				// Message 5 is queued before message 4 with the same delay, so the installer
				// starts before the notification is cancelled.
				handler.sendMessageDelayed(msg, 500);
			} else {
				handler.sendEmptyMessage(3);
			}
			handler.sendEmptyMessageDelayed(4, 500);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 创建通知
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The handler runs on this same thread, so progress messages from the worker are processed
		// only after this setup returns.
		notification = new Notification();
		notification.icon = R.mipmap.jgd;
		notification.tickerText = getString(R.string.start_download);
		notification.when = System.currentTimeMillis();
		
		RemoteViews remoteView = new RemoteViews(getPackageName(),
				R.layout.apk_download_notification);
		notification.contentView = remoteView;
		notification.contentView.setTextViewText(R.id.TextView_Download_Msg,
				getString(R.string.downloading));
		notification.contentView.setProgressBar(R.id.ProgressBar_Download, 100, 0,
				false);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(this,
				LaunchActivity.class);
		// The hash of the current time gives each start its own request code; tapping the
		// notification opens LaunchActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this, (System.currentTimeMillis() + "").hashCode(),
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notificationManager.notify(R.string.app_name, notification);
		lastUpdateTime = 0;
	}

}
