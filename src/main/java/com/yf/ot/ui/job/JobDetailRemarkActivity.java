/*
 * Shows a text box for a job remark with a submit button; the toolbar's navigation icon closes the
 * screen.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yf.ot.R;
import com.yf.ot.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_detail_remark)
public class JobDetailRemarkActivity extends BaseActivity{

	@ViewInject(R.id.Button_Submit)
	private Button submitButton;

	@ViewInject(R.id.EditText_Content)
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Submit reads the entered text and, when it is empty or blank of characters, shows a
		// short toast asking for remark content.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(JobDetailRemarkActivity.this, "请输入备注内容!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
