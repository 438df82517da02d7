package com.yf.ot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.account.UserInfoResponse;
import com.yf.ot.data.entity.account.ValidCodeResponse;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once and points the app's HTTP at it through the JVM proxy settings.
 */
public abstract class AppHarness {

    /**
     * Shared by every test in the JVM and never stopped in this class, so orders and users written
     * by one test stay visible to later ones.
     */
    protected static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Started only on the first test; later tests reuse the same server and its state.
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Both schemes go through the same proxy, so a request to any host name reaches the local
        // server.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        // The JDK's default non-proxy list skips localhost and 127.*; emptying it sends those
        // requests through the proxy too.
        System.setProperty("http.nonProxyHosts", "");
        // https goes through the same proxy; the stand-in's certificate is the JVM's trust store.
        System.setProperty("javax.net.ssl.trustStore",
                new File(BackendServer.class.getClassLoader().getResource(BackendServer.TLS_STORE).toURI()).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.TLS_PASSWORD);
        // These must be set before the first TLS connection, because the JVM reads them when it
        // first builds its default SSL context.
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * Screens of a finished test are never destroyed: a fresh EventBus keeps them from hearing the next test's
     * events, and a fresh locator singleton listens to the next test's device.
     */
    @After
    public void resetEventBus() throws Exception {
        // Static fields, so the target is null. With the field cleared, EventBus.getDefault()
        // builds a new bus on its next call.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field locator = com.yf.ot.location.LocationManager.class.getDeclaredField("instance");
        locator.setAccessible(true);
        locator.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on other threads). A condition
     * that throws, such as on a view that a reply has not added yet, is tried again until the time is up.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is 15 s. Each round idles the main looper first, so callbacks posted from
        // network threads run before the check.
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
                // A plain false clears the last exception, so the failure reports an exception
                // only if the final tries threw.
                last = null;
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        if (last != null) {
            throw new AssertionError(last);
        }
        fail("condition not met in time");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent nextStarted(final Activity activity) {
        // This is a one-slot array because the anonymous class cannot assign a captured local.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call removes the intent it returns, so a started activity is seen only
                // once.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0]);
        return next[0];
    }

    /** The next activity of this class the activity (or application) started; others before it are passed over. */
    public static Intent nextStarted(final ContextWrapper activity, final Class<?> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            // Intents for other classes are removed from the record here and cannot be read later.
            for (next[0] = shadowOf(activity).getNextStartedActivity(); next[0] != null
                    && !type.getName().equals(next[0].getComponent().getClassName()); ) {
                next[0] = shadowOf(activity).getNextStartedActivity();
            }
            return next[0] != null;
        });
        // This is never null, because waitFor fails the test instead of returning with no intent.
        return next[0];
    }

    /** Logs in through the login API with the code the stand-in issues (a new number is a new technician). */
    public static UserInfo logIn(final String mobile) {
        final UserInfo[] user = new UserInfo[1];
        // Login is requested only inside the code reply, because it needs the code the server
        // issued for this number.
        ServantApi.getValidateCode(1, mobile, new RequestCallback<ValidCodeResponse>() {
            @Override
            public void onSuccess(ValidCodeResponse code) {
                ServantApi.login(mobile, server.lastCode(mobile), new RequestCallback<UserInfoResponse>() {
                    @Override
                    public void onSuccess(UserInfoResponse response) {
                        user[0] = response.getResult();
                    }

                    @Override
                    public void onError(ErrorType type, String message) {
                    }
                });
            }

            @Override
            public void onError(ErrorType type, String message) {
            }
        });
        // Either error callback leaves the user null, so a failed request shows up here as a
        // timeout after 15 s.
        waitFor(() -> user[0] != null);
        // Later API calls and screens read the signed-in technician from UserManager.
        UserManager.getInstance().setUserInfo(user[0]);
        return user[0];
    }

    public static String latestToast() {
        // Idles first, so a toast that was posted but not yet shown is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types into the field and sends the keyboard's search action; runs what the screen posts for shortly after. */
    public static void imeSearch(Activity activity, int id, String text) {
        type(activity, id, text);
        ((TextView) activity.findViewById(id)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Runs tasks posted with a delay of up to 10 ms, along with anything already queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
    }

    /**
     * Static, so the spacing also holds between clicks on different activities and in different
     * tests.
     */
    private static long lastClick;

    /** Clicks as a user would: xUtils drops an @Event click within 300 ms of the one before. */
    public static void click(Activity activity, int id) {
        try {
            // 310 leaves 10 ms over the 300 ms window. Example: last click at 1000 and now 1100
            // means a 210 ms sleep; if 310 ms have already passed, there is no sleep.
            Thread.sleep(Math.max(0, lastClick + 310 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastClick = System.currentTimeMillis();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app as a returning user (the signed-in one, saved): launch, then the main screen it starts. */
    public static com.yf.ot.ui.MainActivity openMain() {
        // This must happen before LaunchActivity is created.
        com.yf.ot.data.file.DataSerializationManager.getManager().saveUserInfo(UserManager.getInstance().getUserInfo());
        Activity launch = start(com.yf.ot.ui.launch.LaunchActivity.class, new Intent());
        // Robolectric only records started activities, so the main screen is built here from the
        // intent that the launch screen recorded.
        return start(com.yf.ot.ui.MainActivity.class, nextStarted(launch, com.yf.ot.ui.MainActivity.class));
    }

    /** Signs the seed technician in as a login leaves the app (the server's live record). */
    public static UserInfo signIn() {
        UserInfo user;
        // The server's state object is the lock; every read or write of that state in these tests
        // holds it.
        synchronized (server.state()) {
            user = JSON.toJavaObject(server.servant("13800000001"), UserInfo.class);
        }
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /** A copy of a seed order under a new id, so that a test owns what it writes to it. */
    public static String copyOrder(String seedId) {
        synchronized (server.state()) {
            // The JSON round trip makes a deep copy, so writes to the copy leave the seed
            // untouched.
            JSONObject order = JSON.parseObject(server.order(seedId).toJSONString());
            // The nanoTime suffix keeps ids distinct between tests that share one server, e.g.
            // "O3001-" followed by the nanosecond count.
            order.put("orderId", seedId + "-" + System.nanoTime());
            server.state().getJSONArray("orders").add(order);
            return order.getString("orderId");
        }
    }

    /** Opens the order's detail as a list row does (PageNavigator.openJobDetailWithOp) and waits for it to show. */
    public static com.yf.ot.ui.job.JobDetailActivity openJobDetail(String orderId) {
        com.yf.ot.data.entity.job.JobListInfo row;
        synchronized (server.state()) {
            row = JSON.parseObject(server.order(orderId).toJSONString(), com.yf.ot.data.entity.job.JobListInfo.class);
        }
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.yf.ot.ui.PageNavigator.openJobDetailWithOp(app, row, true);
        // The navigator starts the screen from the application context, so the intent is taken
        // from the application's record.
        final Activity detail = start(com.yf.ot.ui.job.JobDetailActivity.class, shadowOf(app).getNextStartedActivity());
        // A null view makes the condition throw, and waitFor retries until the view exists.
        waitFor(() -> detail.findViewById(R.id.LinearLayout_Finish).isShown());
        return (com.yf.ot.ui.job.JobDetailActivity) detail;
    }

    /** Taps the item with this text in the showing list dialog, waiting for that dialog. */
    public static void chooseItem(final String text) {
        final AlertDialog[] dialog = new AlertDialog[1];
        final int[] index = new int[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
                // a progress dialog (an AlertDialog without a list) may still be showing
                CharSequence[] items = dialog[0] == null || !dialog[0].isShowing() || dialog[0].getListView() == null
                        ? null : shadowOf(dialog[0]).getItems();
                // Scans from the last item backwards. With no list showing, the index starts at -1
                // and the loop does not run.
                for (index[0] = items == null ? -1 : items.length - 1; index[0] >= 0; index[0]--) {
                    if (text.equals(items[index[0]].toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The index still points at the match, because the condition returned before the loop
        // decremented it.
        shadowOf(dialog[0]).clickOnItem(index[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a small real PNG through the add tile, the gallery choice and the picker's result. */
    public static File pickGalleryPhoto(Activity activity) throws Exception {
        return pickGalleryPhoto(activity, R.id.ImageView_Add_Img, null);
    }

    /** Taps the view, then the gallery choice; the picker returns this file (null: a new small PNG). */
    public static File pickGalleryPhoto(Activity activity, int tapId, File png) throws Exception {
        click(activity, tapId);
        // Index 1 of the choice array is the gallery entry.
        chooseItem(activity.getResources().getStringArray(R.array.add_img_choice)[1]);
        Intent pick = nextStarted(activity);
        if (png == null) {
            png = new File(activity.getCacheDir(), "pick-" + System.nanoTime() + ".png");
            // A real 8x8 red PNG written to disk, so code that decodes the picked file gets valid
            // image data.
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // Delivers the result to onActivityResult with the request code the activity used for the
        // pick.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        return png;
    }

    /** Clicks the view and starts the activity of this class that the click started. */
    public static <T extends Activity> T startFrom(Activity from, int id, Class<T> type) {
        click(from, id);
        return start(type, nextStarted(from, type));
    }

    /** Clicks the shown text (waiting for it), or its nearest parent with a click listener, such as a list row. */
    public static void clickText(final Activity activity, final String text) {
        final View[] view = new View[1];
        waitFor(() -> (view[0] = shownText(activity.getWindow().getDecorView(), text)) != null);
        // Climbs until a view with a click listener is found. If none is found, it stops at the
        // decor view, whose parent is not a View, and clicks that.
        while (!view[0].hasOnClickListeners() && view[0].getParent() instanceof View) {
            view[0] = (View) view[0].getParent();
        }
        view[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps near the right edge of the list (R.id.RecyclerView), on the row that shows the text. */
    public static void tapRowEnd(Activity activity, String text) {
        final ViewGroup list = (ViewGroup) activity.findViewById(R.id.RecyclerView);
        final View[] row = new View[1];
        waitFor(() -> (row[0] = shownText(list, text)) != null);
        // Climbs to the list's direct child, which is the row itself.
        while (row[0].getParent() != list) {
            row[0] = (View) row[0].getParent();
        }
        // The tap point is 4 px inside the right edge, halfway down the row. Example: width 1080
        // and a row with top 200 and height 100 gives (1076, 250).
        float x = list.getWidth() - 4, y = row[0].getTop() + row[0].getHeight() / 2f;
        // Down at 0 ms and up at 10 ms make a short tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownText(View view, String text) {
        // Depth-first search in child order. Only a shown TextView whose whole text equals the
        // argument matches, and the first match wins.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The intent as the started activity gets it on a device: written to a Parcel and read back. */
    public static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this class loader, app Parcelables in the extras cannot be unmarshalled.
        out.setExtrasClassLoader(AppHarness.class.getClassLoader());
        return out;
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder sb = new StringBuilder();
        // Empty TextViews are skipped, so no blank lines are printed.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
