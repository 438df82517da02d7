/*
 * Shows the version and description from the "update_info" extra and lets the user start the
 * download or dismiss the screen. When getIsMustUpdate() is "1" the update is forced: back does
 * nothing, and the relabelled cancel button closes every activity in the ActivityStack, not just
 * this one.
 */
package com.yf.ot.ui.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.common.VersionInfo;
import com.yf.ot.global.ActivityStack;

public class UpdateActivity extends Activity {
	private Button cancelButton;
	private VersionInfo versionInfo;

	@Override
	public void onBackPressed() {
		if (!"1".equals(versionInfo.getIsMustUpdate())) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		cancelButton = (Button) findViewById(R.id.Button_Cancel);
		versionInfo = getIntent().getParcelableExtra("update_info");
		// With no version data there is nothing to show, so the screen closes at once.
		if (versionInfo == null) {
			finish();
			return;
		}
		if ("1".equals(versionInfo.getIsMustUpdate())) {
			cancelButton.setText("退出");
		}
		TextView versionView = (TextView) findViewById(R.id.TextView_Update_Version);
		TextView contentView = (TextView) findViewById(R.id.TextView_Update_Content);
		versionView.setText(versionInfo.getVersion());
		contentView.setText(versionInfo.getVersionDesc());
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("1".equals(versionInfo.getIsMustUpdate())) {
					finish();
					ActivityStack.getInstance().finishAll();
				} else {
					finish();
				}
			}
		});
		findViewById(R.id.Button_Ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent downloadIntent = new Intent();
				downloadIntent.setClass(UpdateActivity.this, DownloadApkService.class);
				downloadIntent.putExtra("download_url", versionInfo.getFileUrl());
				// The download runs in DownloadApkService, so it keeps going after this screen
				// finishes.
				startService(downloadIntent);
				finish();
			}
		});
	}
}
