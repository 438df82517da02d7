/*
 * Shows the message text passed in the "content" extra in a single text view, and the toolbar's
 * navigation button closes the screen. Nothing is loaded from the network.
 */
package com.yf.ot.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_msg_detial)
public class MsgDetailActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Msg_Detail)
    private TextView contentView;

    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getIntent().getStringExtra("content");
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The text comes only from the launching intent, so this screen shows whatever the caller
        // put in "content".
        contentView.setText(content);
    }
}
