/*
 * Asks the server for the latest version, compares it with the installed version name and reports
 * the result to an optional UpdateListener. checkVersion sets the silent flag and sends the
 * request. A silent check shows no progress dialog and no toasts, but it still calls the listener.
 * The listener field is read when the response arrives, not when the request is sent.
 */
package com.yf.ot.ui.upgrade;

import android.app.Dialog;
import android.content.Context;

import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.common.VersionInfo;
import com.yf.ot.data.entity.common.VersionResponse;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ToastUtils;

public class UpdateChecker {
	private Context context;
	private UpdateListener listener;
	private Dialog progressDialog;
	private boolean silent;

	public interface UpdateListener {
		public void onLatestVersion();
		public void onUpdateAvailable(VersionInfo versionInfo, String version);
	}
	
	public UpdateChecker(Context context) {
		this.context = context;
	}
	
	private void requestVersion() {
		if (!silent) {
			progressDialog = DialogUtils.showProgress(context, 0, R.string.checking_version);
		}
		ServantApi.getVersion("", new RequestCallback<VersionResponse>() {

			@Override
			public void onError(ErrorType errorType, String msg) {
				// The dialog is dismissed on error as well, so a failed request never leaves it on
				// screen.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (!silent) {
					ToastUtils.showToast(context, R.string.network_err_info);
				}
			}

			@Override
			public void onSuccess(VersionResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result.isSuccessfull()) {
					try {
						VersionInfo resultVersion = result.getResult();
						String version = resultVersion.getVersion();
						String curVersionNum = AppUtils.getVersionName(context);
						// A non-numeric segment throws NumberFormatException; the catch below then
						// skips both the toast and the listener.
						int compare = compareVersions(version, curVersionNum);
						if (compare > 0) {
							if (listener != null) {
								listener.onUpdateAvailable(resultVersion, version);
							}
						} else if (compare <= 0) {
							if (!silent) {
								ToastUtils.showToast(context,
										context.getString(R.string.newest_version));
							}
							if (listener != null) {
								listener.onLatestVersion();
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					if (!silent) {
						ToastUtils.showToast(context, result.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * 按段比较版本号, 如 1.10.0 > 1.9.9; 缺少的段按 0 计
	 */
	private static int compareVersions(String v1, String v2) {
		// split takes a regex, so the dot is escaped. For "2.1" against "2.0.5", the first
		// segments match and then 1 > 0 returns 1 without reaching the third segment. For "3.0"
		// against "3", the result is 0.
		String[] s1 = v1.split("\\.");
		String[] s2 = v2.split("\\.");
		for (int i = 0; i < Math.max(s1.length, s2.length); i++) {
			int n1 = i < s1.length ? Integer.parseInt(s1[i]) : 0;
			int n2 = i < s2.length ? Integer.parseInt(s2[i]) : 0;
			if (n1 != n2) {
				return n1 > n2 ? 1 : -1;
			}
		}
		return 0;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}
	
	public void checkVersion(boolean silent) {
		this.silent = silent;
		requestVersion();
	}
}
