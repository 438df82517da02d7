package com.yf.ot.ui.mine;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AppHarness {

    private static final String MOBILE = "13900000820";

    private static JSONObject servant() {
        synchronized (server.state()) {
            return JSONObject.parseObject(server.servant(MOBILE).toJSONString());
        }
    }

    private static void returnTo(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String names(String list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : servant().getJSONArray(list)) {
            sb.append(((JSONObject) o).getString(list.equals("servantCoverageVoList") ? "placeName" : "name")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void avatarRegionAddressListsAndAreasReachTheProfile() throws Exception {
        logIn(MOBILE);
        MainActivity main = openMain();
        UserInfoActivity info = startFrom(main, R.id.RelativeLayout_Perfect_Degree, UserInfoActivity.class);

        pickGalleryPhoto(info, R.id.LinearLayout_Avatar, null);
        waitFor(() -> !servant().getString("avatar").isEmpty());
        synchronized (server.state()) {
            assertTrue(server.state().getJSONObject("uploads").containsKey(servant().getString("avatar")));
        }

        click(info, R.id.LinearLayout_Place);
        chooseItem("浙江省");
        chooseItem("杭州市");
        chooseItem("西湖区");
        waitFor(() -> "330106".equals(servant().getString("areaCode")));
        assertEquals("浙江省 杭州市 西湖区", ((TextView) info.findViewById(R.id.TextView_Place)).getText().toString());

        InputActivity input = startFrom(info, R.id.LinearLayout_Address, InputActivity.class);
        assertEquals("详细地址", ((TextView) input.findViewById(R.id.TextView_Title)).getText().toString());
        type(input, R.id.EditText_Content, "文一西路1号");
        click(input, R.id.Button_Save);
        returnTo(info, input);
        waitFor(() -> "文一西路1号".equals(servant().getString("address")));

        int[] rows = {R.id.LinearLayout_Job, R.id.LinearLayout_Skill, R.id.LinearLayout_Vehicle};
        String[][] picks = {{"水电工"}, {"空调安装", "热水器维修"}, {"小货车"}};
        String[] lists = {"servantJobList", "servantSkillList", "servantVehicleList"};
        for (int i = 0; i < rows.length; i++) {
            JobListActivity list = startFrom(info, rows[i], JobListActivity.class);
            for (String pick : picks[i]) {
                tapRowEnd(list, pick);
            }
            click(list, R.id.TextView_OK);
            returnTo(info, list);
            final String key = lists[i], shown = String.join(" ", picks[i]);
            waitFor(() -> shown.equals(names(key)));
        }

        AreaListActivity areas = startFrom(info, R.id.LinearLayout_Area, AreaListActivity.class);
        tapRowEnd(areas, "滨江区");
        click(areas, R.id.TextView_OK);
        returnTo(info, areas);
        waitFor(() -> "滨江区".equals(names("servantCoverageVoList")));
        assertEquals("滨江区", ((TextView) info.findViewById(R.id.TextView_Area)).getText().toString());
    }
}
