package com.mirelio.patrolshop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.library.http.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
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
        OkHttpClient client = com.android.library.http.StubBackend.client();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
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
        return follow(login(INSPECTOR, PASSWORD), MainActivity.class);
    }
}
