package com.yf.ot.ui.job;

import com.yf.ot.AppHarness;
import com.yf.ot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class JobDetailPeopleTest extends AppHarness {

    @Test
    public void theDetailListsThePeopleOnTheOrder() {
        signIn();
        JobDetailActivity detail = openJobDetail(copyOrder("O3001"));
        waitFor(() -> detail.findViewById(R.id.LinearLayout_Joiner).isShown());
        String text = visibleText(detail.findViewById(R.id.RecyclerView_Joiner));
        assertTrue(text, text.contains("王女士") && text.contains("客户") && text.contains("杭州安居家电") && text.contains("商家"));
    }
}
