/*
 * Walks the app from LaunchActivity one screen at a time. Each activity is built, left to settle
 * and captured, and the intent it starts decides the next screen, until one starts nothing.
 * Welcome screens are paged to their last page before the start button is tapped. Login screens
 * get the fixed mobile, request a code and type the code the server recorded for that number. The
 * step counter is shared by show and capture, so each printed heading and PNG is numbered in tour
 * order.
 */
package com.yf.ot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yf.ot.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The README's start command: opens the app from LaunchActivity against the backend stand-in,
 * follows the screens it opens (paging through the welcome pages), prints their visible text and
 * saves a PNG of each in target/tour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour extends AppHarness {

    /**
     * The login step types this number and later reads back the code the server issued for the
     * same number, so both uses must stay equal.
     */
    private static final String MOBILE = "13800000001";
    /**
     * Counts captures across the whole tour and orders the printed headings and file names; the
     * third capture of LaunchActivity, for example, writes target/tour/3-LaunchActivity.png.
     */
    private int step;

    @Test
    public void tour() throws Exception {
        Activity activity = show(LaunchActivity.class, new Intent());
        while (activity != null) {
            // A screen is recognised by the views it holds: a welcome pager or a login button. Any
            // other screen is only captured and followed.
            if (activity.findViewById(R.id.ViewPager_Welcome) != null) {
                ViewPager pager = activity.findViewById(R.id.ViewPager_Welcome);
                // Stops at the last index, getCount() - 1. With three pages it moves to 1 and then
                // 2, capturing each, then taps start.
                while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    // Runs a second of main-looper time so the page change settles before the
                    // capture draws it.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    capture(activity);
                }
                click(activity, R.id.Button_Start);
            } else if (activity.findViewById(R.id.Button_Login) != null) {
                type(activity, R.id.EditText_Mobile, MOBILE);
                click(activity, R.id.TextView_Code);
                // Tapping the code button sends the request off the main thread, so the code
                // exists only once the server has recorded it for this number.
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return server.lastCode(MOBILE) != null;
                    }
                });
                type(activity, R.id.EditText_Pwd, server.lastCode(MOBILE));
                click(activity, R.id.Button_Login);
            }
            // A screen that starts nothing within waitFor's time ends the loop.
            Intent next = nextStartedOrNull(activity);
            activity = next == null ? null : show(classOf(next), next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // The started intent names its target only by class name, so the class is loaded by name
        // before the activity can be built.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private Intent nextStartedOrNull(Activity activity) {
        try {
            // nextStarted fails through waitFor with an AssertionError once its time is up; here
            // that failure is the tour's normal end.
            return nextStarted(activity);
        } catch (AssertionError end) {
            return null;
        }
    }

    private Activity show(Class<? extends Activity> type, Intent intent) throws Exception {
        final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each screen gets about 1.5 s of wall time while waitFor keeps idling the main looper, so
        // server replies can fill it before the capture.
        long settle = System.currentTimeMillis() + 1500;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > settle;
            }
        });
        capture(activity);
        return activity;
    }

    private void capture(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        step++;
        System.out.println("==== screen " + step + ": " + name);
        System.out.print(visibleText(root));
        // The path is relative, so the folder lands under the directory the test runs in; mkdirs
        // does nothing when the folder already exists.
        File dir = new File("target/tour");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, step + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + png.getPath() + ")");
    }
}
