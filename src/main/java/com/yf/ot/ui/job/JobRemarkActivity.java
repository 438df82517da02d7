/*
 * Shows the install type passed in the intent, if there is one, and returns the remark typed into
 * the text field to the caller when Save is pressed.
 */
package com.yf.ot.ui.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 安装备注：shows the chosen install type and returns the typed remark under "content".
 */
@ContentView(R.layout.activity_job_remark)
public class JobRemarkActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Install_Type)
    private TextView installTypeText;

    @ViewInject(R.id.EditText_Content)
    private EditText contentEdit;

    @Event(R.id.Button_Save)
    private void onClick(View view) {
        Intent intent = new Intent();
        // The text is returned exactly as typed, without trimming, so it may be empty; the caller
        // still receives RESULT_OK.
        intent.putExtra("content", contentEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String installType = getIntent().getStringExtra("install_type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the toolbar sets no result, so the caller gets RESULT_CANCELED
                // and no content.
                finish();
            }
        });

        // A missing or empty install type hides the label entirely, instead of showing the prefix
        // with nothing after it.
        if (TextUtils.isEmpty(installType)) {
            installTypeText.setVisibility(View.GONE);
        } else {
            installTypeText.setText("安装情况：" + installType);
        }
    }
}
