/*
 * Lets the user pick a region through three chained list dialogs (province, city, district) filled
 * from AreaInfoDao, and type a detail address. OK returns "place_code", "place_name" and "address"
 * to the caller, and only once a district has been chosen and the address is not empty. Starting
 * values come from the intent and are replaced by saved instance state, which onSaveInstanceState
 * writes under the same keys.
 */
package com.yf.ot.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.bean.AreaInfo;
import com.yf.ot.data.bean.AreaInfoDao;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择地址
 */
@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity {


    @ViewInject(R.id.TextView_Place)
    private TextView placeText;
    @ViewInject(R.id.EditText_Content)
    private EditText contentEdit;

    /**
     * Ids of the chosen province and city, used as parent ids for the next query; they are kept in
     * memory only and not saved in instance state.
     */
    private String provinceId, provinceName;
    private String cityId, cityName;
    private String districtName;
    private String placeName;
    /**
     * Set only when a district is picked and cleared when a new province is picked, so a
     * half-finished pick makes OK refuse.
     */
    private String placeCode;
    private String detailAddress;

    @Event({R.id.TextView_OK, R.id.LinearLayout_Place})
    private void onClick(View v) {
        if (v.getId() == R.id.TextView_OK) {
            // The region is checked before the detail address, so with both missing only the
            // region toast appears.
            if (StringUtils.isEmpty(placeCode)) {
                ToastUtils.showToast(this, "请选择所在地区");
                return;
            }
            // The detail address is read from the edit field only here, when OK is tapped.
            detailAddress = contentEdit.getText().toString();
            if (StringUtils.isEmpty(detailAddress)) {
                ToastUtils.showToast(this, "请输入详细地址");
                return;
            }
            // The result carries the same three keys that onCreate reads from its intent.
            Intent data = new Intent();
            data.putExtra("place_code", placeCode);
            data.putExtra("place_name", placeName);
            data.putExtra("address", detailAddress);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.LinearLayout_Place) {
            showProvincePicker();
        }
    }

    private AreaInfoDao areaDao = new AreaInfoDao();

    /**
     * First of three chained pickers: type "2" areas here, then type "3" under the chosen
     * province, then type "4" under the chosen city.
     */
    private void showProvincePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<AreaInfo> areas = areaDao.queryByType("2");
        // names runs parallel to areas, so the dialog's which index picks from both; an empty
        // query gives a dialog with no items.
        final String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = areas.get(i).getName();
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                provinceName = names[which];
                provinceId = areas.get(which).getArea_id();
                // placeName restarts from the province, so picking again replaces the earlier
                // text rather than adding to it; the earlier code goes too, until a district is
                // picked.
                placeName = provinceName;
                placeCode = null;
                // Each level's dialog is opened from the previous level's click, so the three
                // appear one after another.
                showCityPicker();
            }
        });
        builder.create().show();
    }

    private void showCityPicker() {
        // An empty province id ends the chain without a second dialog.
        if (TextUtils.isEmpty(provinceId))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Type "3" areas whose parent is the chosen province id.
        final List<AreaInfo> areas = areaDao.query("3", provinceId);
        final String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = areas.get(i).getName();
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityName = names[which];
                cityId = areas.get(which).getArea_id();
                // For example, choosing province "A", then city "B", then district "C" builds
                // placeName "A B C".
                placeName = placeName + " " + cityName;
                showDistrictPicker();
            }
        });
        builder.create().show();
    }

    private void showDistrictPicker() {
        // An empty city id ends the chain here; placeCode stays null, so OK is still refused.
        if (TextUtils.isEmpty(cityId))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<AreaInfo> areas = areaDao.query("4", cityId);
        final String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = areas.get(i).getName();
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                districtName = names[which];
                // The district's code, not its area id, is what the caller receives as "place_code".
                placeCode = areas.get(which).getCode();
                placeName = placeName + " " + districtName;
                // The label is updated only after a district is picked; leaving an earlier dialog
                // keeps the old text while placeCode is already null.
                placeText.setText(placeName);
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent values load first, and saved state below overrides them when the activity is
        // recreated.
        placeCode = getIntent().getStringExtra("place_code");
        placeName = getIntent().getStringExtra("place_name");
        detailAddress = getIntent().getStringExtra("address");
        if (savedInstanceState != null) {
            placeCode = savedInstanceState.getString("place_code");
            placeName = savedInstanceState.getString("place_name");
            detailAddress = savedInstanceState.getString("address");
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Empty values leave the layout's default text in place.
        if (!StringUtils.isEmpty(placeName))
            placeText.setText(placeName);
        if (!StringUtils.isEmpty(detailAddress))
            contentEdit.setText(detailAddress);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("place_code", placeCode);
        outState.putString("place_name", placeName);
        outState.putString("address", detailAddress);
    }
}
