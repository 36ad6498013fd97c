/*
 * Exercises the banquet-order screens end to end under Robolectric, logged in as the manager,
 * against a test server whose `Db` the tests read and sometimes edit between steps. Each test
 * opens the order list through `openOrders`, then follows started screens (filter, detail, pay,
 * scanner) and carries their results back with `returnResult`. The helpers read the list through
 * its `FamilyAdapter`. `spin` drives the wheel pickers with synthetic touches, `key` feeds text
 * one character at a time, and `scan` answers the scanner screen, so the app's own listeners and
 * filters run as they would for a user.
 */
package com.mirelio.patrolshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.maning.library.zxing.CaptureActivity;
import com.mirelio.patrolshop.activity.FamilyActivity;
import com.mirelio.patrolshop.activity.FamilyDetailActivity;
import com.mirelio.patrolshop.activity.FamilyPayActivity;
import com.mirelio.patrolshop.activity.FamilyScreenActivity;
import com.mirelio.patrolshop.activity.PersonPermissionActivity;
import com.mirelio.patrolshop.adapter.FamilyAdapter;
import com.mirelio.patrolshop.model.FamilyBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stub.server.Db;

/** Banquet orders (家宴): list, filter, detail and refund, tail payment; from the manager's login. */
public class FamilyTest extends AppTestBase {

    @Test
    public void listShowsTodayRefreshesPagesDialsAndOpensTheDetail() {
        FamilyActivity list = openOrders();
        // The first page holds 20 orders, and the "没有更多了" footer stays hidden while more pages may
        // follow.
        assertEquals(20, orders(list).size());
        assertEquals("订单号：FY1001", text(row(list, 0), R.id.orderNo));
        View noMore = find(list.findViewById(R.id.recycler_view), "没有更多了");
        assertEquals(View.GONE, noMore.getVisibility());

        // The list must be scrolled to its last row (index 19) before the pull-up, so that the
        // refresh view loads the next page. After the pull, 20 + 6 = 26 rows are loaded and the
        // footer becomes visible.
        View refresh = list.findViewById(R.id.refresh_view);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).scrollToPosition(19);
        settle();
        pull(refresh, false);
        assertEquals(26, orders(list).size());
        assertEquals(View.VISIBLE, noMore.getVisibility());
        // FY1005 appears on neither loaded page.
        for (FamilyBean o : orders(list)) assertFalse(o.getOrderNo().equals("FY1005"));

        // Changing the stored order on the server before pulling down shows that the refresh reads
        // the server again. The list drops back to the first 20 rows, and status 4 is shown as
        // 已退款.
        order("FY1001").status = 4;
        ((RecyclerView) list.findViewById(R.id.recycler_view)).scrollToPosition(0);
        settle();
        pull(refresh, true);
        assertEquals(20, orders(list).size());
        assertEquals("已退款", text(row(list, 0), R.id.orderstate));

        // The phone button starts `ACTION_DIAL`, not a direct call, with the order's stored number
        // as a `tel:` URI.
        row(list, 0).findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        row(list, 0).performClick();
        assertEquals("FY1001", text(follow(list, FamilyDetailActivity.class), R.id.orderNo));
    }

    @Test
    public void filterQueriesAndResetGoesBackToToday() {
        FamilyActivity list = openOrders();
        click(list, R.id.screen);
        FamilyScreenActivity screen = follow(list, FamilyScreenActivity.class);
        // The begin date defaults to today at midnight. `substring(0, 10)` keeps the date part of
        // the "yyyy-MM-dd HH:mm:ss" text, so later checks hold on any day.
        String today = text(screen, R.id.begindate).substring(0, 10);
        assertEquals(today + " 00:00:00", text(screen, R.id.begindate));
        click(screen, R.id.begindate);
        Dialog dates = ShadowDialog.getLatestDialog();
        // Twenty downward steps on the minute wheel move the begin time from 00:00:00 to 00:20:00.
        spin(dates.findViewById(R.id.minute), 20);
        dates.findViewById(R.id.next).performClick();
        assertEquals(today + " 00:20:00", text(screen, R.id.begindate));
        click(screen, R.id.customer);
        Dialog states = ShadowDialog.getLatestDialog();
        // The state picker reuses the `year` wheel id. One step down selects 已支付.
        spin(states.findViewById(R.id.year), 1);
        states.findViewById(R.id.next).performClick();
        assertEquals("已支付", text(screen, R.id.customer));
        type(screen, R.id.name, "女士");
        type(screen, R.id.mobile, "1390000000");
        type(screen, R.id.orderNo, "FY100");
        click(screen, R.id.query);
        returnResult(screen, list);
        // From 00:20 and paid: FY1001 only (FY1002 is 尾款, FY1003 refunded, FY2000… before 00:20).
        assertEquals(1, orders(list).size());
        assertEquals("FY1001", orders(list).get(0).getOrderNo());

        // Reopening the filter shows the previous values (name 女士). Changing only the name to 先生
        // therefore keeps the other conditions and matches no order.
        click(list, R.id.screen);
        screen = follow(list, FamilyScreenActivity.class);
        assertEquals("女士", text(screen, R.id.name));
        type(screen, R.id.name, "先生");
        click(screen, R.id.query);
        returnResult(screen, list);
        assertEquals(0, orders(list).size());

        click(list, R.id.screen);
        screen = follow(list, FamilyScreenActivity.class);
        // Reset clears every condition, so the list returns to the first 20 orders and the begin
        // date goes back to today's midnight.
        click(screen, R.id.reset);
        returnResult(screen, list);
        assertEquals(20, orders(list).size());
        click(list, R.id.screen);
        assertEquals(today + " 00:00:00", text(follow(list, FamilyScreenActivity.class), R.id.begindate));
    }

    @Test
    public void dateDialogsRefuseMoreThan90DaysAndShowBothDates() {
        FamilyActivity list = openOrders();
        click(list, R.id.screen);
        FamilyScreenActivity screen = follow(list, FamilyScreenActivity.class);
        String begin = text(screen, R.id.begindate);
        click(screen, R.id.begindate);
        Dialog dates = ShadowDialog.getLatestDialog();
        // One year back is more than 90 days before today. The dialog refuses it with a toast and
        // leaves the begin date as it was.
        spin(dates.findViewById(R.id.year), -1);
        dates.findViewById(R.id.next).performClick();
        assertEquals("仅支持查看90天的订单", lastToast());
        assertEquals(begin, text(screen, R.id.begindate));

        click(screen, R.id.enddate);
        dates = ShadowDialog.getLatestDialog();
        // The end-date dialog has a `begin` tab that switches it to the begin date. The 20 minute
        // steps therefore land on the begin field, not the end field.
        dates.findViewById(R.id.begin).performClick();
        spin(dates.findViewById(R.id.minute), 20);
        dates.findViewById(R.id.next).performClick();
        assertEquals(begin.substring(0, 10) + " 00:20:00", text(screen, R.id.begindate));
    }

    @Test
    public void detailShowsTheOrderAndRefundsAfterConfirmation() {
        FamilyActivity list = openOrders();
        // Row 1 is a tail-payment order (¥200.00). Its meal section is hidden, and its tail list
        // shows W1 as paid.
        row(list, 1).performClick();
        FamilyDetailActivity tail = follow(list, FamilyDetailActivity.class);
        assertEquals("尾款", text(tail, R.id.orderstate));
        assertEquals("￥200.00", text(tail, R.id.amount));
        assertEquals("婚宴尾款", text(tail, R.id.remarks));
        assertFalse(tail.findViewById(R.id.meallayout).isShown());
        View tailRow = row((RecyclerView) tail.findViewById(R.id.recycler_view2), 0);
        assertEquals("尾款单号：W1", text(tailRow, R.id.orderNo));
        assertEquals("支付成功", text(tailRow, R.id.status));

        row(list, 0).performClick();
        FamilyDetailActivity detail = follow(list, FamilyDetailActivity.class);
        assertEquals("人民路店二楼牡丹厅", text(detail, R.id.mealname));
        RecyclerView meals = detail.findViewById(R.id.recycler_view);
        assertEquals(2, meals.getAdapter().getItemCount());
        assertEquals("八宝鸭", text(row(meals, 0), R.id.name));
        assertEquals("￥3000.00", text(detail, R.id.amount));
        assertEquals("￥1000.00", text(detail, R.id.costAmount));
        assertEquals("已支付", text(detail, R.id.orderstate));
        assertEquals("寿宴，需要长寿面", text(detail, R.id.remarks));
        // The refund section stays hidden until the order has been refunded.
        assertFalse(detail.findViewById(R.id.refundlayout).isShown());

        // The confirmation shows the amount to be refunded. Cancelling must leave the stored
        // status at 2.
        click(detail, R.id.refund);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("￥3000.00", text(confirm, R.id.amount));
        confirm.findViewById(R.id.cancel).performClick();
        settle();
        assertEquals(2, order("FY1001").status);

        click(detail, R.id.refund);
        // The dialog's own `refund` button, which shares its id with the screen's button, performs
        // the refund. Afterwards the detail shows the refunded amount, and its refund button is
        // disabled so the order cannot be refunded twice.
        ShadowDialog.getLatestDialog().findViewById(R.id.refund).performClick();
        settle();
        assertEquals("退款成功", lastToast());
        assertEquals("已退款", text(detail, R.id.orderstate));
        assertTrue(detail.findViewById(R.id.refundlayout).isShown());
        assertEquals("￥3000.00", text(detail, R.id.returnAmount));
        assertFalse(detail.findViewById(R.id.refund).isEnabled());
        // Going back returns a result that updates the list row in place, without a pull.
        click(detail, R.id.left_view);
        returnResult(detail, list);
        assertEquals("已退款", text(row(list, 0), R.id.orderstate));
    }

    @Test
    public void tailPaymentFailsUnpaidThenSucceedsWhenAccepted() {
        FamilyActivity list = openOrders();
        row(list, 0).performClick();
        FamilyDetailActivity detail = follow(list, FamilyDetailActivity.class);
        click(detail, R.id.simbit);
        FamilyPayActivity pay = follow(detail, FamilyPayActivity.class);
        // With no amount entered, the pay button refuses with a toast.
        click(pay, R.id.button);
        assertEquals("金额输入有误", lastToast());
        // The input filter cuts "12.345" to 12.34, which is the amount later shown as paid.
        key(pay.findViewById(R.id.edit), "12.345");
        click(pay, R.id.button);

        // The server is not yet accepting tail payments, so the first scan ends in 支付失败. The
        // dialog's `pay` button then allows scanning again.
        scan(pay, "281234567890123456");
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", text(result, R.id.statetext));
        result.findViewById(R.id.pay).performClick();
        server.acceptTailPayments(true);
        scan(pay, "281234567890123456");
        // Success is reported only after the main looper's clock advances. Three one-second steps,
        // each followed by `settle`, are enough for the result dialog to switch to 支付成功.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        result = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", text(result, R.id.statetext));
        assertEquals("￥12.34", text(result, R.id.amount));
        result.findViewById(R.id.close).performClick();
        // Closing the success dialog finishes the pay screen with `RESULT_OK`. That result is what
        // makes the detail, and then the list, show the 12.34 tail payment.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        returnResult(pay, detail);
        assertEquals("尾款", text(detail, R.id.orderstate));
        assertEquals("￥12.34", text(row((RecyclerView) detail.findViewById(R.id.recycler_view2), 0), R.id.amount));
        click(detail, R.id.left_view);
        returnResult(detail, list);
        assertEquals("尾款", text(row(list, 0), R.id.orderstate));
        assertEquals("￥12.34", text(row(list, 0), R.id.amount));
    }

    @Test
    public void pendingPaymentIsNoLongerPolledOnceItsScreenIsClosed() {
        FamilyActivity list = openOrders();
        row(list, 0).performClick();
        FamilyDetailActivity detail = follow(list, FamilyDetailActivity.class);
        click(detail, R.id.simbit);
        // The pay screen is built through a controller rather than followed, so the test can drive
        // it to destroy. `setup()` runs it through create, start and resume.
        ActivityController<FamilyPayActivity> screen = Robolectric.buildActivity(FamilyPayActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        key(screen.get().findViewById(R.id.edit), "5");
        click(screen.get(), R.id.button);
        server.acceptTailPayments(true);
        scan(screen.get(), "281234567890123456");
        // The dialog count taken before the screen is destroyed must not grow over the next three
        // simulated seconds. A late success dialog would mean the payment was still being polled.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.pause().stop().destroy();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void amountKeepsTwoDecimalsUnderTheCeiling() {
        // The pay screen is launched directly with only an `orderNo` extra, because the amount
        // field's filters need no login or server state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyPayActivity.class).putExtra("orderNo", "FY1001");
        EditText edit = launch(FamilyPayActivity.class, intent).findViewById(R.id.edit);
        // Each expected text is what survives key by key. In "1.2.3" the second point is dropped,
        // giving 1.23. In ".5" a leading point is refused, giving 5. In "05.5" the 5 after a
        // leading 0 is refused, giving 0.5. In "100001" the sixth digit would pass 100000 and is
        // dropped, giving 10000. In "100000.5" the final 5 would exceed the ceiling, leaving
        // "100000.".
        String[][] cases = {{"12.345", "12.34"}, {"1.2.3", "1.23"}, {".5", "5"}, {"05.5", "0.5"},
                {"0.00", "0.0"}, {"100001", "10000"}, {"100000.5", "100000."}};
        for (String[] c : cases) {
            edit.setText("");
            key(edit, c[0]);
            // The typed input is passed as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], edit.getText().toString());
        }
        // a selection is replaced, a digit counts where the cursor is, and pasted points are refused
        edit.setText("12.34");
        // Replacing the "2" gives 15.34. Inserting "6" at index 3 would give a third decimal
        // (15.634), so that insert is refused.
        edit.getText().replace(1, 2, "5");
        edit.getText().insert(3, "6");
        assertEquals("15.34", edit.getText().toString());
        edit.setText("10000.5");
        // A leading 9 would make 910000.5, above the ceiling, so the text stays unchanged.
        edit.getText().insert(0, "9");
        assertEquals("10000.5", edit.getText().toString());
        edit.setText("");
        // "..." is refused entirely because a number cannot start with a point. "2." is accepted.
        // The chunk ".1" is refused because it brings a second point.
        edit.getText().append("...");
        edit.getText().append("2.");
        edit.getText().append(".1");
        assertEquals("2.", edit.getText().toString());
    }

    /** Logs the manager in and opens the orders through the role chooser's 家宴 tile. */
    private FamilyActivity openOrders() {
        Activity chooser = follow(login(MANAGER, PASSWORD), PersonPermissionActivity.class);
        View tile = first(chooser.getWindow().getDecorView(), TextView.class, "家宴");
        while (!tile.isClickable()) tile = (View) tile.getParent();
        tile.performClick();
        settle();
        return follow(chooser, FamilyActivity.class);
    }

    private static List<FamilyBean> orders(FamilyActivity list) {
        // Returns the adapter's own data list, so the assertions see exactly the rows the list is
        // bound to.
        return ((FamilyAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    private View row(Activity screen, int position) {
        return row((RecyclerView) screen.findViewById(R.id.recycler_view), position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Db.Order order(String orderNo) {
        // A missing order number fails the test with that number instead of returning null.
        for (Db.Order o : server.db().orders) if (o.orderNo.equals(orderNo)) return o;
        throw new AssertionError(orderNo);
    }

    /** The stand-in scanner: the customer's pay code typed in and confirmed. */
    private void scan(Activity pay, String code) {
        // The scanner screen is answered by filling its first text field and pressing 确定.
        // `returnResult` then hands the code back to the pay screen.
        CaptureActivity scanner = follow(pay, CaptureActivity.class);
        View root = scanner.getWindow().getDecorView();
        first(root, EditText.class, null).setText(code);
        first(root, Button.class, "确定").performClick();
        returnResult(scanner, pay);
    }

    /** Types key by key, so the field's input filters see each one. */
    private static void key(EditText edit, String keys) {
        // `append` goes through `Editable.replace`, which runs the field's `InputFilter`s on every
        // single character, unlike one `setText` of the whole string.
        for (char c : keys.toCharArray()) edit.getText().append(String.valueOf(c));
    }

    /** Taps the wheel row next to the centre once per step (down for steps > 0) and lets it settle. */
    private static void spin(View wheel, int steps) {
        // The touch point lies a fifth of the wheel's height below the centre for positive steps
        // and above it for negative ones. With zero steps the loop never runs.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + Math.signum(steps) * wheel.getHeight() / 5f;
        for (int i = 0; i < Math.abs(steps); i++) {
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            for (int frame = 0; frame < 20; frame++) { // no frames are drawn here: run them by hand
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // `computeScroll` advances the wheel's scroll animation by one frame after each 20
                // ms of looper time.
                wheel.computeScroll();
            }
        }
    }

    private static <T extends View> T first(View view, Class<T> cls, String text) {
        // A null `text` matches any view of the class. When a text is given, the view is cast to
        // `TextView`, so `cls` must be a `TextView` type. The search is depth-first in child order
        // and returns null when nothing matches.
        if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
