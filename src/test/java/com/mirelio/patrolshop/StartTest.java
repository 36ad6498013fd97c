/*
 * Checks that the package's launcher intent resolves to LoginActivity and that the screen it
 * starts shows the account, password and login views.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.mirelio.patrolshop.login.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launchIntentShowsTheLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The package manager's intent is passed to launch as it is, so the screen is built the
        // way the launcher would start it.
        Activity login = launch(LoginActivity.class, launch);
        assertTrue(login.findViewById(R.id.et_account).isShown());
        assertTrue(login.findViewById(R.id.et_password).isShown());
        assertTrue(login.findViewById(R.id.tv_login).isShown());
    }
}
