/*
 * Exercises the task tab and the self-inspection flow under Robolectric against a seeded test
 * server. Each test logs in by phone, shows pager page 0, and reads the lists through static
 * helpers that ScheduleTest also uses. Those helpers find a fragment, a list page by its type
 * argument, the adapter's data, or a server row by id. Assertions compare the rows on screen and
 * the server rows after an action such as voiding a task or starting a patrol.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.patrolshop.activity.AssessmentActivity;
import com.mirelio.patrolshop.activity.ScoreEveryDayActivity;
import com.mirelio.patrolshop.activity.SearchActivity;
import com.mirelio.patrolshop.fragment.TaskFragment;
import com.mirelio.patrolshop.fragment.TaskStateFragment;
import com.mirelio.patrolshop.model.TaskBean.DataBean.ListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import stub.server.Db;
import stub.server.StubServer;

/** The task tab: the three task lists, their search, and the self-inspection ("自主巡店"). */
public class TaskTabTest extends AppTestBase {

    /**
     * Searches only fragments attached directly to the activity's support FragmentManager, so
     * child fragments such as the list pages need page instead; throws AssertionError when none
     * matches.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** One list of a task tab: 1 pending, 2 in progress, 3 overdue. */
    static TaskStateFragment page(TaskFragment tab, int type) {
        // Matches the type argument of each child fragment, so every child must carry arguments.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) return (TaskStateFragment) f;
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * The adapter is cast to BaseQuickAdapter of ListBean without a check, so a list with another
     * adapter fails with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static List<ListBean> tasks(TaskStateFragment page) {
        return ((BaseQuickAdapter<ListBean, ?>) page.mRecyclerView.getAdapter()).getData();
    }

    /**
     * Linear search by id that returns the server's own row object, so a test can change fields
     * the server will report next; throws AssertionError when no row has that id.
     */
    static Db.Task task(StubServer server, int id) {
        for (Db.Task t : server.db().tasks) if (t.id == id) return t;
        throw new AssertionError("no task " + id);
    }

    /**
     * Logs in with the given phone and the shared PASSWORD, follows to MainActivity, and shows
     * page 0.
     */
    private MainActivity taskTab(String phone) {
        MainActivity main = follow(login(phone, PASSWORD), MainActivity.class);
        main.mViewPager.setCurrentItem(0);
        settle();
        return main;
    }

    @Test
    public void taskListsPageRefreshVoidOpenAndSearch() {
        MainActivity main = taskTab(INSPECTOR);
        TaskFragment tab = fragment(main, TaskFragment.class);
        TaskStateFragment pending = page(tab, 1);
        // A page holds 20 tasks. Reaching row 19 and pulling to load more appends tasks until the
        // footer reads 没有更多了, and a refresh pull brings the list back to 20.
        assertEquals(20, tasks(pending).size());
        row(pending.mRecyclerView, 19);
        pull(pending.mRefreshView, false);
        assertTrue(tasks(pending).size() > 20);
        assertTrue(rows(pending.mRecyclerView).endsWith("没有更多了\n"));
        pull(pending.mRefreshView, true);
        assertEquals(20, tasks(pending).size());

        // Only the inspector's own pending task can be voided.
        int own = -1;
        // Exactly one pending row may show its delete button; the assert fails on a second one,
        // and that task's creator id must be 1.
        for (int i = 0; i < tasks(pending).size(); i++) {
            if (row(pending.mRecyclerView, i).findViewById(R.id.delete).getVisibility() == View.VISIBLE) {
                assertEquals(-1, own);
                own = i;
            }
        }
        int voided = tasks(pending).get(own).getId();
        assertEquals(1, tasks(pending).get(own).getCuserid());
        row(pending.mRecyclerView, own).findViewById(R.id.delete).performClick();
        settle();
        assertEquals("作废成功", lastToast());
        assertTrue(task(server, voided).deleted);
        for (ListBean t : tasks(pending)) assertTrue(t.getId() != voided);

        // Overdue rows open nothing; a pending daily patrol opens its checklist.
        TaskStateFragment overdue = page(tab, 3);
        // No overdue row offers 作废, and clicking one starts nothing.
        assertFalse(rows(overdue.mRecyclerView).contains("作废"));
        row(overdue.mRecyclerView, 0).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The first pending task with type 1 and status 1 is a daily patrol; opening it sets its
        // server status to 2.
        int daily = -1;
        for (int i = 0; i < tasks(pending).size() && daily < 0; i++) {
            if (tasks(pending).get(i).getType() == 1 && tasks(pending).get(i).getStatus() == 1) daily = i;
        }
        int taskid = tasks(pending).get(daily).getId();
        row(pending.mRecyclerView, daily).performClick();
        settle();
        ScoreEveryDayActivity checklist = follow(main, ScoreEveryDayActivity.class);
        assertTrue(texts(checklist.getWindow().getDecorView()).startsWith("人民路店\n共4项\n"));
        assertEquals(2, task(server, taskid).status);

        // Search (SearchActivity page 0): the last 30 days, then a shop name.
        tab.getView().findViewById(R.id.searchEdittext).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        TaskFragment found = fragment(search, TaskFragment.class);
        // The search screen's lists start filtered to 30 days counted inclusively, from 29 days
        // back through today.
        assertEquals(LocalDate.now().minusDays(29) + "\n至\n" + LocalDate.now() + "\n",
                texts(found.getView().findViewById(R.id.dateSrceenView)));
        assertTrue(rows(page(found, 3).mRecyclerView).contains("中山路店"));
        // Searching for a shop name narrows every list to that shop.
        type(search, R.id.searchEdittext, "人民路");
        click(search, R.id.search);
        assertFalse(rows(page(found, 3).mRecyclerView).contains("中山路店"));
        String hits = rows(page(found, 1).mRecyclerView);
        assertTrue(hits, hits.contains("人民路店") && !hits.contains("解放路店") && !hits.contains("中山路店"));
    }

    @Test
    public void selfInspectionOpensTheDaysChecklist() {
        MainActivity main = taskTab(INSPECTOR);
        click(main, R.id.right_view);
        SearchActivity search = follow(main, SearchActivity.class);
        RecyclerView shops = search.findViewById(R.id.recycler_view);
        // All three seeded shops are listed with their addresses; an unknown name shows the
        // empty-data row, and 中山 narrows the list to 中山路店.
        assertEquals("人民路店\n人民路88号\n解放路店\n解放路12号\n中山路店\n中山路5号\n", rows(shops));
        type(search, R.id.searchEdittext, "无此店");
        click(search, R.id.search);
        assertEquals("暂无数据\n", rows(shops));
        type(search, R.id.searchEdittext, "中山");
        click(search, R.id.search);
        row(shops, 0).performClick();
        settle();
        // The dialog's daily-patrol choice creates a task and replaces the picker with that shop's
        // checklist.
        ShadowDialog.getLatestDialog().findViewById(R.id.everyPatrol).performClick();
        settle();
        assertTrue(search.isFinishing());
        ScoreEveryDayActivity checklist = follow(search, ScoreEveryDayActivity.class);
        assertTrue(texts(checklist.getWindow().getDecorView()).startsWith("中山路店\n共4项\n1.\n门店卫生整洁"));
        // The new task is the last server row: dated today, for shop 3, with checker 1, already at
        // status 2.
        Db.Task made = server.db().tasks.get(server.db().tasks.size() - 1);
        assertEquals(LocalDate.now().toString(), made.cdate);
        assertEquals(3, made.shopid);
        assertEquals(1, made.checkerid);
        assertEquals(2, made.status);
    }

    @Test
    public void shopPickerTipAndAssignedPatrol() {
        // A user with no bound shops sees only the tip row instead of shops.
        MainActivity newcomer = taskTab("13800000005");
        click(newcomer, R.id.right_view);
        SearchActivity none = follow(newcomer, SearchActivity.class);
        assertEquals("请进入巡店后台绑定项目\n", rows(none.findViewById(R.id.recycler_view)));

        MainActivity main = taskTab(INSPECTOR);
        click(main, R.id.right_view);
        SearchActivity search = follow(main, SearchActivity.class);
        row(search.findViewById(R.id.recycler_view), 0).performClick();
        settle();
        // The quality-patrol choice creates a type 2 task for shop 1 and passes its id to
        // AssessmentActivity with resh true.
        ShadowDialog.getLatestDialog().findViewById(R.id.qualityPatrol).performClick();
        settle();
        assertTrue(search.isFinishing());
        Intent assessment = shadowOf(search).getNextStartedActivity();
        assertEquals(AssessmentActivity.class.getName(), assessment.getComponent().getClassName());
        Db.Task made = task(server, assessment.getIntExtra("taskid", 0));
        assertEquals(1, made.shopid);
        assertEquals(2, made.type);
        assertTrue(assessment.getBooleanExtra("resh", false));
    }
}
