/*
 * Shows a read-only list of order spaces passed in through the intent under "OrderSpaceList",
 * together with an order_type that selects the adapter's mode. Saved state overrides both extras,
 * and onSaveInstanceState writes them back under the same keys, so the list survives recreation
 * without being fetched again.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.OrderSpace;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.SceneProductAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_space)
public class JobSpaceActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    private SceneProductAdapter adapter;

    private ArrayList<OrderSpace> orderSpaces;

    private int orderType;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new SceneProductAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The list is given before the mode; a missing extra leaves it null.
        adapter.setSpaces(orderSpaces, false);
        adapter.setMode(orderType);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderSpaces = getIntent().getParcelableArrayListExtra("OrderSpaceList");
        orderType = getIntent().getIntExtra("order_type", 0);

        if (savedInstanceState != null) {
            orderSpaces = savedInstanceState.getParcelableArrayList("OrderSpaceList");
            // Without a stored value this reads 0, the same default as the intent extra.
            orderType = savedInstanceState.getInt("order_type");
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("OrderSpaceList", orderSpaces);
        outState.putInt("order_type", orderType);
    }
}
