/*
 * Shows a swipeable sequence of text pages read from the welcome_pages string array, and reveals
 * the start button only on the last page. The adapter builds a centred TextView for each page on
 * demand and removes it when the pager discards it. isViewFromObject works because instantiateItem
 * returns the view itself as the page key. Pressing start clears the first-open flag, opens the
 * quick-login screen and finishes this screen.
 */
package com.yf.ot.ui.launch;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.sp.CommSp;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首次打开的引导页，看完进入登录页
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    @ViewInject(R.id.ViewPager_Welcome)
    private ViewPager viewPager;
    @ViewInject(R.id.Button_Start)
    private Button startButton;

    /**
     * Filled in onCreate before the adapter is set. The adapter's methods and the page listener
     * read it, so it must not be null by then.
     */
    private String[] pages;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = getResources().getStringArray(R.array.welcome_pages);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new view created by code, not inflated. It is added to the
                // container here because the pager expects instantiateItem to add the page itself.
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 3 pages, only position 2 shows the button. INVISIBLE rather than
                // GONE keeps the button's space in the layout while it is hidden.
                startButton.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Event(R.id.Button_Start)
    private void onClick(View v) {
        // The flag is cleared before navigating. finish() then removes this screen, so Back from
        // the login screen does not return to the pages.
        CommSp.setFirstOpen(this, false);
        PageNavigator.openQuickLogin(this);
        finish();
    }
}
