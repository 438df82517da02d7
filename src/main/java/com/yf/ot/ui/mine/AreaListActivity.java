/*
 * Lists the type "4" areas under the city from the "city_code" extra and lets AreaAdapter track
 * which of them are selected. Tapping OK returns the adapter's selection as "selected_codes". The
 * starting selection and city come from the intent, or from saved state after recreation. The list
 * is loaded synchronously in onCreate, and then the loading view is hidden.
 */
package com.yf.ot.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.yf.ot.R;
import com.yf.ot.data.bean.AreaInfo;
import com.yf.ot.data.bean.AreaInfoDao;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.mine.adapter.AreaAdapter;
import com.yf.ot.widget.SpecialLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 区域列表
 */
@ContentView(R.layout.activity_tech_list)
public class AreaListActivity extends BaseActivity {


    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;


    @Event(R.id.TextView_OK)
    private void onClick(View v) {
        Intent data = new Intent();
        // The selection is copied into a new ArrayList because putStringArrayListExtra takes an
        // ArrayList.
        List<String> selection = adapter.getSelectedCodes();
        data.putStringArrayListExtra("selected_codes", new ArrayList<String>(selection));
        setResult(RESULT_OK, data);
        finish();
    }

    private AreaAdapter adapter;
    private ArrayList<String> selectedCodes;
    private String cityCode;
    private AreaInfoDao areaDao = new AreaInfoDao();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent values are read first and are replaced by saved state when it is present.
        selectedCodes = getIntent().getStringArrayListExtra("selected_codes");
        cityCode = getIntent().getStringExtra("city_code");
        if (savedInstanceState != null) {
            selectedCodes = savedInstanceState.getStringArrayList("selected_codes");
            cityCode = savedInstanceState.getString("city_code");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar_Tech);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new AreaAdapter(this);
        // The starting codes go to the adapter before the areas are set, so it already has the
        // selection when the rows arrive.
        adapter.setSelectedCodes(selectedCodes);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVisibility(View.VISIBLE);

        // Children of cityCode at type "4", loaded on the main thread before the loading view is
        // hidden.
        List<AreaInfo> areas = areaDao.query("4", cityCode);
        adapter.setAreas(areas);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the adapter's current selection, so toggles survive recreation.
        outState.putStringArrayList("selected_codes", new ArrayList<String>(adapter.getSelectedCodes()));
        outState.putString("city_code", cityCode);
    }

}
