/*
 * Tests the report tab, the ranking and report-list screens, and the web reports against the stub
 * server. clickRow and rowText scroll a RecyclerView so the row is bound before it is clicked or
 * read. lastMonth and pick set the custom range dialog by calling each NumberPicker's change
 * listener through reflection, and clickText presses a dialog label. fragment() finds pager
 * fragments by class, ordered by tag. shows() and renderer() inspect ReportWebviewActivity's page
 * and title.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.patrolshop.activity.EverydayPreviewActivity;
import com.mirelio.patrolshop.activity.PersonPermissionActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.activity.RankingMeActivity;
import com.mirelio.patrolshop.activity.RankingPeopleActivity;
import com.mirelio.patrolshop.activity.RankingShopActivity;
import com.mirelio.patrolshop.activity.ReportActivity;
import com.mirelio.patrolshop.activity.ReportWebviewActivity;
import com.mirelio.patrolshop.fragment.ReportFragment;
import com.mirelio.patrolshop.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubWebView;

/** The report tab — menu, rankings, my counts, report lists and web reports. */
public class ReportTest extends AppTestBase {
    /** The seeded client whose only entry is the 甲方 report (no patrol profile). */
    private static final String CLIENT = "13800000006";

    /**
     * Captured once, so every date assertion in a run compares against the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void reportMenuShowsMyHeaderAndOpensEachScreenWithItsExtras() {
        MainActivity main = loginToMain();
        View tab = fragment(main, ReportFragment.class, 0).getView();
        View tree = tab.findViewById(R.id.treefragment);
        assertEquals("张巡检", text(tab, R.id.shopname));
        assertEquals(TODAY.toString(), text(tab, R.id.time));
        assertEquals("4", text(tab, R.id.cunts));
        RecyclerView grid = tab.findViewById(R.id.recycler_view);
        assertEquals(1 + 3 * 5, grid.getAdapter().getItemCount());

        clickRow(grid, 2);
        // peek leaves the intent queued, so follow can still start the screen afterwards.
        Intent shop = shadowOf(main).peekNextStartedActivity();
        assertEquals(Arrays.asList(1, 2), shop.getSerializableExtra("list"));
        assertEquals(2, shop.getIntExtra("by", 0));
        assertEquals("高排名餐厅", text(follow(main, RankingShopActivity.class), R.id.middle_view));

        clickRow(grid, 15);
        Intent people = shadowOf(main).peekNextStartedActivity();
        assertEquals(Arrays.asList(4), people.getSerializableExtra("list"));
        assertEquals(1, people.getIntExtra("by", 0));
        assertEquals("低排名项目经理", text(follow(main, RankingPeopleActivity.class), R.id.middle_view));

        // The header block opens the user's own counts screen.
        tree.performClick();
        assertEquals("张巡检", text(follow(main, RankingMeActivity.class), R.id.middle_view));
    }

    @Test
    public void peopleRankingFollowsTheDateViewAndOpensTheInspectorsReports() throws Exception {
        RankingPeopleActivity people = openTile(loginToMain(), 4, RankingPeopleActivity.class);
        assertEquals(YearMonth.now().toString(), text(people, R.id.date));
        click(people, R.id.button3);
        assertEquals(String.valueOf(TODAY.getYear()), text(people, R.id.date));

        lastMonth(people);
        assertEquals(TODAY.minusDays(30) + "至" + TODAY, text(people, R.id.date));
        // the range reopened from its text and cancelled stays a range, without arrows
        click(people, R.id.date);
        clickText(ShadowDialog.getLatestDialog(), "取消");
        assertEquals(View.INVISIBLE, people.findViewById(R.id.pMonth).getVisibility());
        RecyclerView list = people.findViewById(R.id.recycler_view);
        // Rows show rank, name and patrol count. Row 0's footer totals them: 3 people, 43 + 4 + 0
        // = 47 patrols.
        assertEquals(Arrays.asList("1 赵督导 巡店43次", "2 张巡检 巡店4次", "3 孙新人 巡店0次"), rowTexts(list, R.id.rank, R.id.address, R.id.mark));
        assertEquals("共3人，巡店47次", rowText(list, 0, R.id.counts));

        clickRow(list, 1);
        Intent reports = shadowOf(people).peekNextStartedActivity();
        // The inspector in row 1 opens their reports with their user id and the range's begin
        // date.
        assertEquals(1, reports.getIntExtra("chkuserid", 0));
        assertEquals(TODAY.minusDays(30).toString(), reports.getStringExtra("bdate"));
        assertTrue(reports.getBooleanExtra("isVshopname", false));
        assertEquals("巡检员报告", text(follow(people, ReportActivity.class), R.id.middle_view));
    }

    @Test
    public void shopRankingTabsRankByPassRateAndScoreOrNot() throws Exception {
        RankingShopActivity shops = openTile(loginToMain(), 2, RankingShopActivity.class);
        // The period button's label depends on the tab.
        assertEquals("日", text(shops, R.id.button2));
        lastMonth(shops);
        RecyclerView rate = tabList(shops, 0);
        assertEquals(Arrays.asList("1 解放路店 通过率100%", "2 中山路店 通过率98%"), rowTexts(rate, R.id.rank, R.id.address, R.id.mark));
        clickRow(rate, 0);
        Intent reports = shadowOf(shops).peekNextStartedActivity();
        assertEquals(2, reports.getIntExtra("shopid", 0));
        assertEquals(1, reports.getIntExtra("type", 0));
        assertEquals(Arrays.asList(1, 2), reports.getSerializableExtra("roleid"));
        assertEquals("餐厅报告", text(follow(shops, ReportActivity.class), R.id.middle_view));

        page(shops, 1);
        assertEquals("季", text(shops, R.id.button2));
        lastMonth(shops);
        List<String> score = rowTexts(tabList(shops, 1), R.id.rank, R.id.address, R.id.mark);
        assertEquals(3, score.size());
        assertTrue(score.get(0), score.get(0).startsWith("1 ") && score.get(0).contains("平均得分"));

        page(shops, 2);
        lastMonth(shops);
        RecyclerView none = tabList(shops, 2);
        assertEquals(Arrays.asList("人民路店 巡店2次", "解放路店 巡店23次", "中山路店 巡店22次"), rowTexts(none, R.id.address, R.id.mark));
        // The rank view is hidden, not just left empty.
        assertEquals(View.GONE, none.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rank).getVisibility());
        clickRow(none, 0);
        assertNull(shadowOf(shops).getNextStartedActivity());
    }

    @Test
    public void myCountsShowPatrolsByMeAndOfMyShops() throws Exception {
        // This account goes straight from login to MainActivity.
        MainActivity main = follow(login("13800000003", PASSWORD), MainActivity.class);
        fragment(main, ReportFragment.class, 0).getView().findViewById(R.id.treefragment).performClick();
        RankingMeActivity me = follow(main, RankingMeActivity.class);
        assertEquals("王店长", text(me, R.id.middle_view));
        lastMonth(me);
        // Tab 0 has no patrols by this user in the range.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) tabList(me, 0).getAdapter()).getData().size());

        page(me, 1);
        lastMonth(me);
        RecyclerView ofMe = tabList(me, 1);
        // Rows show shop, count and inspector. The footer total 2 + 1 + 1 + 22 + 21 = 47 matches.
        assertEquals(Arrays.asList("人民路店 2次 张巡检", "解放路店 1次 张巡检", "中山路店 1次 张巡检", "解放路店 22次 赵督导",
                "中山路店 21次 赵督导"), rowTexts(ofMe, R.id.address, R.id.mark, R.id.cname));
        assertEquals("被巡47次", rowText(ofMe, 0, R.id.counts));
        clickRow(ofMe, 3);
        Intent reports = shadowOf(me).peekNextStartedActivity();
        // Row 3 opens that inspector's reports at that shop, titled with the shop name.
        assertEquals(4, reports.getIntExtra("chkuserid", 0));
        assertEquals(2, reports.getIntExtra("shopid", 0));
        ReportActivity list = follow(me, ReportActivity.class);
        assertEquals("解放路店", text(list, R.id.middle_view));
        assertEquals("赵督导", rowText((RecyclerView) list.findViewById(R.id.recycler_view), 0, R.id.reportName));

        // each tab keeps its own period: last year on this tab, then the other tab and back
        click(me, R.id.button3);
        // pMonth steps the year view back one year. Leaving tab 1 and returning must keep that
        // year.
        click(me, R.id.pMonth);
        page(me, 0);
        page(me, 1);
        assertEquals(String.valueOf(TODAY.getYear() - 1), text(me, R.id.date));
    }

    @Test
    public void reportListPagesFiltersByDateAndOpensPreviews() throws Exception {
        RankingPeopleActivity people = openTile(loginToMain(), 4, RankingPeopleActivity.class);
        lastMonth(people);
        clickRow((RecyclerView) people.findViewById(R.id.recycler_view), 0);
        ReportActivity reports = follow(people, ReportActivity.class);
        assertEquals(TODAY.minusDays(30).toString(), text(reports, R.id.begin));
        assertEquals(TODAY.toString(), text(reports, R.id.end));
        RecyclerView list = reports.findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        // newest first: the regular patrol of 中山路店 (no rectification), then daily ones of 解放路店
        int[] columns = {R.id.reportName, R.id.status, R.id.tv_innocuous, R.id.tv_normal, R.id.tv_terrible, R.id.tv_score};
        assertEquals("中山路店 无整改 0 1 0 0", rowText(list, 0, columns));
        // Empty fields add nothing but their separating space, hence the doubled spaces.
        assertEquals("解放路店  4 0  ", rowText(list, 1, columns));
        // Each scroll to the bottom loads the next page, 20 → 40 → 43. The third scroll adds
        // nothing because no more reports exist.
        for (int page : new int[]{40, 43, 43}) {
            list.scrollBy(0, 100000);
            settle();
            assertEquals(page, list.getAdapter().getItemCount());
        }

        clickRow(list, 1);
        assertEquals(EverydayPreviewActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());

        // A begin after the end is refused with a toast and keeps the dialog open. A valid
        // four-day range then leaves one report.
        reports.findViewById(R.id.begin).performClick();
        pick(0, TODAY);
        pick(1, TODAY.minusDays(1));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("开始时间不能大于结束时间", lastToast());
        pick(0, TODAY.minusDays(4));
        pick(1, TODAY);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        settle();
        assertEquals(TODAY.minusDays(4).toString(), text(reports, R.id.begin));
        assertEquals(Arrays.asList("中山路店"), rowTexts(list, R.id.reportName));
        clickRow(list, 0);
        Intent preview = shadowOf(reports).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens in preview mode.
        assertTrue(preview.getBooleanExtra("isPreView", false));
    }

    @Test
    public void agreementLinkShowsThePagesTitleAndClosesTheDialog() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.agreement_textview);
        ReportWebviewActivity terms = follow(login, ReportWebviewActivity.class);
        shows(terms, "用户协议与免责声明");
        // an alert of the page is answered, so the page's script goes on
        WebView page = terms.findViewById(R.id.web);
        boolean[] answered = {false};
        // The lambda is the JsResult's receiver. Handling the alert must return true and complete
        // the result.
        assertTrue(shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(), "提示", new JsResult(r -> answered[0] = true)));
        assertTrue(answered[0]);
        assertEquals("返回主页", text(terms, R.id.right_view));
        // The right button closes the agreement screen.
        click(terms, R.id.right_view);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void reportTilesShowTheComputedReportsAndGoBackThroughTheirLinks() {
        PersonPermissionActivity roles = follow(login(MANAGER, PASSWORD), PersonPermissionActivity.class);
        clickRow((RecyclerView) roles.findViewById(R.id.recycler_view), 0);
        ReportWebviewActivity web = follow(roles, ReportWebviewActivity.class);
        shows(web, "甲方报表");
        WebView page = web.findViewById(R.id.web);
        View back = web.findViewById(R.id.left_image);
        assertEquals(View.GONE, back.getVisibility());
        // Pulls the link and the patrol count from the 人民路店 row of the rendered HTML.
        Matcher row = Pattern.compile("href=\"([^\"]+)\">人民路店</a></td><td>(\\d+)").matcher(renderer(web).html());
        assertTrue(row.find());
        // The page's count must equal the shop's non-deleted tasks with status 3 or above, as
        // stored by the server.
        long patrols = server.db().tasks.stream().filter(t -> t.shopid == 1 && t.status >= 3 && !t.deleted).count();
        assertEquals(patrols, Long.parseLong(row.group(2)));

        // Following a link shows the back arrow. Going back hides it again and returns to the
        // client page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, row.group(1));
        shows(web, "人民路店");
        waitFor("the back arrow", () -> back.getVisibility() == View.VISIBLE);
        click(web, R.id.left_view);
        waitFor("the top page", () -> back.getVisibility() == View.GONE);
        assertTrue(page.getUrl().contains("/h5/client"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, row.group(1));
        waitFor("the back arrow", () -> back.getVisibility() == View.VISIBLE);
        // The first back key goes back within the page and keeps the screen. The second back key,
        // at the top page, finishes it.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the top page", () -> back.getVisibility() == View.GONE);
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        // a page that can't be had (no such user) is reported
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/h5/shop?tokenid=none");
        waitFor("the error", () -> "网络繁忙".equals(lastToast()));

        // Role row 2 opens a shop's own report, which starts as a top page with no back arrow.
        clickRow((RecyclerView) roles.findViewById(R.id.recycler_view), 2);
        ReportWebviewActivity shop = follow(roles, ReportWebviewActivity.class);
        shows(shop, "人民路店");
        assertEquals(View.GONE, shop.findViewById(R.id.left_image).getVisibility());
    }

    @Test
    public void aReportOnlyLoginOpensItsReportWhoseLogoutLeadsToTheLogin() {
        LoginActivity login = login(CLIENT, PASSWORD);
        // A client login finishes the login screen and opens the client report directly.
        assertTrue(login.isFinishing());
        ReportWebviewActivity web = follow(login, ReportWebviewActivity.class);
        shows(web, "甲方报表");
        // This client's report leaves out 中山路店.
        assertFalse(renderer(web).html().contains("中山路店"));
        assertEquals("注销", text(web, R.id.right_view));
        // Logging out asks for confirmation, then returns to the login.
        click(web, R.id.right_view);
        tapInDialog("确定");
        follow(web, LoginActivity.class);
    }

    // ---- helpers --------------------------------------------------------------------------

    private <T extends Activity> T openTile(MainActivity main, int position, Class<T> cls) {
        // Clicks the tile at the position in the report tab's grid, then follows the screen it
        // starts.
        clickRow((RecyclerView) fragment(main, ReportFragment.class, 0).getView().findViewById(R.id.recycler_view), position);
        return follow(main, cls);
    }

    /** The index-th fragment of the class (in the order of the pager's pages). */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls, int index) {
        // Collects every attached fragment of the class, then sorts them by tag, which every
        // matched fragment must have. Tags are compared as strings.
        List<T> all = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) all.add(cls.cast(f));
        }
        all.sort((a, b) -> a.getTag().compareTo(b.getTag()));
        return all.get(index);
    }

    private static RecyclerView tabList(FragmentActivity activity, int tab) {
        // Fragment.class matches all fragments, so the tab index counts among every attached
        // fragment in tag order.
        return fragment(activity, Fragment.class, tab).getView().findViewById(R.id.recycler_view);
    }

    /** The renderer stand-in behind the screen's WebView. */
    private static StubWebView renderer(Activity web) {
        // The WebView's shadow is cast to StubWebView, which holds the HTML it was given.
        return Shadow.extract(web.findViewById(R.id.web));
    }

    /** Waits until the web screen's header shows the title and no dialog is showing. */
    private void shows(ReportWebviewActivity web, String title) {
        // Waits for the title and also for no showing dialog, so later reads see the loaded page.
        waitFor(title, () -> title.equals(text(web, R.id.middle_view))
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private void clickRow(RecyclerView list, int position) {
        // Scrolling first makes the holder exist, and settle lays it out. An unbound position
        // would give a null holder.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Each row's texts of the given views, joined by spaces. */
    private List<String> rowTexts(RecyclerView list, int... ids) {
        List<String> out = new ArrayList<>();
        // Counts rows from the adapter's data, so rows not yet on screen are read too.
        for (int i = 0; i < ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size(); i++) out.add(rowText(list, i, ids));
        return out;
    }

    private String rowText(RecyclerView list, int position, int... ids) {
        list.scrollToPosition(position);
        settle();
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(list.findViewHolderForAdapterPosition(position).itemView, id));
        return String.join(" ", texts);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the custom range "the last 30 days" on the screen's DateView. */
    private void lastMonth(Activity activity) throws Exception {
        // button4 opens the custom range dialog.
        activity.findViewById(R.id.button4).performClick();
        pick(0, TODAY.minusDays(30));
        pick(1, TODAY);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        settle();
    }

    private void page(Activity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        settle();
    }

    /** Turns the year, month and day wheels of the open range dialog's row (0 begin, 1 end). */
    private void pick(int row, LocalDate date) throws Exception {
        // Wheels are gathered in depth-first view order. Each range row contributes five pickers,
        // the first three being year, month and day. For example, the end row's day is index 1 * 5
        // + 2 = 7.
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        // NumberPicker.setValue does not notify the listener, so the private listener is read and
        // called directly. The wheel's own value stays as it was.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        int[] value = {date.getYear(), date.getMonthValue(), date.getDayOfMonth()};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = wheels.get(row * 5 + i);
            ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, wheel.getValue(), value[i]);
        }
    }

    /**
     * Presses the first TextView, buttons included, whose text equals the label. If none matches,
     * it fails.
     */
    private void clickText(Dialog dialog, String label) {
        List<TextView> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TextView.class, texts);
        for (TextView t : texts) {
            if (label.contentEquals(t.getText())) {
                t.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /**
     * Walks the tree parent-first, adding every view of the class.
     */
    private static <V extends View> void collect(View view, Class<V> cls, List<V> out) {
        if (cls.isInstance(view)) out.add(cls.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), cls, out);
        }
    }
}
