/*
 * Shows a fixed list of phrases taken from string-array resources and returns the tapped one to
 * the calling activity as its result.
 */
package com.yf.ot.ui.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yf.ot.R;
import com.yf.ot.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 常用语：returns the tapped phrase under "phrase". Type "1" lists service content phrases, type
 * "2" completion photo phrases.
 */
@ContentView(R.layout.activity_job_phrase)
public class JobPhraseActivity extends BaseActivity {

    @ViewInject(R.id.ListView_Phrase)
    private ListView phraseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the toolbar never calls setResult, so the caller receives
                // RESULT_CANCELED and no phrase.
                finish();
            }
        });

        // Only the exact string "2" selects the finish list. A missing extra or any other value
        // falls back to the service list.
        final String[] phrases = getResources().getStringArray("2".equals(type) ? R.array.phrase_finish : R.array.phrase_service);
        phraseList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, phrases));
        phraseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The phrase is read from the same array the adapter displays, so the tapped
                // position maps directly to it.
                intent.putExtra("phrase", phrases[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
