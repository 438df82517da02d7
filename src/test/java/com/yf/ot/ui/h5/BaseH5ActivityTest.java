/*
 * Checks the in-app web page screen: its title, the URL it loads, how it handles JavaScript alerts
 * and non-web links, and where the back key leads. The first test reaches the page as a user
 * would, by logging in and tapping the training entry on the main screen. It then calls the page's
 * WebView clients directly through ShadowWebView instead of rendering anything. The second test
 * builds intents by hand and through PageNavigator. It shows that back behaviour depends on the
 * from_launch extra and that an empty title falls back to a default string.
 */
package com.yf.ot.ui.h5;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.yf.ot.AppHarness;
import com.yf.ot.R;
import com.yf.ot.ui.MainActivity;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.account.QuickLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseH5ActivityTest extends AppHarness {

    @Test
    public void trainingPageShowsTitlePageAlertsOutsideLinksAndWalksBackToMain() {
        // The logged-in servant id is kept so the expected URL can include it.
        String id = logIn("13900094501").getServantId();
        MainActivity main = openMain();
        click(main, R.id.RelativeLayout_Train);
        // nextStarted with a class picks the intent the main screen launched for the page, and
        // that intent is then started for real.
        BaseH5Activity page = start(BaseH5Activity.class, nextStarted(main, BaseH5Activity.class));
        WebView web = (WebView) page.findViewById(R.id.WebView_H5);
        ShadowWebView shadow = shadowOf(web);

        assertEquals("线下培训", ((TextView) page.findViewById(R.id.TextView_Title)).getText().toString());
        assertEquals("http://m.service.example/train/list?servantId=" + id + "&form=app", shadow.getLastLoadedUrl());

        // A true result means the page handled the alert itself; the dialog it shows carries the
        // alert text as its message.
        assertTrue(shadow.getWebChromeClient().onJsAlert(web, shadow.getLastLoadedUrl(), "报名成功", null));
        assertEquals("报名成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A tel: URL is intercepted (true) and passed to the system as an ACTION_VIEW intent with
        // the same data. An http URL is left to the WebView (false).
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:057188880001"));
        Intent outside = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("tel:057188880001", outside.getDataString());
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.service.example/case/ac-install.html"));

        // While there is web history, back steps through it. Only with no history left does back
        // open the main screen and finish the page.
        shadow.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFromTheFirstPageGoesToLoginWhenOpenedAtLaunchElseJustCloses() {
        // from_launch marks a page opened straight from app start; on such a page, back leads to
        // the login screen.
        Intent fromLaunch = new Intent(RuntimeEnvironment.getApplication(), BaseH5Activity.class)
                .putExtra("title", "春季师傅招募活动").putExtra("url", "http://m.service.example/activity/spring.html")
                .putExtra("from_launch", true);
        BaseH5Activity page = start(BaseH5Activity.class, fromLaunch);
        page.onBackPressed();
        assertEquals(QuickLoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        // An empty title passed through PageNavigator makes the page show the default detail
        // string.
        PageNavigator.openH5(page, "", "http://m.service.example/notice/summer-training.html");
        page = start(BaseH5Activity.class, nextStarted(page));
        assertEquals(page.getString(R.string.detail), ((TextView) page.findViewById(R.id.TextView_Title)).getText().toString());
        // Without from_launch, back only finishes the page and starts nothing.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
