/*
 * Reaches the change-mobile screen through the main screen and the profile screen, requests a code
 * for a new number, and submits it. requestCode waits until the server has issued a code and the
 * button is disabled, so every later step can read that code from the server. The first test
 * proves that the servant record moves to the new number and keeps its id. The second checks the
 * local refusals first, then a server refusal.
 */
package com.yf.ot.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest extends AppHarness {

    /** The change-mobile screen as the profile row opens it, for a technician logged in with this number. */
    private static ChangeMobileActivity open(String mobile) {
        logIn(mobile);
        MainActivity main = openMain();
        UserInfoActivity info = startFrom(main, R.id.RelativeLayout_Perfect_Degree, UserInfoActivity.class);
        return startFrom(info, R.id.LinearLayout_Mobile, ChangeMobileActivity.class);
    }

    private static void requestCode(ChangeMobileActivity activity, final String mobile) {
        type(activity, R.id.EditText_Mobile, mobile);
        click(activity, R.id.Button_Get_Valid_Code);
        final View button = activity.findViewById(R.id.Button_Get_Valid_Code);
        // Both conditions are needed: the code proves the request reached the server, and the
        // disabled button shows that the screen has handled the reply.
        waitFor(() -> server.lastCode(mobile) != null && !button.isEnabled());
    }

    @Test
    public void newNumberWithItsCodeReplacesTheOldOneAndLogsIn() {
        ChangeMobileActivity activity = open("13900000821");
        assertEquals("当前手机号：13900000821", ((TextView) activity.findViewById(R.id.TextView_Mobile_Old)).getText().toString());
        // The id is captured before the change so the test can show that the same servant now logs
        // in under the new number.
        String id = server.servant("13900000821").getString("servantId");

        requestCode(activity, "13900000822");
        type(activity, R.id.EditText_Code, server.lastCode("13900000822"));
        click(activity, R.id.Button_Submit);
        final View success = activity.findViewById(R.id.LinearLayout_Success);
        waitFor(success::isShown);

        // The old number no longer has a servant record after the change.
        assertNull(server.servant("13900000821"));
        assertEquals(id, logIn("13900000822").getServantId());
    }

    @Test
    public void emptyShortSameNumberAndWrongCodeAreRefused() {
        ChangeMobileActivity activity = open("13900000823");
        click(activity, R.id.Button_Submit);
        assertEquals(activity.getString(R.string.acc_pls_input_mobile), latestToast());
        type(activity, R.id.EditText_Mobile, "1390000");
        click(activity, R.id.Button_Get_Valid_Code);
        assertEquals(activity.getString(R.string.acc_pls_input_11_number), latestToast());
        // A 7-digit number is refused locally, and no code is issued for it.
        assertNull(server.lastCode("1390000"));

        type(activity, R.id.EditText_Mobile, "13900000823");
        type(activity, R.id.EditText_Code, "123456");
        click(activity, R.id.Button_Submit);
        // Submitting the current number is refused, whatever code has been typed.
        assertEquals("新手机号与当前手机号相同", latestToast());

        requestCode(activity, "13900000824");
        String code = server.lastCode("13900000824");
        // The typed code is always different from the issued one: if the issued code is 000000 the
        // test types 111111, otherwise 000000.
        type(activity, R.id.EditText_Code, "000000".equals(code) ? "111111" : "000000");
        click(activity, R.id.Button_Submit);
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertFalse(activity.findViewById(R.id.LinearLayout_Success).isShown());
        // A refused code must leave the new number without a servant record.
        assertNull(server.servant("13900000824"));
    }
}
