/*
 * Edits a title and a content string passed in the launching intent. When Save is tapped, it
 * returns them with the int type unchanged as RESULT_OK. The back arrow finishes without setting a
 * result.
 */
package com.yf.ot.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input)
public class InputActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.EditText_Content)
    private EditText contentView;

    /**
     * An int from the caller, defaulting to 0, which is returned unchanged in the result.
     */
    private int type;

    @Event(R.id.Button_Save)
    private void onClick(View view) {
        // The result uses the same extra keys as the input: title, content and type.
        Intent intent = new Intent();
        intent.putExtra("title",titleView.getText().toString());
        intent.putExtra("content",contentView.getText().toString());
        intent.putExtra("type",type);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        type = getIntent().getIntExtra("type", 0);

        // Saved state takes the place of the intent extras. It uses the same keys that
        // onSaveInstanceState writes.
        if(savedInstanceState != null){
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            type = savedInstanceState.getInt("type",0);
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(title);
        contentView.setText(content);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current on-screen text is saved, not the values originally received, so edits carry
        // over when the activity is recreated.
        outState.putString("title", titleView.getText().toString());
        outState.putString("content", contentView.getText().toString());
        outState.putInt("type", type);
    }
}
