/*
 * Checks the screens reached after login under Robolectric: the manager's role chooser and its
 * tiles, the five-tab main shell with its update prompt and double-back exit, the 我的 tab's
 * picture-quality switch, password change, and logout. Assertions mostly inspect started intents
 * through `started`, dialogs through `ShadowDialog`, and stored values through `SharedUtil` and
 * `TokenUtil`. Some steps edit the test server's `Db` (version fields) before relaunching a
 * screen.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.CommonData;
import com.android.library.util.SharedUtil;
import com.android.library.util.TokenUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.mirelio.patrolshop.activity.FamilyActivity;
import com.mirelio.patrolshop.activity.ModifyPasswordActivity;
import com.mirelio.patrolshop.activity.PersonPermissionActivity;
import com.mirelio.patrolshop.activity.ReportWebviewActivity;
import com.mirelio.patrolshop.activity.ScheduleTaskActivity;
import com.mirelio.patrolshop.activity.SearchActivity;
import com.mirelio.patrolshop.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The role chooser, the main shell and its 我的 tab, reached by logging in. */
public class MainShellTest extends AppTestBase {

    private Intent started(Activity from, Class<?> cls) {
        // Takes the next started intent and fails unless it targets the given class. Each call
        // consumes one started intent, so the calls must follow the clicks in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void confirmDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // Settling after the click lets the work triggered by the dialog button finish before the
        // assertions run.
        settle();
    }

    @Test
    public void roleChooserTilesOpenReportsPatrolAndBanquetAndExitAsks() {
        PersonPermissionActivity chooser = follow(login(MANAGER, PASSWORD), PersonPermissionActivity.class);
        RecyclerView tiles = chooser.findViewById(R.id.recycler_view);
        String[] names = {"甲方报表", "团餐企业报表", "餐厅报表", "智能巡店", "家宴"};
        // `getChildCount` counts the laid-out tile views, so all five tiles must be on screen for
        // these checks.
        assertEquals(names.length, tiles.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tiles.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        tiles.getChildAt(0).performClick();
        Intent web = started(chooser, ReportWebviewActivity.class);
        // The first report's URL carries the login token, and its `type` extra is true. The 餐厅报表
        // tile opens a different report path.
        assertTrue(web.getStringExtra("url").startsWith(server.url() + "/h5/client?tokenid="));
        assertTrue(web.getBooleanExtra("type", false));
        tiles.getChildAt(2).performClick();
        assertTrue(started(chooser, ReportWebviewActivity.class).getStringExtra("url").startsWith(server.url() + "/h5/shop?"));
        tiles.getChildAt(3).performClick();
        // 智能巡店 opens the main shell, and 家宴 opens the order list with `shopid` 1.
        started(chooser, MainActivity.class);
        tiles.getChildAt(4).performClick();
        assertEquals(1, started(chooser, FamilyActivity.class).getIntExtra("shopid", 0));

        click(chooser, R.id.exit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirmDialog(R.id.sumbit);
        follow(chooser, LoginActivity.class);
    }

    @Test
    public void mainShellHasFiveTabsKeepsOssSettingsOffersUpdatesAndLeavesOnDoubleBack() throws Exception {
        MainActivity main = loginToMain();
        CommonTabLayout tabs = main.findViewById(R.id.tl_2);
        String[] tabNames = {"任务", "日程", "报表", "消息", "我的"};
        // The 我的 tab shows no title. The loop treats a hidden title as "", so this entry is empty.
        String[] titles = {"任务", "日程", "报表", "消息", ""};
        String[] right = {"自主巡店", "安排任务"};
        assertEquals(5, tabs.getTabCount());
        assertEquals("报表", text(main, R.id.middle_view));
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < 5; i++) {
            assertEquals(tabNames[i], tabs.getTitleView(i).getText().toString());
            tabViews.getChildAt(i).performClick();
            settle();
            assertEquals(i, main.mViewPager.getCurrentItem());
            boolean titled = main.findViewById(R.id.middle_view).getVisibility() == View.VISIBLE;
            assertEquals(titles[i], titled ? text(main, R.id.middle_view) : "");
            // Only the first two tabs show the right-hand action. 自主巡店 opens the search screen
            // with `pageIndex` 100, and 安排任务 opens the schedule screen.
            assertEquals(i < 2, main.findViewById(R.id.right_view).getVisibility() == View.VISIBLE);
            if (i < 2) {
                assertEquals(right[i], text(main, R.id.right_view));
                click(main, R.id.right_view);
                Intent next = started(main, i == 0 ? SearchActivity.class : ScheduleTaskActivity.class);
                if (i == 0) assertEquals(100, next.getIntExtra("pageIndex", 0));
            }
        }

        // Startup saves the storage settings as JSON under "ossData" and also copies them into
        // `CommonData`.
        JSONObject oss = new JSONObject(SharedUtil.getInstance(main).getString("ossData", ""));
        assertEquals(server.ossUrl(), oss.getString("cdn"));
        assertEquals(server.ossUrl(), CommonData.END_POINT);
        assertEquals("patrolshop", CommonData.BUCKET_NAME);

        // Before the server's version is raised, no update dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        for (int force = 1; force <= 2; force++) {
            // A server version one above the build's version makes a fresh main screen show the
            // update dialog. With `forceupdate` 1 the dialog cannot be cancelled; with 2 it can.
            server.db().version.vercode = BuildConfig.VERSION_CODE + 1;
            server.db().version.forceupdate = force;
            launch(MainActivity.class);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertEquals(force == 2, shadowOf(update).isCancelable());
        }

        // The same back event is sent twice. The first only shows the toast, and the second, sent
        // right after, finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再点一次将退出程序！", lastToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void myTabShowsTheUserAndSwitchesPictureQualityOnConfirmation() {
        MainActivity main = loginToMain();
        assertEquals("张巡检", text(main, R.id.user_name));
        assertEquals("巡检员", text(main, R.id.treeName));
        assertEquals(INSPECTOR, text(main, R.id.user_phone));

        // Fragment index 4 is the 我的 tab, which owns the quality checkbox.
        View tab = main.getSupportFragmentManager().getFragments().get(4).getView();
        CheckBox quality = tab.findViewById(R.id.imagestatus);
        TextView state = tab.findViewById(R.id.statetext);
        SharedUtil prefs = SharedUtil.getInstance(main);
        // Turning high quality on asks first. Cancelling leaves the box unchecked and the
        // preference false, and confirming sets it true. Turning it back off needs no
        // confirmation.
        quality.performClick();
        assertEquals(main.getString(R.string.remind_title), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        confirmDialog(R.id.dialogcancle);
        assertFalse(quality.isChecked());
        assertFalse(prefs.getBoolean("PictureQuality", false));
        quality.performClick();
        confirmDialog(R.id.sumbit);
        assertTrue(prefs.getBoolean("PictureQuality", false));
        assertEquals(main.getString(R.string.HighQuality), state.getText().toString());
        quality.performClick();
        assertFalse(prefs.getBoolean("PictureQuality", true));
        assertEquals(main.getString(R.string.LowQuality), state.getText().toString());
    }

    @Test
    public void modifyPasswordChecksBothEntriesAndTheOldPassword() {
        MainActivity main = loginToMain();
        click(main, R.id.updatePwd);
        ModifyPasswordActivity modify = follow(main, ModifyPasswordActivity.class);
        type(modify, R.id.et_oldpassword, PASSWORD);
        // "12345" has five characters, below the 6–15 rule. This is checked before the entries are
        // compared, and the old password is checked by the server last.
        type(modify, R.id.et_newpassword, "12345");
        type(modify, R.id.et_surepassword, "12345");
        click(modify, R.id.btn_complete);
        assertEquals("请输入6-15位新密码！", lastToast());
        type(modify, R.id.et_newpassword, "newpass1");
        type(modify, R.id.et_surepassword, "newpass2");
        click(modify, R.id.btn_complete);
        assertEquals("两次输入新密码不一致！", lastToast());
        type(modify, R.id.et_oldpassword, "wrong1");
        type(modify, R.id.et_surepassword, "newpass1");
        click(modify, R.id.btn_complete);
        assertEquals("原密码错误", lastToast());
        // A wrong old password starts no screen.
        assertTrue(shadowOf(modify).getNextStartedActivity() == null);

        type(modify, R.id.et_oldpassword, PASSWORD);
        click(modify, R.id.btn_complete);
        assertEquals("修改密码成功", lastToast());
        // A successful change sends the user back to login, where only the new password works.
        follow(modify, LoginActivity.class);
        follow(login(INSPECTOR, "newpass1"), MainActivity.class);
    }

    @Test
    public void logoutWipesTheTokenAndTheOldTokenMeansRelogin() {
        MainActivity main = loginToMain();
        String token = TokenUtil.getToken(main);
        click(main, R.id.exit);
        confirmDialog(R.id.sumbit);
        assertTrue(main.isFinishing());
        LoginActivity login = follow(main, LoginActivity.class);
        assertEquals("", TokenUtil.getToken(login));

        // Writing the old token back under its preference key makes a fresh main screen treat the
        // session as expired: it shows the relogin toast and opens login.
        SharedUtil.getInstance(login).putString("MIRELIO_PATROLSHOP_TOKEN", token);
        MainActivity stale = launch(MainActivity.class);
        assertEquals("登录已失效，请重新登录", lastToast());
        follow(stale, LoginActivity.class);
    }
}
