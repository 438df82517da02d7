/*
 * Drives the report editor on copied seed orders. Filling every field, picking a photo and
 * submitting must store a report in the fake server, and the report viewer must then show the same
 * values. A saved report whose install type is 0 must make the editor ask for the type and the
 * viewer leave it blank. Each empty required field must stop the submit with its own message, in
 * validation order. openEdit signs in and hands the editor a JobListInfo built from the server's
 * order.
 */
package com.yf.ot.ui.job;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobListInfo;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.widget.BrandGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobReportEditActivityTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    private JobReportEditActivity openEdit(String orderId) {
        signIn();
        JobListInfo job;
        synchronized (server.state()) {
            // Serialising to text and parsing back builds a JobListInfo that shares no objects
            // with the server's live JSON; the read happens under the lock.
            job = JSON.parseObject(server.order(orderId).toJSONString(), JobListInfo.class);
        }
        PageNavigator.openJobReportEdit(app, job);
        // Starts the intent that PageNavigator just fired, taken from the application's
        // started-activity queue.
        return start(JobReportEditActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void filledReportIsStoredAndShown() throws Exception {
        final String orderId = copyOrder("O4001");
        final JobReportEditActivity edit = openEdit(orderId);
        // Name and area arrive prefilled from the order before anything is typed.
        assertEquals("陈先生", text(edit, R.id.EditText_Name));
        assertEquals("浙江省杭州市西湖区", text(edit, R.id.TextView_Area));

        // The model picker asks for brand, then category, then model, one list choice each.
        click(edit, R.id.TextView_Product_Model);
        chooseItem("方太");
        chooseItem("油烟机");
        chooseItem("EM7T");
        assertEquals("EM7T", text(edit, R.id.TextView_Product_Model));
        type(edit, R.id.TextView_Product_Serial, "FT-EM7T-0001");
        type(edit, R.id.EditText_Invoice, "FP-778");

        click(edit, R.id.TextView_Guaranty_Date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field must read 2024-05-21.
        date.updateDate(2024, 4, 21);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the dialog's click posted, so the field is updated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-05-21", text(edit, R.id.TextView_Guaranty_Date));

        click(edit, R.id.TextView_Area);
        chooseItem("浙江省");
        chooseItem("杭州市");
        chooseItem("滨江区");
        // The area field shows names joined by spaces. The stored report holds a place code
        // instead, and the viewer check below expects the names and not that code.
        assertEquals("浙江省 杭州市 滨江区", text(edit, R.id.TextView_Area));
        click(edit, R.id.TextView_Install_Type);
        chooseItem("异常安装");

        click(edit, R.id.TextView_Phrase);
        Intent toRemark = nextStarted(edit);
        // The remark screen is told the chosen install type.
        assertEquals("异常安装", toRemark.getStringExtra("install_type"));
        JobRemarkActivity remark = start(JobRemarkActivity.class, toRemark);
        type(remark, R.id.EditText_Content, "墙体空心，加装膨胀螺栓");
        click(remark, R.id.Button_Save);
        // Robolectric does not deliver an activity result by itself, so the remark screen's result
        // is fed back to the editor by hand.
        shadowOf(edit).receiveResult(toRemark, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("墙体空心，加装膨胀螺栓", text(edit, R.id.TextView_Phrase));

        pickGalleryPhoto(edit);
        click(edit, R.id.TextView_Add);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals(edit.getString(R.string.data_submit_success), latestToast());

        String key;
        synchronized (server.state()) {
            JSONObject report = server.state().getJSONObject("reports").getJSONObject(orderId);
            assertEquals("EM7T", report.getString("machineVersion"));
            assertEquals("330108", report.getString("customerPlace"));
            // Choosing 异常安装 is stored as install type 2.
            assertEquals(2, report.getIntValue("installType"));
            assertEquals("C4001", report.getString("customerId"));
            assertEquals(1, report.getJSONArray("reportImgs").size());
            key = report.getJSONArray("reportImgs").getString(0);
            // The report's image key must name an entry that the upload endpoint stored.
            assertTrue(server.state().getJSONObject("uploads").containsKey(key));
        }

        PageNavigator.openJobReport(app, orderId);
        final JobReportActivity view = start(JobReportActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.findViewById(R.id.LinearLayout_RootView).isShown();
            }
        });
        String shown = visibleText(view.findViewById(R.id.LinearLayout_RootView));
        for (String sent : new String[]{"EM7T", "FT-EM7T-0001", "FP-778", "2024-05-21", "陈先生", "异常安装",
                "墙体空心，加装膨胀螺栓", "滨江区"}) {
            assertTrue(sent + " in " + shown, shown.contains(sent));
        }
        assertFalse(shown, shown.contains("330108"));
        BrandGridView photos = (BrandGridView) view.findViewById(R.id.GridView_Photo);
        assertEquals(1, photos.getAdapter().getCount());
        // The viewer's photo grid holds the same upload key that the report stored.
        assertEquals(key, photos.getAdapter().getItem(0));
    }

    @Test
    public void aSavedReportWithNoInstallTypeAsksForIt() {
        String orderId = copyOrder("O1001");
        synchronized (server.state()) {
            // Parsing the text of O1001's report gives a separate copy, so changing it leaves the
            // seed report untouched.
            JSONObject report = JSON.parseObject(server.state().getJSONObject("reports").getJSONObject("O1001").toJSONString());
            report.put("installType", 0);
            report.put("installRemarks", "无");
            server.state().getJSONObject("reports").put(orderId, report);
        }
        final JobReportEditActivity edit = openEdit(orderId);
        // Seeing the saved remark shows that the saved report has been loaded into the form.
        waitFor(() -> "无".equals(text(edit, R.id.TextView_Phrase)));
        click(edit, R.id.TextView_Add);
        assertEquals("请选择安装情况", latestToast());

        PageNavigator.openJobReport(app, orderId);
        final JobReportActivity view = start(JobReportActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> view.findViewById(R.id.LinearLayout_RootView).isShown());
        // An install type of 0 shows as an empty field in the viewer.
        assertEquals("", text(view, R.id.TextView_Install_Type));
    }

    @Test
    public void eachEmptyFieldStopsTheSubmitWithItsMessage() {
        String orderId = copyOrder("O4001");
        JobReportEditActivity edit = openEdit(orderId);
        // Name, mobile and address arrive prefilled, so they are cleared first to make their
        // checks fail as well.
        type(edit, R.id.EditText_Name, "");
        type(edit, R.id.EditText_Mobile, "");
        type(edit, R.id.EditText_Addr, "");
        // Each message is the one the next submit must show, so the row order is the order the
        // editor validates in. Filling that field with 无 lets the following check be reached.
        Object[][] steps = {
                {R.id.TextView_Product_Model, "请输入产品型号, 没有可填无"},
                {R.id.TextView_Product_Serial, "请输入产品序列号, 没有可填无"},
                {R.id.EditText_Invoice, "请输入发票号, 没有可填无"},
                {R.id.TextView_Guaranty_Date, "请选择质保生效日期"},
                {R.id.EditText_Name, "请输入客户姓名, 没有可填无"},
                {R.id.EditText_Mobile, "请输入客户手机号, 没有可填无"},
                {R.id.EditText_Addr, "请输入客户详细地址, 没有可填无"},
                {R.id.TextView_Install_Type, "请选择安装情况"},
                {R.id.TextView_Phrase, "请输入安装备注, 没有可填无"},
        };
        for (Object[] step : steps) {
            click(edit, R.id.TextView_Add);
            assertEquals(step[1], latestToast());
            type(edit, (Integer) step[0], "无");
        }
        // The last field is filled but no further submit is made, so the editor stays open and the
        // server holds no report for the copy.
        assertFalse(edit.isFinishing());
        synchronized (server.state()) {
            assertNull(server.state().getJSONObject("reports").get(orderId));
        }
    }
}
