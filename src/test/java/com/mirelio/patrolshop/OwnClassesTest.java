/*
 * Robolectric tests of the app's own classes with no login and no server: Utils amounts and task
 * starts, DateDialog's year wheel, the CView calendar arrows, SumbitDialog's row click and
 * SelectHeadAdapter's recycled rows. Each test builds a bare Activity to host the views it needs.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.patrolshop.activity.EverydayPreviewActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.adapter.SelectHeadAdapter;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.CView;
import com.mirelio.patrolshop.view.DateDialog;
import com.mirelio.patrolshop.view.Node;
import com.mirelio.patrolshop.view.SumbitDialog;
import com.mirelio.patrolshop.wheeliview.WheelPicker;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the app's own order statuses, task starts, wheel picker, calendar, submit dialog and tree rows. */
@RunWith(RobolectricTestRunner.class)
public class OwnClassesTest {

    /**
     * The status picks which amount is shown, and amounts are in hundredths shown with two
     * decimals. Status 6 shows the second argument, 1250 → ￥12.50. Status 7 shows the third, 350 →
     * ￥3.50. Any other status shows the fourth, 9950 → ￥99.50.
     */
    @Test
    public void freeAndTailOrdersShowTheirOwnAmount() {
        // An unstarted activity is enough of a Context for a TextView.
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
        // An Application context, not an Activity, must still start the screen, and Robolectric
        // records the start on the application's shadow. The two calls differ only in the second
        // and third arguments, and these decide between PreviewActivity and
        // EverydayPreviewActivity.
        Utils.startTask(app, 4, 6, 2, 0, true);   // a regular task's report
        assertEquals(PreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Utils.startTask(app, 4, 4, 1, 0, true);   // a daily task's
        assertEquals(EverydayPreviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wheelClampsPositionsToItsData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = new String[2];
        // The listener receives two strings. The test keeps the second one, the end date.
        DateDialog dialog = new DateDialog(activity, DateDialog.State.All, (one, two) -> {
            picked[0] = one;
            picked[1] = two;
        });
        dialog.show();
        // DateDialog selects the year itself on a two-year wheel and expects the current year
        WheelPicker year = dialog.findViewById(R.id.year);
        assertEquals(1, year.getCurrentItemPosition());
        // Choosing end and pressing next reports an end date whose first ten characters are
        // today's ISO date.
        dialog.findViewById(R.id.end).performClick();
        dialog.findViewById(R.id.next).performClick();
        assertEquals(LocalDate.now().toString(), picked[1].substring(0, 10));
        // A negative position is clamped to the first item, 0.
        year.setSelectedItemPosition(-5);
        assertEquals(0, year.getCurrentItemPosition());
    }

    @Test
    public void calendarDialogAndTreeActOnTheirOwnState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // with no day picked yet, the calendar's arrows move from the month shown
        LocalDate now = LocalDate.now();
        // A fresh CView starts on the current month. pMonth steps back one month, so January would
        // show December of the year before, as minusMonths gives.
        CView calendar = new CView(activity);
        calendar.findViewById(R.id.pMonth).performClick();
        LocalDate to = now.minusMonths(1);
        assertEquals(to.getYear() + "年" + to.getMonthValue() + "月", ((TextView) calendar.findViewById(R.id.date)).getText().toString());
        // A new calendar is built so the year arrow also starts from the current month.
        calendar = new CView(activity);
        calendar.findViewById(R.id.nextYeay).performClick();
        assertEquals((now.getYear() + 1) + "年" + now.getMonthValue() + "月", ((TextView) calendar.findViewById(R.id.date)).getText().toString());

        // the submit dialog's deadline row goes to its choice listener, an item listener set or not
        boolean[] chosen = new boolean[1];
        // The item listener would reset the flag to false, so a true result shows the choice
        // listener ran after it or alone.
        SumbitDialog dialog = new SumbitDialog(activity, Arrays.asList(4), 1, new HashMap<>());
        dialog.setOnItem(pos -> chosen[0] = false);
        dialog.setOnDialogOnClickListener(isUpdate -> chosen[0] = isUpdate);
        dialog.show();
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        // A fixed measure and layout make the RecyclerView bind its rows. Without them,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(chosen[0]);

        // a tree row reused from a leaf for a group: its title no longer selects that leaf
        ListView list = new ListView(activity);
        Node leaf = new Node(3, 0, "孙新人");
        SelectHeadAdapter tree = new SelectHeadAdapter(list, activity,
                new ArrayList<>(Arrays.asList(new Node(1, 0, "巡检员"), new Node(2, 1, "张巡检"), leaf)));
        // The row built for position 1 is passed back as convertView for position 0. Clicking its
        // title must not select the leaf.
        tree.getView(0, tree.getView(1, null, list), list).findViewById(R.id.tv).performClick();
        assertFalse(leaf.isSelect());
    }
}
