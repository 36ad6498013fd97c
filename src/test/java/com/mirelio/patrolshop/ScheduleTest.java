/*
 * Exercises the schedule tab end to end under Robolectric against a seeded test server. Each test
 * logs in, switches the main pager to page 1, and often edits server rows through TaskTabTest.task
 * or server.db() first, so that the next pull, month change or tap must show the change. Calendar
 * checks work on the CheckedTextView day cells found by walking the view tree, and on the DotSpan
 * a cell carries for days that have tasks. Button clicks go through tap, which clears ButtonUtils'
 * static click time, because the tests tap faster than its guard allows.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.activity.ScheduleTaskActivity;
import com.mirelio.patrolshop.activity.SearchActivity;
import com.mirelio.patrolshop.activity.SelectHeadActivity;
import com.mirelio.patrolshop.fragment.AgentaFragment;
import com.mirelio.patrolshop.fragment.TaskFragment;
import com.mirelio.patrolshop.model.TaskBean.DataBean.ListBean;
import com.mirelio.patrolshop.view.ButtonUtils;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.server.Db;

/** The schedule tab: the calendar with its day lists and search, and scheduling tasks ("安排任务"). */
public class ScheduleTest extends AppTestBase {
    /**
     * Read once when the test instance is built, so every date a test derives from it refers to
     * the same day.
     */
    private final LocalDate today = LocalDate.now();

    /**
     * Logs in through AppTestBase, shows pager page 1 and settles, so the agenda fragment has
     * loaded its month before anything is read.
     */
    private MainActivity scheduleTab() {
        MainActivity main = loginToMain();
        main.mViewPager.setCurrentItem(1);
        settle();
        return main;
    }

    /** The day cells of the calendar page shown in {@code view}. */
    private static List<CheckedTextView> cells(View view, List<CheckedTextView> out) {
        // Depth-first walk that appends every CheckedTextView under view to out and returns that
        // same list; a view that is neither such a cell nor a group adds nothing.
        if (view instanceof CheckedTextView) {
            out.add((CheckedTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) cells(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Returns the first cell, in depth-first order, whose text is exactly the day number, such as
     * "15" for day 15; throws AssertionError when none matches, so a missing day fails the test at
     * once.
     */
    private static CheckedTextView cell(View calendar, int day) {
        for (CheckedTextView c : cells(calendar.findViewById(R.id.calendarView), new ArrayList<>())) {
            if (c.getText().toString().equals(String.valueOf(day))) return c;
        }
        throw new AssertionError("no day " + day);
    }

    /**
     * True when a DotSpan lies anywhere in the cell's text; the cast requires the calendar to have
     * given the cell Spanned text.
     */
    private static boolean dotted(TextView cell) {
        return ((Spanned) cell.getText()).getSpans(0, cell.length(), DotSpan.class).length > 0;
    }

    /** The rows under the calendar (the calendar itself is the list's header row). */
    private String entries(RecyclerView list) {
        // Index 1 is the first row because row 0 is the calendar header; row texts are joined in
        // adapter order into the single string the tests compare whole.
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) b.append(texts(row(list, i)));
        return b.toString();
    }

    /** A click past ButtonUtils' one-second double-click guard, as a person's next tap is. */
    private void tap(Activity activity, int id) {
        // With the stored time at zero, the guard sees a long gap since the last click, so two
        // taps in the same test millisecond both go through.
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
        click(activity, id);
    }

    @Test
    public void calendarDotsListsRefreshesVoidsPagesAndSearches() {
        // The agenda's RecyclerView holds the calendar as row 0 and the selected day's tasks after
        // it, and the first assertion needs today's seeded task to be dotted.
        MainActivity main = scheduleTab();
        View agenda = TaskTabTest.fragment(main, AgentaFragment.class).getView();
        RecyclerView list = agenda.findViewById(R.id.recycler_view);
        assertTrue(dotted(cell(agenda, today.getDayOfMonth())));
        assertEquals("人民路店\n张巡检\n待处理\n", entries(list));
        // The first click collapses the month to one week of 7 cells, and the second restores the
        // month (at least 28 cells); the 300 ms idle lets delayed work posted by each click run
        // before the cells are counted.
        agenda.findViewById(R.id.skrinkImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(7, cells(agenda.findViewById(R.id.calendarView), new ArrayList<>()).size());
        agenda.findViewById(R.id.skrinkImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(cells(agenda.findViewById(R.id.calendarView), new ArrayList<>()).size() >= 28);

        // Task 2 (the inspector's own) moved to a free day, then to today: each pull reloads the
        // month and its dots, and it can be voided.
        int away = today.getDayOfMonth() > 14 ? 1 : 28;
        // away is never today and exists in every month: on the 20th it is 1, on the 5th it is 28.
        TaskTabTest.task(server, 2).cdate = today.withDayOfMonth(away).toString();
        // Each refresh pull reloads the month from the server, so the dot follows task 2's new
        // date and the earlier day loses it.
        pull(agenda.findViewById(R.id.refresh_view), true);
        assertTrue(dotted(cell(agenda, away)));
        TaskTabTest.task(server, 2).cdate = today.toString();
        pull(agenda.findViewById(R.id.refresh_view), true);
        assertFalse(dotted(cell(agenda, away)));
        // Task 2 now shows under today as a second row, with a void button because the logged-in
        // inspector created it, and it is also in the task tab's pending list.
        assertEquals("人民路店\n张巡检\n待处理\n解放路店\n张巡检\n待处理\n作废\n", entries(list));
        TaskFragment tasks = TaskTabTest.fragment(main, TaskFragment.class);
        assertTrue(ids(tasks).contains(2));
        // Voiding it from the agenda marks the row voided and also drops the task from the task
        // tab's pending list.
        row(list, 2).findViewById(R.id.delete).performClick();
        settle();
        assertEquals("作废成功", lastToast());
        assertEquals("人民路店\n张巡检\n待处理\n解放路店\n张巡检\n已作废\n", entries(list));
        assertFalse(ids(tasks).contains(2));

        // Another month is fetched when shown (task 3 moved to its 15th, beyond every seeded day).
        LocalDate later = today.withDayOfMonth(15).plusMonths(1);
        // The 15th is set before adding a month, so the day is valid in any month, and plusMonths
        // rolls into the next year from December.
        TaskTabTest.task(server, 3).cdate = later.toString();
        agenda.findViewById(R.id.nextMonth).performClick();
        settle();
        // The header joins year and month with 年 and 月, and the month has no zero padding.
        assertEquals(later.getYear() + "年" + later.getMonthValue() + "月", ((TextView) agenda.findViewById(R.id.date)).getText().toString());
        assertTrue(dotted(cell(agenda, 15)));
        cell(agenda, 15).performClick();
        settle();
        assertEquals("人民路店\n张巡检\n进行中\n", entries(list));
        // A month whose fetch failed (a shop the stand-in doesn't know) is asked for again on a tap.
        Db.Task moved = TaskTabTest.task(server, 3);
        moved.cdate = later.plusMonths(1).toString();
        moved.shopid = 0;
        agenda.findViewById(R.id.nextMonth).performClick();
        settle();
        moved.shopid = 1;
        cell(agenda, 15).performClick();
        settle();
        assertEquals("人民路店\n张巡检\n进行中\n", entries(list));

        // Schedule search (SearchActivity page 2): dated rows; only finished ones open their report.
        agenda.findViewById(R.id.searchEdittext).performClick();
        // The agenda's search box only opens SearchActivity, where typing and pressing search
        // lists the matching tasks grouped under dates.
        SearchActivity search = follow(main, SearchActivity.class);
        type(search, R.id.searchEdittext, "中山");
        click(search, R.id.search);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // late is two days back; the expected start is a date, an overdue row that can be voided,
        // a finished row, then the group dated six days ahead.
        String late = today.minusDays(2).toString();
        String shown = rows(found);
        assertTrue(shown, shown.startsWith(late + "\n中山路店\n张巡检\n已过期\n作废\n中山路店\n张巡检\n已完成\n" + today.plusDays(6) + "\n中山路店\n"));
        // Clicking row 0 starts nothing. Row 1, the finished task, opens PreviewActivity with
        // taskid 8 in preview mode.
        row(found, 0).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        row(found, 1).performClick();
        Intent report = shadowOf(search).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(8, report.getIntExtra("taskid", 0));
        assertTrue(report.getBooleanExtra("isPreView", false));
    }

    /**
     * Ids in the task tab's pending list (page type 1), read from the adapter data, so rows that
     * are not laid out still count.
     */
    private List<Integer> ids(TaskFragment tasks) {
        List<Integer> ids = new ArrayList<>();
        for (ListBean t : TaskTabTest.tasks(TaskTabTest.page(tasks, 1))) ids.add(t.getId());
        return ids;
    }

    /** Opens the shop picker from the scheduling screen and picks the shop in row {@code index}. */
    private void pickShop(ScheduleTaskActivity schedule, int index) {
        // tap rather than click, because the previous tap may have set the guard's time within the
        // same second.
        tap(schedule, R.id.add);
        SearchActivity pick = follow(schedule, SearchActivity.class);
        // Confirming before any row is ticked must leave the picker open. After a row is ticked
        // and its marker shows, the second confirm returns the choice through returnResult.
        click(pick, R.id.right_view);
        assertFalse(pick.isFinishing());
        RecyclerView shops = pick.findViewById(R.id.recycler_view);
        row(shops, index).performClick();
        assertEquals(View.VISIBLE, row(shops, index).findViewById(R.id.seletd).getVisibility());
        click(pick, R.id.right_view);
        returnResult(pick, schedule);
    }

    @Test
    public void schedulingCreatesTasksShownInTheListsAndTheCalendar() throws Exception {
        MainActivity main = scheduleTab();
        click(main, R.id.right_view);
        ScheduleTaskActivity schedule = follow(main, ScheduleTaskActivity.class);
        // Row 1 of the picker is 解放路店, which the created tasks must carry as shopid 2.
        pickShop(schedule, 1);
        assertEquals("解放路店", text(schedule, R.id.address));
        tap(schedule, R.id.tianjia);
        SelectHeadActivity heads = follow(schedule, SelectHeadActivity.class);
        RecyclerView groups = heads.findViewById(R.id.listview);
        // The select-all row's text is removed, so only role headers and their members are
        // compared.
        assertEquals("巡检员\n张巡检\n区域经理\n李经理\n店长\n王店长\n督导员\n赵督导\n", rows(groups).replace("全选\n", ""));
        // Ticks the first member of group 0 and of group 3; each box is set pressed before the
        // click, as a real touch would leave it.
        for (int group : new int[] {0, 3}) {
            CheckBox box = row((RecyclerView) row(groups, group).findViewById(R.id.recycler_view), 0).findViewById(R.id.imagestatus);
            box.setPressed(true);
            box.performClick();
        }
        click(heads, R.id.right_view);
        returnResult(heads, schedule);
        assertEquals("张巡检\n删除\n赵督导\n删除\n", rows(schedule.findViewById(R.id.recycler_view)));
        // Tapping today's cell in the scheduling calendar makes one arranged day.
        cell(schedule.findViewById(R.id.cview), today.getDayOfMonth()).performClick();
        assertEquals("已安排:  1天", text(schedule, R.id.days));
        // The task count before submitting marks where the new server rows begin.
        int before = server.db().tasks.size();
        tap(schedule, R.id.tv_login);
        assertEquals("安排任务成功", lastToast());
        assertTrue(schedule.isFinishing());

        // One task is made per chosen person for the single chosen day, so two rows. Both have
        // shop 2, today's date, status 1 and creator 1, and the second has checkerid 4.
        List<Db.Task> made = server.db().tasks.subList(before, server.db().tasks.size());
        assertEquals(2, made.size());
        for (Db.Task t : made) assertTrue(t.shopid == 2 && t.cdate.equals(today.toString()) && t.status == 1 && t.cuserid == 1);
        assertEquals(4, made.get(1).checkerid);

        // MainActivity is singleTask: the running one gets the intent and reloads its tabs.
        Intent back = shadowOf(schedule).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("AgentaFragment_resh", false));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager()
                .getActivityInfo(new ComponentName(main, MainActivity.class), 0).launchMode);
        // Robolectric only records the started intent, so onNewIntent is called by reflection on
        // the running MainActivity, as singleTask delivery would; the AgentaFragment_resh flag
        // makes it reload both tabs.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        settle();
        List<Integer> pending = ids(TaskTabTest.fragment(main, TaskFragment.class));
        assertTrue(pending.contains(made.get(0).id) && pending.contains(made.get(1).id));
        View agenda = TaskTabTest.fragment(main, AgentaFragment.class).getView();
        // Both new tasks end today's agenda list, each with its void button.
        assertTrue(entries((RecyclerView) agenda.findViewById(R.id.recycler_view))
                .endsWith("解放路店\n张巡检\n待处理\n作废\n解放路店\n赵督导\n待处理\n作废\n"));
    }

    @Test
    public void membersStayUnderTheirGroupWithTheirTicksWhenTheListScrolls() {
        // The user at index 4 is moved to index 1 and bound to shop 2, so the list must group
        // people by role instead of keeping the server's order.
        Db.User second = server.db().users.remove(4);   // a second 巡检员 in 解放路店, listed by role
        second.shops.add(2);
        server.db().users.add(1, second);
        // A user with a role that nobody else has gives the list a fifth group.
        Db.User fifth = new Db.User();   // and a fifth role there
        fifth.id = 9;
        fifth.roleid = 5;
        fifth.rolename = "财务";
        fifth.name = "钱财务";
        fifth.shops.add(2);
        server.db().users.add(fifth);
        MainActivity main = scheduleTab();
        click(main, R.id.right_view);
        ScheduleTaskActivity schedule = follow(main, ScheduleTaskActivity.class);
        pickShop(schedule, 1);
        tap(schedule, R.id.tianjia);
        SelectHeadActivity heads = follow(schedule, SelectHeadActivity.class);
        RecyclerView groups = heads.findViewById(R.id.listview);
        String shown = "巡检员\n张巡检\n孙新人\n区域经理\n李经理\n店长\n王店长\n督导员\n赵督导\n财务\n钱财务\n";
        assertEquals(shown, rows(groups));
        // Two clicks on the header box tick everyone and then clear them all, so no tick is left
        // before one member is chosen.
        CheckBox all = heads.findViewById(R.id.imagestatus);   // 全选, then none again
        all.setPressed(true);
        for (int i = 0; i < 2; i++) {
            all.performClick();
            settle();
        }
        // find gives the TextView with the name, and its parent row holds that member's checkbox.
        CheckBox box = (CheckBox) ((View) find(groups, "孙新人").getParent()).findViewById(R.id.imagestatus);
        box.setPressed(true);
        box.performClick();
        // a screen one row high, scrolled to the end and back: rows are recycled for other groups
        groups.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 720, 60);
        // At 720 by 60 pixels, twenty scrolls of 30 move 600 pixels down and then back, so rows
        // are recycled for other groups.
        for (int dy : new int[] {30, -30}) for (int i = 0; i < 20; i++) groups.scrollBy(0, dy);
        // After the scrolling, names must still be under their roles and the chosen member still
        // ticked; returning passes only that member back.
        assertEquals(shown, rows(groups));
        assertTrue(((CheckBox) ((View) find(groups, "孙新人").getParent()).findViewById(R.id.imagestatus)).isChecked());
        click(heads, R.id.right_view);
        returnResult(heads, schedule);
        assertEquals("孙新人\n删除\n", rows(schedule.findViewById(R.id.recycler_view)));
    }

    @Test
    public void schedulingAsksForDateShopAndInspector() {
        MainActivity main = scheduleTab();
        click(main, R.id.right_view);
        ScheduleTaskActivity schedule = follow(main, ScheduleTaskActivity.class);
        int before = server.db().tasks.size();
        // The checks run in order: a date first, then a shop (also when asking for staff), then an
        // inspector.
        tap(schedule, R.id.tv_login);
        assertEquals("请安排任务时间", lastToast());
        tap(schedule, R.id.tianjia);
        assertEquals("请先添加项目", lastToast());
        cell(schedule.findViewById(R.id.cview), today.getDayOfMonth()).performClick();
        tap(schedule, R.id.tv_login);
        assertEquals("请添加项目", lastToast());
        pickShop(schedule, 0);
        tap(schedule, R.id.tv_login);
        assertEquals("请添加巡检人", lastToast());
        tap(schedule, R.id.tianjia);
        SelectHeadActivity heads = follow(schedule, SelectHeadActivity.class);
        // Confirming with nobody ticked shows a toast and keeps the picker open.
        click(heads, R.id.right_view);
        assertEquals("请选择巡店人员", lastToast());
        assertFalse(heads.isFinishing());
        // shanchu clears the chosen shop, so asking for staff again shows the same missing-shop
        // toast.
        tap(schedule, R.id.shanchu);
        tap(schedule, R.id.tianjia);
        assertEquals("请先添加项目", lastToast());

        // Another shop, whose staff can't be loaded (no connection): the first shop's aren't offered.
        tap(schedule, R.id.add);
        SearchActivity pick = follow(schedule, SearchActivity.class);
        row((RecyclerView) pick.findViewById(R.id.recycler_view), 1).performClick();
        click(pick, R.id.right_view);
        // With no active network the new shop's staff can't load. tianjia then starts nothing
        // instead of offering the first shop's staff, and no task has been created.
        shadowOf((ConnectivityManager) schedule.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        returnResult(pick, schedule);
        tap(schedule, R.id.tianjia);
        assertNull(shadowOf(schedule).getNextStartedActivity());
        assertEquals(before, server.db().tasks.size());
    }
}
