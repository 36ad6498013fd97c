/*
 * Robolectric tests that drive the library's base classes through the app's screens against the
 * test server set up by AppTestBase, whose database they seed and read back. Each test launches or
 * builds a screen, acts on it with clicks or synthetic touches, and calls settle so that requests
 * and the main looper finish before it checks views, adapter data or server rows. TabScreen and
 * its static configuration let the tab tests build a BaseTabActivity with chosen fragment classes
 * and arguments. pullUp and read are shared helpers for the paging test.
 */
package com.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.AbsBaseAdapter;
import com.android.library.base.BaseFragment;
import com.android.library.base.BaseTabActivity;
import com.android.library.http.RequestParams;
import com.android.library.view.MaxHeightView;
import com.android.library.view.NormalDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.AppTestBase;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.MessageActivity;
import com.mirelio.patrolshop.activity.NotificationActivity;
import com.mirelio.patrolshop.login.LoginActivity;
import com.mirelio.patrolshop.model.PushMessageListBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.Db;

/** The library's view binding, list paging, tab screen, views and dialog, through the app's own screens where it has them. */
public class LibraryTest extends AppTestBase {

    @Test
    public void viewUtilsBindsFieldsAndClickMethods() {
        LoginActivity login = launch(LoginActivity.class);
        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);
        password.setText(PASSWORD);
        // @OnClick onClick(View) reads the @ViewInject fields et_password and img_pssword_show
        click(login, R.id.img_pssword_show);
        // HideReturnsTransformationMethod shows the password as plain text, which proves the click
        // handler ran against the bound fields.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        account.setText(INSPECTOR);
        click(login, R.id.phonedelete);
        // phonedelete empties the account field, checking a second bound click target.
        assertEquals("", account.getText().toString());
    }

    @Test
    public void listScreenPagesByOffsetAndLimit() {
        login(INSPECTOR, PASSWORD);
        // 23 older reminders beside the inspector's two seeded ones: 25 in all, newest first
        for (int i = 0; i < 23; i++) {
            // userid 1 and pushtype 1 place these among the inspector's reminders, the type the
            // screen requests with the extra "type" set to 1.
            Db.Msg msg = new Db.Msg();
            msg.id = 100 + i;
            msg.userid = 1;
            msg.taskid = 1;
            msg.status = 1;
            msg.pushtype = 1;
            // The seconds field grows with i, so id 100 has the smallest ctime and comes last in
            // newest-first order.
            msg.ctime = String.format("2000-01-01 10:00:%02d", i);
            server.db().messages.add(msg);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("Title", "任务提醒").putExtra("type", 1);
        NotificationActivity screen = launch(NotificationActivity.class, intent);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) screen.mRecyclerView.getAdapter();
        // The first page holds 20 of the 25 rows.
        assertEquals(20, adapter.getData().size());
        // the server marks the page it sent as read: offset 0, limit 20 left the 5 oldest unread
        assertEquals(20, read());

        // The list must sit at its last loaded row before the pull, or the gesture would only
        // scroll the list.
        screen.mRecyclerView.scrollToPosition(19);
        settle();
        pullUp(screen.mRefreshView);
        assertEquals(25, adapter.getData().size());
        assertEquals(25, read());
        // Index 24 holds the oldest seeded row, id 100, showing that the second page continued
        // from offset 20 with no gaps or repeats.
        assertEquals(100, ((PushMessageListBean.DataBean.ListBean) adapter.getData().get(24)).getId());
        // all of the total (25) is loaded: a further pull asks for nothing
        pullUp(screen.mRefreshView);
        assertEquals(25, adapter.getData().size());
    }

    @Test
    public void listsWithoutPullToRefreshLoadTheirFirstPage() {
        login(INSPECTOR, PASSWORD);
        // the push types screen pulls neither way (mode 4)
        final MessageActivity types = launch(MessageActivity.class);
        // rows joins each row's text with newlines: three push types, each with one message.
        assertEquals("任务通知\n1\n整改通知\n1\n签字通知\n1\n", rows(types.mRecyclerView));
        // load-more only (2), and neither with no refresh layout at all (4)
        for (final int mode : new int[]{2, 4}) {
            // Each adapter gets a fresh RecyclerView and is never shown; the test relies on
            // building the adapter alone to start the first request.
            final RecyclerView list = new RecyclerView(types);
            // Mode 2 gets a refresh layout to carry load-more; mode 4 passes none, to check that a
            // missing layout is accepted.
            final SmartRefreshLayout refresh = mode == 2 ? new SmartRefreshLayout(types) : null;
            AbsBaseAdapter<Object> adapter = new AbsBaseAdapter<Object>(types, R.layout.item_message) {
                @Override
                public RecyclerView getRecyclerView() {
                    return list;
                }

                @Override
                public SmartRefreshLayout getRefreshView() {
                    return refresh;
                }

                @Override
                public int getRefreshState() {
                    return mode;
                }

                @Override
                public RequestParams getParams() {
                    return Parmas.pushTypeList(types);
                }

                @Override
                public String getUrl() {
                    return types.getRequestUrl();
                }

                @Override
                public List<Object> onSuccess(String data, JSONObject response) {
                    // The push type list is read as a plain List so that its size can be checked;
                    // three entries are expected, as on the screen above.
                    return new Gson().fromJson(data, List.class);
                }

                @Override
                protected void convert(BaseViewHolder helper, Object item) {
                }
            };
            settle();
            assertEquals(3, adapter.getData().size());
        }
    }

    /** A screen of two tabs, set up as a subclass of the library's tab screen sets them up. */
    public static class TabScreen extends BaseTabActivity {
        /**
         * Static because Robolectric creates the activity itself; tabs sets both before each
         * build, and they keep their values between tests.
         */
        static List<Class<? extends Fragment>> tabs;
        static Map<Integer, Map<String, Object>> args;

        @Override
        protected void init() {
            addFragment(new String[]{"一", "二"}, tabs, args);
        }

        Fragment tab(int position) {
            return getFragment(position);
        }
    }

    private static ActivityController<TabScreen> tabs(Class<? extends Fragment> second, Map<String, Object> secondArgs) {
        TabScreen.tabs = Arrays.<Class<? extends Fragment>>asList(Fragment.class, second);
        TabScreen.args = Collections.singletonMap(1, secondArgs);
        // setup runs the activity through create, start and resume, and idling the main looper
        // then commits the fragment transactions so that getFragment can find them.
        ActivityController<TabScreen> controller = Robolectric.buildActivity(TabScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The first cause of what opening the tabs throws (once per test: the screen stays broken). */
    private static Throwable brokenTabs(Class<? extends Fragment> second, Map<String, Object> secondArgs) {
        // The failure arrives wrapped in a RuntimeException, so the loop walks down to the
        // innermost cause.
        Throwable e = assertThrows(RuntimeException.class, () -> tabs(second, secondArgs));
        while (e.getCause() != null) e = e.getCause();
        return e;
    }

    @Test
    public void tabScreenMakesItsFragmentsWithTheirArgumentsAndFindsThemAfterRecreation() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "shop");
        // Each key of a tab's argument map names a setter on the fragment, which is called with
        // the value: here setArguments(bundle).
        ActivityController<TabScreen> controller = tabs(Fragment.class, Collections.<String, Object>singletonMap("setArguments", bundle));
        assertEquals("shop", controller.get().tab(1).getArguments().getString("type"));
        // after a configuration change the fragment manager gives the tabs back
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the first tab, which had no arguments, must still be found.
        assertNotNull(controller.get().tab(0));
        assertEquals("shop", controller.get().tab(1).getArguments().getString("type"));
        // an argument that its tab has no setter for (setRetainInstance takes a boolean) is reported
        assertTrue(brokenTabs(Fragment.class, Collections.<String, Object>singletonMap("setRetainInstance", true))
                instanceof NoSuchMethodException);
    }

    @Test
    public void tabScreenReportsATabClassItCannotMake() {
        // BaseFragment as a tab class must fail with InstantiationException as the root cause.
        assertTrue(brokenTabs(BaseFragment.class, null) instanceof InstantiationException);
    }

    @Test
    public void maxHeightViewCapsItsHeightInAScrollingParentAndDialogTakesItsMessageAlignment() {
        LoginActivity screen = launch(LoginActivity.class);
        MaxHeightView box = new MaxHeightView(screen);
        // A child 100000px tall is far above any cap, so the measured height shows the cap itself;
        // ScrollView measures its child with no height limit, which is the case the cap exists
        // for.
        box.addView(new View(screen), new FrameLayout.LayoutParams(100, 100000));
        ScrollView scroll = new ScrollView(screen);
        scroll.addView(box);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // no attributes: at most 0.6 of the screen's height
        assertEquals((int) (0.6f * screen.getWindowManager().getDefaultDisplay().getHeight()), box.getMeasuredHeight());

        NormalDialog dialog = new NormalDialog(screen, "门店已签到", 0);
        dialog.setMsgAlign(Gravity.NO_GRAVITY);
        dialog.show();
        // TextView fills a gravity that lacks a horizontal or vertical part with START and TOP, so
        // NO_GRAVITY reads back as START|TOP once it reaches the no-title message view.
        assertEquals(Gravity.START | Gravity.TOP, ((TextView) dialog.findViewById(R.id.dialog_msg_no_title)).getGravity());
    }


    /**
     * Counts read rows of user 1 and push type 1, which covers the two seeded reminders as well as
     * the 23 added ones.
     */
    private int read() {
        int n = 0;
        for (Db.Msg msg : server.db().messages) if (msg.userid == 1 && msg.pushtype == 1 && msg.read) n++;
        return n;
    }

    /** A finger dragging the list up past its end. */
    private void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Starts in the horizontal middle at 80% of the height, then moves up by 40, 200 and 400px
        // in 20 ms steps.
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        float[] ys = {y, y - 40, y - 200, y - 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, ys[i], 0));
        }
        // Lifts at the last point 100 ms after the start, and settle then lets the load-more
        // request finish.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        settle();
    }
}
