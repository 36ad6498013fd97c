/*
 * Drives the login screens under Robolectric against a test server: password login, SMS login and
 * the forgotten-password reset. The password form is checked in a fixed order (agreement box,
 * 11-digit phone, non-empty password, then the server's check), and the tests step through each
 * refusal in that order. SMS codes are read back from the server with `lastSmsCode`, and
 * countdowns are checked by advancing the main looper's clock.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.library.util.TokenUtil;
import com.mirelio.patrolshop.login.LoginActivity;
import com.mirelio.patrolshop.login.ResetPasswordActivity;
import com.mirelio.patrolshop.login.ResetPasswordCimActivity;
import com.mirelio.patrolshop.login.SMSActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Password login, SMS login and the forgotten-password path, from the login screen on. */
public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginChecksTheFormThenStoresTheTokenAndOpensMain() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_account, INSPECTOR);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        // The agreement box is checked before the fields, so even a valid phone and password are
        // refused while it is unticked.
        assertEquals("请同意《用户协议与免责声明》", lastToast());
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        // A 10-digit phone is refused locally with a toast, before any request is made.
        type(login, R.id.et_account, "1380000000");
        click(login, R.id.tv_login);
        assertEquals("请输入11位的手机号", lastToast());
        type(login, R.id.et_account, INSPECTOR);
        type(login, R.id.et_password, "");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_password, "654321");
        click(login, R.id.tv_login);
        // A wrong password starts no screen and leaves the stored token as the empty string.
        assertEquals("手机号或密码错误", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", TokenUtil.getToken(login));

        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        // Only a successful login stores a token, finishes the login screen and opens the main
        // screen.
        assertFalse(TokenUtil.getToken(login).isEmpty());
        assertTrue(login.isFinishing());
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("张巡检", text(main, R.id.user_name));
    }

    @Test
    public void smsLoginSendsACodeWithCountdownAndRefusesAWrongOne() {
        LoginActivity login = launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        type(login, R.id.et_account, INSPECTOR);
        click(login, R.id.tv_smslogin);
        SMSActivity sms = follow(login, SMSActivity.class);
        assertEquals(INSPECTOR, text(sms, R.id.et_account));

        click(sms, R.id.smscode);
        // The code is read from the server right after sending. The button then counts down and
        // stays disabled.
        String code = server.lastSmsCode(INSPECTOR);
        TextView button = sms.findViewById(R.id.smscode);
        assertTrue(button.getText().toString().matches("\\d+s后重新获取"));
        assertFalse(button.isEnabled());
        // Two minutes of looper time outlasts the countdown, so the button text resets and the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());

        type(sms, R.id.et_password, "00000");
        click(sms, R.id.tv_login);
        assertEquals("验证码错误", lastToast());
        assertNull(shadowOf(sms).getNextStartedActivity());

        type(sms, R.id.et_password, code);
        click(sms, R.id.tv_login);
        assertFalse(TokenUtil.getToken(sms).isEmpty());
        follow(sms, MainActivity.class);
    }

    @Test
    public void smsScreenHandsThePhoneBackAndCodeCountdownsEndWithTheirScreens() {
        LoginActivity login = launch(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        type(login, R.id.et_account, INSPECTOR);
        click(login, R.id.tv_smslogin);
        // Controllers are used so both code screens can later be destroyed while their countdowns
        // are running.
        ActivityController<SMSActivity> sms = Robolectric.buildActivity(SMSActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        click(sms.get(), R.id.smscode);
        // Switching back to password login carries the phone number over and shows its clear icon.
        click(sms.get(), R.id.loginPwd);
        LoginActivity back = follow(sms.get(), LoginActivity.class);
        assertEquals(INSPECTOR, text(back, R.id.et_account));
        assertTrue(back.findViewById(R.id.phonedelete).isShown());

        click(back, R.id.tv_lookpassword);
        ActivityController<ResetPasswordActivity> reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(back).getNextStartedActivity()).setup();
        type(reset.get(), R.id.et_phone, INSPECTOR);
        click(reset.get(), R.id.tv_get_smscode);
        // The countdown texts are captured before both screens are destroyed. They must still
        // match after five more seconds, which shows that neither countdown keeps updating its
        // destroyed screen.
        String smsShown = text(sms.get(), R.id.smscode), resetShown = text(reset.get(), R.id.tv_get_smscode);
        sms.pause().stop().destroy();
        reset.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(smsShown, text(sms.get(), R.id.smscode));
        assertEquals(resetShown, text(reset.get(), R.id.tv_get_smscode));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_lookpassword);
        ResetPasswordActivity reset = follow(login, ResetPasswordActivity.class);
        type(reset, R.id.et_phone, INSPECTOR);
        click(reset, R.id.tv_get_smscode);
        assertTrue(text(reset, R.id.tv_get_smscode).endsWith("s后重新获取"));
        type(reset, R.id.et_smscode, server.lastSmsCode(INSPECTOR));
        click(reset, R.id.tv_login);

        ResetPasswordCimActivity confirm = follow(reset, ResetPasswordCimActivity.class);
        // The two new-password entries differ in their last character, so the mismatch toast
        // appears and the screen stays open.
        type(confirm, R.id.et_newpwd, "abc12345");
        type(confirm, R.id.et_conpwd, "abc12346");
        click(confirm, R.id.tv_login);
        assertEquals("两次输入新密码不一致！", lastToast());
        type(confirm, R.id.et_conpwd, "abc12345");
        click(confirm, R.id.tv_login);
        follow(confirm, LoginActivity.class);

        // After the reset the old password is refused and starts nothing, while the new one
        // reaches the main screen.
        LoginActivity old = login(INSPECTOR, PASSWORD);
        assertEquals("手机号或密码错误", lastToast());
        assertNull(shadowOf(old).getNextStartedActivity());
        follow(login(INSPECTOR, "abc12345"), MainActivity.class);
    }
}
