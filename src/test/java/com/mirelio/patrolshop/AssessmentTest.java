/*
 * Robolectric tests that carry a task through its checklist screens end to end: the regular group
 * assessment, the daily patrol list and the rectification list. Each test logs the inspector in,
 * opens a task from a list of the task tab, and follows the screens it starts. It answers rows
 * with answer or voice, then leaves or submits through the header menu or the back view.
 * returnResult hands a closed child screen's result back to the group list, and later keeps the
 * submit taps from being dropped. The outcomes are read back from the backend through task(id):
 * status, fixday, marks, scores and item ids on the stored answers.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirelio.patrolshop.activity.AssessmentActivity;
import com.mirelio.patrolshop.activity.EverydayPreviewActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.activity.ScoreDinnerActivity;
import com.mirelio.patrolshop.activity.ScoreEveryDayActivity;
import com.mirelio.patrolshop.activity.ScoreListActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import stub.server.Db;

/** Jobs 1–2 of doing a task: the regular assessment, the daily patrol and the rectification checklist. */
public class AssessmentTest extends AppTestBase {

    /** Answers the row of a checklist: a radio (pass / fail id), then score and remark when given. */
    private void answer(Activity page, int position, int radio, String score, String remark) {
        // row lays the list out tall, so the row at any position has a view.
        View row = row(page, R.id.recycler_view, position);
        // The radio is chosen before any score or remark is typed, the same order a person uses.
        row.findViewById(radio).performClick();
        if (score != null) {
            TextView box = row.findViewById(R.id.scoreEditText);
            // Focus is requested before the text changes, as it would be when the text is typed.
            box.requestFocus();
            box.setText(score);
        }
        if (remark != null) {
            // The remark box is opened by tapping its layout before it can be filled.
            row.findViewById(R.id.remakelayout).performClick();
            TextView box = row.findViewById(R.id.remake);
            box.requestFocus();
            box.setText(remark);
        }
        // One settle after the whole row lets any request or toast the row caused finish.
        settle();
    }

    /** Saved answers that hold only a photo, as an earlier visit left them (rect: the rectification's). */
    private void photos(int taskid, boolean rect, int... items) {
        // Writes Db.Answer entries straight into the backend before the app opens the task. They
        // are keyed by item id in either the rect map or the answers map of the task.
        for (int item : items) {
            Db.Answer a = new Db.Answer();
            a.id = item;
            a.imgfiles = new ArrayList<>(Arrays.asList(server.ossUrl() + "/patrol/earlier/" + item + ".jpg"));
            a.vifiles = new ArrayList<>();
            (rect ? task(taskid).rect : task(taskid).answers).put(item, a);
        }
    }

    /** Records a remark by voice on a row: the recognizer hears {@code said}. */
    private void voice(Activity page, int position, String said) {
        // Tapping the record icon opens a dialog, and "开始说话" in it starts the recognizer. Callers
        // grant RECORD_AUDIO beforehand.
        row(page, R.id.recycler_view, position).findViewById(R.id.iv_record).performClick();
        tapInDialog("开始说话");
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(said)));
        // The results Bundle carries a single candidate, the text in said.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        settle();
    }

    private String rowText(Activity page, int position, int id) {
        return ((TextView) row(page, R.id.recycler_view, position).findViewById(id)).getText().toString();
    }

    private int groupIcon(AssessmentActivity groups, int position) {
        ImageView icon = row(groups, R.id.recycler_view, position).findViewById(R.id.statusImage);
        // Returns 0 for a hidden icon, or else the resource id the drawable came from, so callers
        // compare against R.mipmap ids.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    private AssessmentActivity openRegularTask() {
        MainActivity main = loginToMain();
        // List 2 is the in-progress list; task 3 is opened from there.
        openTask(main, 2, 3);
        return follow(main, AssessmentActivity.class);
    }

    @Test
    public void regularTaskIsScoredPreviewedAndSubmittedWithRectificationDays() {
        // Items 21, 22, 31 and 32 of task 3 start with one saved photo each.
        photos(3, false, 21, 22, 31, 32);
        AssessmentActivity groups = openRegularTask();
        assertEquals("服务质量", rowText(groups, 1, R.id.taskName));

        menu(groups, R.id.score);
        ScoreListActivity criteria = follow(groups, ScoreListActivity.class);
        assertEquals("按服务规范逐项检查", rowText(criteria, 1, R.id.score));

        row(groups, R.id.recycler_view, 0).performClick();
        ScoreDinnerActivity page = follow(groups, ScoreDinnerActivity.class);
        menu(page, R.id.score);
        assertNotNull(find(dialog(), "每项按标准打分，不通过须填写原因"));
        answer(page, 0, R.id.unpassRadioButton, "5", "温度计读数8℃");
        answer(page, 1, R.id.passRadioButton, "10", null);
        // nextshop moves to the next group, whose name appears in middle_view. On the last group
        // it reads 完成, and tapping it closes the page.
        click(page, R.id.nextshop);
        assertEquals("服务质量", text(page, R.id.middle_view));
        answer(page, 0, R.id.passRadioButton, "5", null);
        answer(page, 1, R.id.passRadioButton, "4", null);
        assertEquals("完成", text(page, R.id.nextshop));
        click(page, R.id.nextshop);
        returnResult(page, groups);

        menu(groups, R.id.preview);
        PreviewActivity preview = follow(groups, PreviewActivity.class);
        // The total is 24: the four scores entered, 5 + 10 + 5 + 4.
        assertEquals("总得分:24分", text(preview, R.id.score));
        // Previewing leaves the task at status 2.
        assertEquals(2, task(3).status);

        later();
        menu(groups, R.id.sumbit);
        tapInDialog("设置整改期限");
        TextView days = dialog().findViewById(R.id.days);
        // 31 days is refused with a toast and nothing is sent; 3 days is then accepted.
        days.setText("31");
        dialog().findViewById(R.id.sumbit).performClick();
        assertEquals("整改期限不超过30天", lastToast());
        days.setText("3");
        dialog().findViewById(R.id.sumbit).performClick();
        settle();
        assertEquals("提交成功", lastToast());
        assertEquals(3, task(3).status);
        assertEquals(3, task(3).fixday);
        assertEquals("温度计读数8℃", task(3).answers.get(21).mark);
        // The submit fills in itemid on the stored answer. In the held-back test below, it stays
        // 0.
        assertEquals(212, task(3).answers.get(21).itemid);
        // After submitting, the group list starts a screen whose intent carries Refresh=true.
        assertTrue(shadowOf(groups).getNextStartedActivity().getBooleanExtra("Refresh", false));
    }

    @Test
    public void submitIsHeldBackByUnansweredItemsMissingRemarksAndScores() {
        photos(3, false, 21, 22, 31, 32);
        AssessmentActivity groups = openRegularTask();
        row(groups, R.id.recycler_view, 0).performClick();
        ScoreDinnerActivity page = follow(groups, ScoreDinnerActivity.class);
        // 15 is over the row's maximum: the toast appears and the box is left at "1".
        answer(page, 0, R.id.unpassRadioButton, "15", null);
        assertEquals("输入分数不能大于总分数", lastToast());
        assertEquals("1", rowText(page, 0, R.id.scoreEditText));
        answer(page, 1, R.id.passRadioButton, "10", null);
        // Leaving by left_view skips nextshop, so the second group is never answered.
        click(page, R.id.left_view);
        returnResult(page, groups);

        menu(groups, R.id.sumbit);
        // texts lists the dialog's lines in layout order, each followed by a newline, so the whole
        // message is compared at once.
        assertEquals("以下内容未完成\n请选择‘通过’或‘不通过’项\n填写备注(不通过必填)\n打分项未打分\n", texts(dialog()));
        // the first group's later item is complete, its first is not: the group stays marked
        assertEquals(R.mipmap.warning, groupIcon(groups, 0));
        assertEquals(R.mipmap.warning, groupIcon(groups, 1));
        // Nothing was submitted, so itemid is still 0 and the status is still 2.
        assertEquals(0, task(3).answers.get(21).itemid);
        assertEquals(2, task(3).status);
    }

    @Test
    public void leavingUnlocksAnUntouchedTaskAndSavesAnEditedOne() {
        MainActivity main = loginToMain();
        openTask(main, 2, 3);
        AssessmentActivity groups = follow(main, AssessmentActivity.class);
        // Leaving without any edit asks nothing, returns the task to status 1 and closes the
        // screen.
        click(groups, R.id.left_view);
        assertEquals(1, task(3).status);
        assertTrue(groups.isFinishing());

        openTask(main, 2, 3);
        groups = follow(main, AssessmentActivity.class);
        row(groups, R.id.recycler_view, 0).performClick();
        ScoreDinnerActivity page = follow(groups, ScoreDinnerActivity.class);
        answer(page, 0, R.id.passRadioButton, "8", null);
        click(page, R.id.left_view);
        returnResult(page, groups);
        // After an edit, leaving shows a dialog, and 保存 stores the score as "8".
        click(groups, R.id.left_view);
        tapInDialog("保存");
        assertEquals("保存成功", lastToast());
        assertEquals("8", task(3).answers.get(21).score);
        assertEquals(211, task(3).answers.get(21).itemid);
        assertEquals(2, task(3).status);
    }

    @Test
    public void dailyPatrolIsAnsweredWithTextAndVoiceRemarksSavedAndSubmitted() {
        photos(1, false, 11, 12, 13, 14);
        // The permission has to be granted before voice can start the recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = loginToMain();
        openTask(main, 1, 1);
        ScoreEveryDayActivity list = follow(main, ScoreEveryDayActivity.class);
        answer(list, 0, R.id.passRadioButton, null, null);
        answer(list, 1, R.id.passRadioButton, null, null);
        answer(list, 2, R.id.unpassRadioButton, null, "标签缺失");
        answer(list, 3, R.id.passRadioButton, null, null);
        // The recognized text is appended to the typed remark: "标签缺失" plus "，已通知店长" gives the
        // asserted whole.
        voice(list, 2, "，已通知店长");
        assertEquals("标签缺失，已通知店长", rowText(list, 2, R.id.remake));

        click(list, R.id.left_view);
        tapInDialog("保存");
        assertEquals("保存成功", lastToast());
        assertEquals("标签缺失，已通知店长", task(1).answers.get(13).mark);
        // Saving puts the task at status 2. The submit from the preview later moves it to 4.
        assertEquals(2, task(1).status);

        later();
        menu(list, R.id.preview);
        EverydayPreviewActivity preview = follow(list, EverydayPreviewActivity.class);
        assertEquals("不通过", rowText(preview, 2, R.id.pass));
        click(preview, R.id.right_view);
        assertEquals("提交成功", lastToast());
        assertEquals(4, task(1).status);
    }

    @Test
    public void aRemarkMadeOnlyByVoiceIsOfferedForSavingOnLeaving() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = loginToMain();
        openTask(main, 1, 1);
        ScoreEveryDayActivity list = follow(main, ScoreEveryDayActivity.class);
        // This row has no radio or typed text; the voice remark alone is what the leave dialog
        // offers to save.
        voice(list, 0, "地面有水渍");
        click(list, R.id.left_view);
        tapInDialog("保存");
        assertEquals("地面有水渍", task(1).answers.get(11).mark);

        openTask(main, 2, 3);
        AssessmentActivity groups = follow(main, AssessmentActivity.class);
        row(groups, R.id.recycler_view, 0).performClick();
        ScoreDinnerActivity page = follow(groups, ScoreDinnerActivity.class);
        voice(page, 0, "温度偏高");
        click(page, R.id.left_view);
        returnResult(page, groups);
        click(groups, R.id.left_view);
        tapInDialog("保存");
        assertEquals("温度偏高", task(3).answers.get(21).mark);
    }

    @Test
    public void aZeroThenADigitOverTheMaximumKeepsTheZeroAndTheMenuFollowsTheItem() {
        // The first item of template 0's first group becomes a scored item with 5 as its maximum.
        // Template 1's first group gets an empty mark, which hides the score entry in the menu.
        server.db().templates.get(0).groups.get(0).items.get(0).isscore = 5;
        server.db().templates.get(1).groups.get(0).mark = "";
        MainActivity main = loginToMain();
        openTask(main, 1, 1);
        ScoreEveryDayActivity list = follow(main, ScoreEveryDayActivity.class);
        // "07" is 7, over the maximum of 5, so the box keeps only the leading "0".
        answer(list, 0, R.id.passRadioButton, "07", null);
        assertEquals("0", rowText(list, 0, R.id.scoreEditText));

        openTask(main, 2, 3);
        AssessmentActivity groups = follow(main, AssessmentActivity.class);
        row(groups, R.id.recycler_view, 1).performClick();
        ScoreDinnerActivity page = follow(groups, ScoreDinnerActivity.class);
        answer(page, 0, R.id.passRadioButton, "07", null);
        assertEquals("0", rowText(page, 0, R.id.scoreEditText));
        // the scoring note entry is there for 服务质量, not for 食品安全, which has none
        assertEquals(View.VISIBLE, scoreEntry(page));
        // upshop goes back to the previous group, and the menu is checked again for that group.
        click(page, R.id.upshop);
        assertEquals(View.GONE, scoreEntry(page));
    }

    private int scoreEntry(Activity page) {
        click(page, R.id.right_image);
        // The popup is dismissed so it does not stay open; its content view is still readable
        // afterwards.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.dismiss();
        return popup.getContentView().findViewById(R.id.score).getVisibility();
    }

    @Test
    public void rectificationChecklistIsSubmittedToItsOwnEndpoint() {
        // Task 7 gets rect entries for items 21 and 32 rather than plain answers.
        photos(7, true, 21, 32);
        MainActivity main = loginToMain();
        openTask(main, 1, 7);
        ScoreEveryDayActivity list = follow(main, ScoreEveryDayActivity.class);
        assertEquals("共2项", text(list, R.id.subTitle));
        // In this checklist the pass radio is labelled 整改.
        assertEquals("整改", rowText(list, 0, R.id.passRadioButton));
        answer(list, 0, R.id.unpassRadioButton, null, null);
        answer(list, 1, R.id.passRadioButton, null, null);
        // A fail without a remark holds the submit back with a dialog, and the task stays at
        // status 5.
        menu(list, R.id.sumbit);
        assertNotNull(find(dialog(), "填写备注(不整改必填)"));
        assertEquals(5, task(7).status);

        answer(list, 0, R.id.passRadioButton, null, null);
        // later waits out the one-second window, so this second submit tap is not dropped.
        later();
        menu(list, R.id.sumbit);
        assertEquals("提交成功", lastToast());
        assertEquals(6, task(7).status);
        // The submit writes to the rect map (itemid 213), while the task's plain answer 21 keeps
        // 212.
        assertEquals(213, task(7).rect.get(21).itemid);
        assertEquals(212, task(7).answers.get(21).itemid);
    }
}
