package com.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.patrolshop.AppTestBase;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.NotificationActivity;
import com.mirelio.patrolshop.login.LoginActivity;
import com.mirelio.patrolshop.model.PushMessageListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.Db;

/** The library's view binding and list paging, through the app's own screens. */
public class LibraryTest extends AppTestBase {

    @Test
    public void viewUtilsBindsFieldsAndClickMethods() {
        LoginActivity login = launch(LoginActivity.class);
        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);
        password.setText(PASSWORD);
        // @OnClick onClick(View) reads the @ViewInject fields et_password and img_pssword_show
        click(login, R.id.img_pssword_show);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        account.setText(INSPECTOR);
        click(login, R.id.phonedelete);
        assertEquals("", account.getText().toString());
    }

    @Test
    public void listScreenPagesByOffsetAndLimit() {
        login(INSPECTOR, PASSWORD);
        // 23 older reminders beside the inspector's two seeded ones: 25 in all, newest first
        for (int i = 0; i < 23; i++) {
            Db.Msg msg = new Db.Msg();
            msg.id = 100 + i;
            msg.userid = 1;
            msg.taskid = 1;
            msg.status = 1;
            msg.pushtype = 1;
            msg.ctime = String.format("2000-01-01 10:00:%02d", i);
            server.db().messages.add(msg);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("Title", "任务提醒").putExtra("type", 1);
        NotificationActivity screen = launch(NotificationActivity.class, intent);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) screen.mRecyclerView.getAdapter();
        assertEquals(20, adapter.getData().size());
        // the server marks the page it sent as read: offset 0, limit 20 left the 5 oldest unread
        assertEquals(20, read());

        screen.mRecyclerView.scrollToPosition(19);
        settle();
        pullUp(screen.mRefreshView);
        assertEquals(25, adapter.getData().size());
        assertEquals(25, read());
        assertEquals(100, ((PushMessageListBean.DataBean.ListBean) adapter.getData().get(24)).getId());
        // all of the total (25) is loaded: a further pull asks for nothing
        pullUp(screen.mRefreshView);
        assertEquals(25, adapter.getData().size());
    }

    private int read() {
        int n = 0;
        for (Db.Msg msg : server.db().messages) if (msg.userid == 1 && msg.pushtype == 1 && msg.read) n++;
        return n;
    }

    /** A finger dragging the list up past its end. */
    private void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        float[] ys = {y, y - 40, y - 200, y - 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        settle();
    }
}
