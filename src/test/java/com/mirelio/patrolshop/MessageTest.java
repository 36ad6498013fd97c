/*
 * Drives the message tab of MainActivity under Robolectric against the stub server. Each test logs
 * in, optionally posts a schedule through the app's own request builder, then reads the type rows,
 * a type's notice list and the server's stored messages. open() chooses the fourth tab and a type
 * row, and returns the NotificationActivity that row starts. inbox() counts server messages for
 * user 1 and one push type, and post() sends a request and requires rst 200. settle() follows
 * every click so queued work has run before an assertion reads the screen.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.mirelio.patrolshop.activity.AssessmentActivity;
import com.mirelio.patrolshop.activity.CheckPreviewActivity;
import com.mirelio.patrolshop.activity.NotificationActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.fragment.MessageFragment;
import com.mirelio.patrolshop.parmas.Parmas;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Db;

/** The message tab: types with unread counts and the tab dot, a type's messages. */
public class MessageTest extends AppTestBase {

    /**
     * The dot on the message tab shows before the tab is opened and is gone once it is. Opening
     * one type blanks only that type's count.
     */
    @Test
    public void typesShowUnreadCountsAndTheTabDotFollowsThem() {
        MainActivity main = loginToMain();
        CommonTabLayout tabs = main.findViewById(R.id.tl_2);
        assertEquals(View.VISIBLE, tabs.getMsgView(3).getVisibility());
        // The schedule is posted before the tab is first opened, so the counts read below include
        // whatever the server records for it.
        schedule(main, 1);

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        settle();
        assertTrue(tabs.getMsgView(3).getVisibility() != View.VISIBLE);
        RecyclerView types = types(main);
        // Each row contributes its type name and its count, one per line.
        assertEquals("任务通知\n2\n整改通知\n1\n签字通知\n1\n", rows(types));

        row(types, 2).performClick();
        NotificationActivity signed = follow(main, NotificationActivity.class);
        assertEquals("签字通知", text(signed, R.id.middle_view));
        signed.finish();
        // The refreshed counts read next depend on main receiving the finished screen's result.
        returnResult(signed, main);
        // The opened type's count line is now empty rather than showing 0.
        assertEquals("任务通知\n2\n整改通知\n1\n签字通知\n", rows(types));
    }

    /**
     * A single delete removes one row both on screen and on the server. Clear-all asks first:
     * cancelling changes nothing, and confirming empties both.
     */
    @Test
    public void messagesAreDeletedOneByOneOrClearedAfterConfirming() {
        MainActivity main = loginToMain();
        schedule(main, 1);
        NotificationActivity tasks = open(main, 0);
        RecyclerView list = tasks.findViewById(R.id.recycler_view);
        assertEquals(3, data(list).size());

        row(list, 0).findViewById(R.id.delete).performClick();
        settle();
        assertEquals(2, data(list).size());
        // The server's push-type-1 messages for user 1 drop in step with the on-screen list, from
        // 3 to 2.
        assertEquals(2, inbox(1));

        click(tasks, R.id.right_view);
        // Cancelling the confirmation must leave the server untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogcancle).performClick();
        assertEquals(2, inbox(1));
        click(tasks, R.id.right_view);
        // Confirming clears every notice of this type, locally and on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.sumbit).performClick();
        settle();
        assertEquals(0, data(list).size());
        assertEquals(0, inbox(1));
    }

    /**
     * A tapped notice starts a screen that depends on the notice type, and an expired notice
     * starts nothing.
     */
    @Test
    public void tapOpensTheTaskAsRoutedAndNothingWhenExpired() throws Exception {
        MainActivity main = loginToMain();
        // the rectification of task 7 is submitted (as the rectification screen sends it)
        post(main, Parmas.rectifyCommit(main, 0, 7, new JSONArray(), 2));

        // Type row 1 is the rectification-notice list. Its first row is the task 7 notice made
        // submitted above, and its second row is expired.
        NotificationActivity rect = open(main, 1);
        RecyclerView list = rect.findViewById(R.id.recycler_view);
        assertEquals("已整改", text(row(list, 0), R.id.status));
        assertEquals("已过期", text(row(list, 1), R.id.status));
        row(list, 1).findViewById(R.id.content).performClick();
        settle();
        // Tapping the expired row starts no screen at all.
        assertNull(shadowOf(rect).getNextStartedActivity());
        row(list, 0).findViewById(R.id.content).performClick();
        settle();
        // The submitted rectification opens CheckPreviewActivity for task 7, carrying the shop
        // manager's name and the flag that shows the signature preview.
        Intent preview = shadowOf(rect).getNextStartedActivity();
        assertEquals(CheckPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(7, preview.getIntExtra("taskid", 0));
        assertEquals("王店长", preview.getStringExtra("sname"));
        assertTrue(preview.getBooleanExtra("showSignPreview", false));

        // In the task-notice list, row 1 starts AssessmentActivity for task 3.
        NotificationActivity tasks = open(main, 0);
        row((RecyclerView) tasks.findViewById(R.id.recycler_view), 1).findViewById(R.id.content).performClick();
        settle();
        Intent start = shadowOf(tasks).getNextStartedActivity();
        assertEquals(AssessmentActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getIntExtra("taskid", 0));

        // In the sign-notice list, row 0 starts PreviewActivity for task 5. The started intent is
        // read straight after the click, without settle.
        NotificationActivity sign = open(main, 2);
        row((RecyclerView) sign.findViewById(R.id.recycler_view), 0).findViewById(R.id.content).performClick();
        Intent report = shadowOf(sign).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(5, report.getIntExtra("taskid", 0));
    }

    // ---- helpers --------------------------------------------------------------------------

    private RecyclerView types(MainActivity main) {
        // Finds the attached MessageFragment and returns its list. If the tab was never created,
        // it fails with an AssertionError.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no message tab");
    }

    /** Chooses the message tab and opens the type in the given row. */
    private NotificationActivity open(MainActivity main, int type) {
        // The tab is clicked again on every call, so open works whichever tab main shows at the
        // time.
        CommonTabLayout tabs = main.findViewById(R.id.tl_2);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        settle();
        row(types(main), type).performClick();
        return follow(main, NotificationActivity.class);
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    private static List<?> data(RecyclerView list) {
        // Reads the adapter's backing data rather than the laid-out children, so off-screen rows
        // count too.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The inspector's task notices on the server. */
    private int inbox(int pushtype) {
        int n = 0;
        // Only messages with userid 1 count, and only those of the given push type.
        for (Db.Msg m : server.db().messages) if (m.userid == 1 && m.pushtype == pushtype) n++;
        return n;
    }

    /** Schedules daily patrols of 人民路店 for the inspector on the next days (as the schedule screen sends it). */
    private void schedule(Activity activity, int days) {
        List<String> dates = new ArrayList<>();
        // The dates run from tomorrow onward, one per day, in LocalDate's yyyy-MM-dd text. For
        // example, days = 1 gives just tomorrow's date.
        for (int i = 1; i <= days; i++) dates.add(LocalDate.now().plusDays(i).toString());
        // The request is built by the same Parmas method the app uses.
        post(activity, Parmas.schedule(activity, 1, 1, Arrays.asList(1), dates, 1));
    }

    private void post(Activity activity, RequestParams params) {
        // A one-element array lets the anonymous listener hand its answer back to this method.
        final JSONObject[] answer = new JSONObject[1];
        HttpUtil.post(activity, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                answer[0] = json;
            }

            @Override
            public void onError(JSONObject json) {
                // An error answer becomes an AssertionError carrying the server's JSON.
                throw new AssertionError(json.toString());
            }
        });
        // settle lets the request complete before its answer is read. If onSuccess never ran,
        // answer[0] is still null and the next line throws NullPointerException.
        settle();
        assertEquals(200, answer[0].optInt("rst"));
    }
}
