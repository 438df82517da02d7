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
						String serverVersion = version.replace(".", "");
						String curVersion = curVersionNum.replace(".", "");
						int serverVerCode = Integer.parseInt(serverVersion);
						int curVerCode = Integer.parseInt(curVersion);
						if (serverVerCode > curVerCode) {
							if (listener != null) {
								listener.onUpdateAvailable(resultVersion, serverVersion);
							}
						} else if (serverVerCode <= curVerCode) {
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
	
	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}
	
	public void checkVersion(boolean silent) {
		this.silent = silent;
		requestVersion();
	}
}
