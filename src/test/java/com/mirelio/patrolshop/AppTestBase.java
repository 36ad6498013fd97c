/*
 * Shared base for the Robolectric screen tests. Before each test it starts a StubServer through
 * StubBackend and stops it after. The helpers drive screens by clicks, typing, pulls and dialog
 * taps, the way a person would. Almost every helper ends with settle, which spins the main looper
 * until the OkHttp client from StubBackend has no running or queued calls and the looper stays
 * idle, so the app's HTTP round trips and UI updates are done before the next assertion. List
 * helpers lay a RecyclerView out very tall so every row has a holder. Dialog and menu helpers act
 * on the latest dialog or popup that Robolectric recorded.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.patrolshop.fragment.TaskFragment;
import com.mirelio.patrolshop.fragment.TaskStateFragment;
import com.mirelio.patrolshop.model.TaskBean;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import com.android.library.http.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import stub.server.Db;
import stub.server.StubServer;

/**
 * Base of the screen tests: a fresh stand-in backend per test, the app pointed at it, and helpers
 * to let HTTP answers arrive, follow started screens and log in the way a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seeded inspector with only the patrol tile, and a manager whose login offers the role chooser. */
    protected static final String INSPECTOR = "13800000001", MANAGER = "13800000002", PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startBackend() {
        server = StubBackend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until no HTTP call is pending and nothing more is posted. */
    protected void settle() {
        // Only calls made through the client StubBackend.client() returns are counted as pending.
        OkHttpClient client = com.android.library.http.StubBackend.client();
        // Wall-clock cap of 10 seconds. If the app is still busy at that point, settle returns
        // without failing.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Three quiet passes in a row are needed, so any busy pass resets the count. Example:
        // busy, quiet, busy, quiet, quiet, quiet ends after the sixth pass. This catches a
        // response that finishes on an OkHttp thread and posts to the main looper just after one
        // quiet check.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                // The sleep lets background threads make progress while the main thread is not
                // idling the looper.
                Thread.sleep(busy ? 20 : 30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() moves the activity through create, start, resume and visible before settle lets
        // its first requests finish.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the screen that {@code from} started last, which must be of class {@code cls}. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the recorded intent. Each started screen can be followed
        // once, and the next call sees the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Comparing class names fails here with a clear message, rather than later when the new
        // screen is built.
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The resource entry name makes a missing view readable in the failure message.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    /**
     * type does not settle; a following click does. It throws if the id is missing or is not a
     * TextView.
     */
    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays a list out tall enough that every row is on screen; returns the view of row {@code position}. */
    protected View row(RecyclerView list, int position) {
        // 720 px wide matches the 360 dp xhdpi screen. The height of 100000 px forces every row to
        // be laid out, so findViewHolderForAdapterPosition finds a holder for any position that
        // exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The texts of a list's rows (all on screen, as in {@link #row}), one per line. */
    protected String rows(RecyclerView list) {
        // row(list, 0) is called only for its layout. As a side effect, it fails on an empty list.
        row(list, 0);
        return texts(list);
    }

    /** The non-empty texts of the visible text views in a view, one per line. */
    protected static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // Only this view's own visibility is checked. A TextView with text is taken whole, and a
        // visible ViewGroup is walked child by child, so the result lists texts in layout order
        // with a newline after each.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            b.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Drags a finger down (pull to refresh) or up (pull to load more) over a refresh layout. */
    protected void pull(View refreshLayout, boolean down) {
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes down at y=400, then moves 40 px to get past the touch slop. It then
        // jumps 600 px (to 1000 down, or to -200 up) and lifts there. x stays at 50.
        float[] ys = {400, down ? 440 : 360, down ? 1000 : -200, down ? 1000 : -200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // All four events share one down time and are spaced 50 ms apart: 0, 50, 100 and 150
            // ms.
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], 50, ys[i], 0);
            refreshLayout.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Hands the result that {@code child} finished with back to {@code parent}, which started it for a result. */
    protected void returnResult(Activity child, Activity parent) {
        // The child must already have called finish, so its result code and intent are final.
        assertTrue("still open", child.isFinishing());
        // Passing the child's own starting intent lets Robolectric match it to the request code
        // the parent recorded. The child must therefore have been launched with that exact intent,
        // as follow does.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Logs in on the login screen with phone and password; returns the login screen. */
    protected com.mirelio.patrolshop.login.LoginActivity login(String phone, String password) {
        com.mirelio.patrolshop.login.LoginActivity login = launch(com.mirelio.patrolshop.login.LoginActivity.class);
        ((android.widget.CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        return login;
    }

    /** Logs the inspector in and opens the main screen the login leads to. */
    protected MainActivity loginToMain() {
        // follow asserts that the login started MainActivity and then builds it.
        return follow(login(INSPECTOR, PASSWORD), MainActivity.class);
    }

    protected View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    /** Taps the row of a task in a list of the task tab (1 pending, 2 in progress, 3 overdue). */
    protected void openTask(MainActivity main, int list, int taskid) {
        // Tabs that are not TaskFragment are skipped, and each page of the task tab is matched by
        // its "type" argument. A child page without arguments would throw here.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof TaskFragment)) continue;
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.getArguments().getInt("type") != list) continue;
                RecyclerView rows = ((TaskStateFragment) page).mRecyclerView;
                // Tasks are matched by id in the adapter's data rather than by row text. Every
                // item is assumed to be a TaskBean.DataBean.ListBean.
                List<?> tasks = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
                for (int i = 0; i < tasks.size(); i++) {
                    if (((TaskBean.DataBean.ListBean) tasks.get(i)).getId() == taskid) {
                        // row lays the list out tall first, so position i has a view to click even
                        // far down the list.
                        row(rows, i).performClick();
                        settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("task " + taskid + " is not in list " + list);
    }

    protected Db.Task task(int id) {
        // Linear search over the backend's live task list, so assertions see the state after the
        // app's requests.
        for (Db.Task t : server.db().tasks) if (t.id == id) return t;
        throw new AssertionError("no task " + id);
    }

    /** Opens the header's drop-down menu and taps an entry (R.id.score, preview or sumbit). */
    protected void menu(Activity activity, int entry) {
        click(activity, R.id.right_image);
        // Taking the application's latest popup yields the menu that the click on right_image just
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        settle();
    }

    /** The view showing exactly this text in a view, or null. */
    protected static View find(View view, String text) {
        // The whole text must match exactly. The walk is depth-first, and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The instanceof test in the loop condition stops plain views from being walked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view of the dialog shown last. */
    protected static View dialog() {
        // Fails with a NullPointerException if no dialog has been shown.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps what shows this text in the dialog shown last. */
    protected void tapInDialog(String text) {
        View view = find(dialog(), text);
        assertNotNull("no " + text + " in the dialog", view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Lets the main looper and other threads (uploads) run until the condition holds. */
    protected void waitFor(String what, BooleanSupplier done) {
        // Gives up after 200 settles. Each settle takes at least about 90 ms of quiet passes, so
        // the wait lasts at least roughly 18 seconds before timing out.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 200);
            settle();
        }
    }

    /** Lets a second pass, as between two taps of a person (the submit buttons drop taps within one). */
    protected void later() {
        try {
            // 1100 ms is just over the one-second window in which the submit buttons drop a
            // repeated tap.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        settle();
    }
}
