/*
 * Checks that submitting the remark screen with nothing typed shows a refusal toast and keeps the
 * activity open.
 */
package com.yf.ot.ui.job;

import android.content.Intent;

import com.yf.ot.AppHarness;
import com.yf.ot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class JobDetailRemarkActivityTest extends AppHarness {

    @Test
    public void emptyRemarkIsRefused() {
        JobDetailRemarkActivity remark = start(JobDetailRemarkActivity.class, new Intent());
        click(remark, R.id.Button_Submit);
        assertEquals("请输入备注内容!", latestToast());
        // The screen must still be open after the refusal, so a blank remark never closes it.
        assertFalse(remark.isFinishing());
    }
}
