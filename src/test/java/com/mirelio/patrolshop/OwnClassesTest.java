package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.mirelio.patrolshop.activity.EverydayPreviewActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.DateDialog;
import com.mirelio.patrolshop.wheeliview.WheelPicker;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the app's own order statuses, task starts and wheel picker, as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class OwnClassesTest {

    @Test
    public void freeAndTailOrdersShowTheirOwnAmount() {
        TextView tv = new TextView(Robolectric.buildActivity(Activity.class).get());
        Utils.getFamilyAmount(tv, 6, 1250, 350, 9950);   // 免单: the consumed amount
        assertEquals("￥12.50", tv.getText().toString());
        Utils.getFamilyAmount(tv, 7, 1250, 350, 9950);   // 尾款: the tail amount
        assertEquals("￥3.50", tv.getText().toString());
        Utils.getFamilyAmount(tv, 2, 1250, 350, 9950);   // 已支付 and the rest: the order amount
        assertEquals("￥99.50", tv.getText().toString());
    }

    @Test
    public void aSignedTasksReportOpensFromOutsideAScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.startTask(app, 4, 6, 2, 0, true);   // a regular task's report
        assertEquals(PreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Utils.startTask(app, 4, 4, 1, 0, true);   // a daily task's
        assertEquals(EverydayPreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wheelClampsPositionsToItsData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = new String[2];
        DateDialog dialog = new DateDialog(activity, DateDialog.State.All, (one, two) -> {
            picked[0] = one;
            picked[1] = two;
        });
        dialog.show();
        // DateDialog selects the year itself on a two-year wheel and expects the current year
        WheelPicker year = dialog.findViewById(R.id.year);
        assertEquals(1, year.getCurrentItemPosition());
        dialog.findViewById(R.id.end).performClick();
        dialog.findViewById(R.id.next).performClick();
        assertEquals(LocalDate.now().toString(), picked[1].substring(0, 10));
        year.setSelectedItemPosition(-5);
        assertEquals(0, year.getCurrentItemPosition());
    }
}
