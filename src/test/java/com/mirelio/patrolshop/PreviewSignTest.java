/*
 * Tests report previews and the manager's sign-off against the stub server. report() opens a
 * finished task's preview with the taskid and isPreView extras, and pass() reads a row's pass
 * text. draw() sends one finger stroke to the signature pad, and HeldCamera remembers the last
 * Camera opened so release and reopen can be checked. The sign-off test runs login → role screen →
 * signature pad → camera → confirm screen, then reopens the report. waitFor covers each
 * asynchronous step.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirelio.patrolshop.activity.CheckPreviewActivity;
import com.mirelio.patrolshop.activity.EverydayPreviewActivity;
import com.mirelio.patrolshop.activity.PersonPermissionActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.activity.SignConfirmActivity;
import com.mirelio.patrolshop.activity.SignatureActivity;
import com.mirelio.patrolshop.activity.SignatureCameraActivity2;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import stub.server.Db;

/** Jobs 4–5 of doing a task: the report previews and their menus, and the manager's sign-off. */
public class PreviewSignTest extends AppTestBase {

    /** The pass / fail text of a report row. */
    private TextView pass(Activity report, int list, int position) {
        return row(report, list, position).findViewById(R.id.pass);
    }

    /** A finished task's report, opened the way the calendar and the report lists open it. */
    private <T extends Activity> T report(Class<T> screen, int taskid) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("taskid", taskid).putExtra("isPreView", true));
    }

    @Test
    public void reportsShowSeveritiesPassFailColoursFinesScoreAndTheirMenus() {
        // Seeds rectification answers for items 21 and 32 of task 7, with itemids 213 and 323
        // (item * 10 + 3), and sets the status before login. The report therefore shows 已整改, and
        // the rectification screen lists two items.
        for (int item : new int[]{21, 32}) {
            Db.Answer rectified = new Db.Answer();
            rectified.id = item;
            rectified.itemid = item * 10 + 3;
            task(7).rect.put(item, rectified);
        }
        task(7).status = 6;
        loginToMain();
        PreviewActivity preview = report(PreviewActivity.class, 7);
        assertEquals("负责人:王店长", text(preview, R.id.sname));
        assertEquals("已整改", text(preview, R.id.status));
        assertEquals("罚款:60.00元", text(preview, R.id.isFine));
        assertEquals("总得分:22分", text(preview, R.id.score));
        // The left list groups the answers by severity, each with its item count.
        assertEquals("轻微\n(1项)\n一般\n(2项)\n严重\n(1项)\n", rows(preview.findViewById(R.id.recycler_view_left)));
        int green = ContextCompat.getColor(preview, R.color.color_29ac4e), red = ContextCompat.getColor(preview, R.color.color_e53939);
        assertEquals(green, pass(preview, R.id.recycler_view_right, 0).getCurrentTextColor());
        // Left row 2 is the 严重 group. Its first right row turns red with 不通过 and shows its
        // penalty.
        row(preview, R.id.recycler_view_left, 2).performClick();
        settle();
        assertEquals("不通过", pass(preview, R.id.recycler_view_right, 0).getText().toString());
        assertEquals(red, pass(preview, R.id.recycler_view_right, 0).getCurrentTextColor());
        assertTrue(texts(row(preview, R.id.recycler_view_right, 0)).contains("处罚:开除"));

        menu(preview, R.id.score);
        tapInDialog("分享报告链接");
        // Sharing starts a chooser. The shared text sits inside the chooser's EXTRA_INTENT and
        // ends with the task's share path.
        Intent shared = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/task/7"));

        menu(preview, R.id.preview);
        CheckPreviewActivity rectification = follow(preview, CheckPreviewActivity.class);
        // The rectification screen lists the two answers seeded above.
        assertEquals("共2项", text(rectification, R.id.subTitle));
        assertEquals("整改", pass(rectification, R.id.recycler_view, 1).getText().toString());
        assertEquals(green, pass(rectification, R.id.recycler_view, 1).getCurrentTextColor());

        EverydayPreviewActivity daily = report(EverydayPreviewActivity.class, 8);
        assertEquals("共4项", text(daily, R.id.subTitle));
        assertEquals(red, pass(daily, R.id.recycler_view, 1).getCurrentTextColor());
        menu(daily, R.id.score);
        // The daily report's menu offers sharing too, though only its presence is checked.
        assertNotNull(find(dialog(), "分享报告链接"));
    }

    /** A stroke of a finger over the signature pad. */
    private void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up at three points make one continuous stroke. All three events share the
        // same down and event time.
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 40, 60}, {MotionEvent.ACTION_MOVE, 120, 90}, {MotionEvent.ACTION_UP, 200, 70}};
        for (int[] e : stroke) pad.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], e[2], 0));
    }

    /** A phone's camera that tells which one was opened last. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * Static and overwritten on every open, so it always holds the most recently opened
         * camera.
         */
        static Camera last;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera and records the result before returning it.
            return last = ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void managerSignsASubmittedTaskAndItsReportShowsSignatureAndFace() throws Exception {
        // Camera and storage permissions, plus a registered camera 0, let the camera screen open a
        // camera without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        PersonPermissionActivity roles = follow(login(MANAGER, PASSWORD), PersonPermissionActivity.class);
        View tile = find(roles.getWindow().getDecorView(), "智能巡店");
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick();
        MainActivity main = follow(roles, MainActivity.class);
        openTask(main, 1, 5);
        PreviewActivity preview = follow(main, PreviewActivity.class);
        assertEquals("未签字", text(preview, R.id.status));
        click(preview, R.id.right_view);

        SignatureActivity pad = follow(preview, SignatureActivity.class);
        // Pressing next before drawing is refused with a toast and starts nothing.
        click(pad, R.id.btn_next);
        assertEquals("您还没有签字!", lastToast());
        draw(pad.findViewById(R.id.signature));
        click(pad, R.id.btn_next);

        // The camera screen is built from the intent the pad started, through a controller, so its
        // pause and resume can be driven by hand.
        ActivityController<SignatureCameraActivity2> screen = Robolectric.buildActivity(SignatureCameraActivity2.class,
                shadowOf(pad).getNextStartedActivity()).setup();
        SignatureCameraActivity2 camera = screen.get();
        Camera opened = HeldCamera.last;
        // Stopping must release the open camera. Resuming must open a different, unreleased one.
        screen.pause().stop();
        assertTrue("released while away", shadowOf(opened).isReleased());
        screen.restart().resume();
        assertFalse(shadowOf(HeldCamera.last).isReleased());
        assertNotSame(opened, HeldCamera.last);
        // A solid 480×640 image is written as JPEG to the cache and handed over both as a bitmap
        // and as a path.
        Bitmap face = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFFE0B090);
        File shot = new File(camera.getCacheDir(), "IMG_face.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        camera.onCapture(BitmapFactory.decodeFile(shot.getPath()), shot.getPath());
        // The first press comes before the shot has loaded, so it is refused with a toast and no
        // crop screen.
        click(camera, R.id.finish_take_picture); // before the shot has loaded: nothing to crop yet
        waitFor("the refusal", () -> "获取图片失败".equals(lastToast()));
        assertNull(shadowOf(camera).getNextStartedActivity());
        click(camera, R.id.finish_take_picture);
        waitFor("the crop", () -> shadowOf(camera).peekNextStartedActivity() != null);

        SignConfirmActivity confirm = follow(camera, SignConfirmActivity.class);
        assertEquals("李经理", text(confirm, R.id.user_name));
        click(confirm, R.id.right_content);
        // Waits until the sign-off moves task 5 off status 3, then checks the manager's name and
        // that the server stored both the photo and the signature files.
        waitFor("the sign-off", () -> task(5).status != 3);
        assertEquals("提交成功", lastToast());
        assertEquals(5, task(5).status);
        assertEquals("李经理", task(5).sname);
        assertNotNull(server.file(task(5).simg));
        assertNotNull(server.file(task(5).ssign));
        // The confirm screen's next start asks the caller to refresh.
        assertTrue(shadowOf(confirm).getNextStartedActivity().getBooleanExtra("Refresh", false));

        PreviewActivity signed = report(PreviewActivity.class, 5);
        assertEquals("待整改", text(signed, R.id.status));
        // The menu anchored on sumbit opens the signed task's confirmation view, which loads the
        // photo and the signature asynchronously.
        menu(signed, R.id.sumbit);
        SignConfirmActivity view = follow(signed, SignConfirmActivity.class);
        ImageView photo = view.findViewById(R.id.user_photo), signature = view.findViewById(R.id.sign_text);
        waitFor("both images", () -> photo.getDrawable() != null && signature.getDrawable() != null);
        assertEquals("李经理", text(view, R.id.user_name));
    }
}
