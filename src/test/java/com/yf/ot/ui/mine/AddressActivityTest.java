/*
 * Starts the address editor with an existing area and picks a new area through three list levels,
 * province, city and district, checking the joined text shown. It then opens the picker again,
 * stops after one level and confirms. The half-finished pick must be refused with a toast, and the
 * screen must stay open.
 */
package com.yf.ot.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import com.yf.ot.AppHarness;
import com.yf.ot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends AppHarness {

    @Test
    public void pickedAreaIsShownAndAHalfPickedOneIsNotReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)
                .putExtra("place_code", "330106").putExtra("place_name", "浙江省 杭州市 西湖区").putExtra("address", "文一西路1号");
        AddressActivity activity = start(AddressActivity.class, intent);
        click(activity, R.id.LinearLayout_Place);
        // A municipality is chosen both as province and as city, which is why 上海市 is chosen twice
        // and shown twice.
        chooseItem("上海市");
        chooseItem("上海市");
        chooseItem("徐汇区");
        assertEquals("上海市 上海市 徐汇区", ((TextView) activity.findViewById(R.id.TextView_Place)).getText().toString());

        click(activity, R.id.LinearLayout_Place);
        chooseItem("北京市");
        // Cancelling the dialog after only the first level leaves the area incomplete.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        click(activity, R.id.TextView_OK);
        assertEquals("请选择所在地区", latestToast());
        assertFalse(activity.isFinishing());
    }
}
