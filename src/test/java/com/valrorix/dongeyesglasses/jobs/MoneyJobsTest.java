/*
 * Checks the balance, withdraw, online-recharge and recharge-record screens for a user registered
 * and completed through AccountJobsTest's helpers, logging in from the app's start each time. It
 * does not extend LoggedInUser; it sets the static AccountJobsTest.server before each test and
 * stops it after, and changes the server's user object directly to set up or change state, even
 * while a screen is open. Amounts are kept in cents on the server and shown on screen as yuan with
 * two decimals.
 */
package com.valrorix.dongeyesglasses.jobs;

import static com.valrorix.dongeyesglasses.TestServer.until;
import static com.valrorix.dongeyesglasses.jobs.AccountJobsTest.PHONE;
import static com.valrorix.dongeyesglasses.jobs.AccountJobsTest.click;
import static com.valrorix.dongeyesglasses.jobs.AccountJobsTest.next;
import static com.valrorix.dongeyesglasses.jobs.AccountJobsTest.string;
import static com.valrorix.dongeyesglasses.jobs.AccountJobsTest.type;
import static com.valrorix.dongeyesglasses.jobs.LoggedInUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.TestServer;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.usercenter.MyBalanceActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.RechargeOnlineActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.RechargeRecordActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.WithdrawActivity;
import com.valrorix.dongeyesglasses.view.widget.UsageRecordDataTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

import server.Store;

/** The money jobs (balance and flow, withdraw, recharge online, recharge record) of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    private Store.User user;
    private MainActivity2 main;

    @Before
    public void logIn() {
        // Assigned before registered and complete are called; the id returned by complete is the
        // key of the user in the store.
        AccountJobsTest.server = TestServer.start();
        user = AccountJobsTest.server.store.users.get(AccountJobsTest.complete(AccountJobsTest.registered(PHONE, "secret1")));
    }

    @After
    public void stopServer() {
        AccountJobsTest.server.stop();
    }

    @Test
    public void myBalanceShowsTheBalanceAndTheFlowInThreeTabs() {
        // 12345 cents is shown as 123.45.
        user.balanceCents = 12345;
        user.flows.add(flow(1, 15000, "活动奖励"));
        user.flows.add(flow(2, 2655, "提现至银行卡尾号2233"));
        MyBalanceActivity balance = (MyBalanceActivity) grid(6);
        // The withdraw button turning enabled marks the balance reply as arrived.
        until(() -> balance.findViewById(R.id.withdrawBtn).isEnabled());
        assertEquals("123.45", text(balance, R.id.balanceDataTV));

        ListView list = balance.findViewById(R.id.rv_balance_record);
        until(() -> list.getAdapter() != null);
        // Row 0 is the flow added last: type 2 is spending, shown as -26.55 from 2655 cents in the
        // out colour, and type 1 is income, shown as +150.00 from 15000 cents in pink.
        assertEquals("-26.55", amount(list, 0).getText().toString());
        assertEquals(color(R.color.colorOutBalanced), amount(list, 0).getCurrentTextColor());
        assertEquals("+150.00", amount(list, 1).getText().toString());
        assertEquals(color(R.color.colorChartPink), amount(list, 1).getCurrentTextColor());
        // The income tab keeps only type-1 flows and the expenditure tab only type-2 ones, so each
        // shows one row here.
        click(balance, R.id.rb_balance_income);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("+150.00", amount(list, 0).getText().toString());
        click(balance, R.id.rb_balance_expenditure);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("-26.55", amount(list, 0).getText().toString());
    }

    @Test
    public void withdrawTheBalanceToACard() {
        user.balanceCents = 10000;
        WithdrawActivity withdraw = withdrawScreen();
        // 10000 cents is shown as 100.00.
        assertEquals("100.00", text(withdraw, R.id.moneyTV));
        type(withdraw, R.id.nameET, "王小明");
        type(withdraw, R.id.codeET, "6222020200112233");
        type(withdraw, R.id.phoneET, PHONE);
        click(withdraw, R.id.submitBtn);
        until(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.findViewById(R.id.submitBtn).isClickable());
        // A successful withdrawal takes the whole balance, adds one type-2 flow for the amount,
        // and its remark names the card's last four digits, 2233 from the number typed.
        assertEquals(0, user.balanceCents);
        assertEquals(1, user.flows.size());
        assertEquals(2, user.flows.get(0).flowType);
        assertEquals(10000, user.flows.get(0).cents);
        assertEquals("提现至银行卡尾号2233", user.flows.get(0).remark);
    }

    @Test
    public void rechargeOnlineShowsThePayInformationAndTheUserStaysUnpaid() {
        View centre = AccountJobsTest.userCenter(main = AccountJobsTest.mainScreen(PHONE, "secret1")).getView();
        TextView membership = centre.findViewById(R.id.goToBuyBtn);
        assertEquals(string(R.string.text_handling_membership), membership.getText().toString());
        GridView grid = centre.findViewById(R.id.userGridView);
        // Cell 7 opens RechargeOnlineActivity; only the queued intent is checked here, and the
        // membership button then opens the same screen for real.
        grid.performItemClick(null, 7, 7);
        assertEquals(RechargeOnlineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        membership.performClick();
        RechargeOnlineActivity recharge = (RechargeOnlineActivity) next(main);
        // The pay information appears only after the server answers, and contains the 99.00 total.
        until(() -> text(recharge, R.id.payInfoTV).startsWith("out_trade_no="));
        assertTrue(text(recharge, R.id.payInfoTV).contains("total_amount=99.00"));
        assertEquals(1, user.orders.size());
        // An order is created but stays unpaid, so the user is not a member.
        assertNull(user.orders.get(0).payTime);
        assertFalse(user.member());
    }

    @Test
    public void rechargeRecordListsTheUsersPaidOrders() {
        Store.Order paid = new Store.Order();
        paid.orderNum = "20260101120000" + user.userId + "1";
        paid.content = "VIP会员 30天 ¥99.00";
        paid.createTime = paid.payTime = LocalDateTime.of(2026, 1, 1, 12, 0, 5);
        paid.cents = 9900;
        user.orders.add(paid);
        RechargeOnlineActivity recharge = (RechargeOnlineActivity) grid(7);
        RechargeRecordActivity record = (RechargeRecordActivity) next(click(recharge, R.id.rechargeRecordBtn));
        until(() -> record.findViewById(R.id.recordLayout).getVisibility() == View.VISIBLE);

        UsageRecordDataTable table = record.findViewById(R.id.dataTable);
        // Two children: the header row and one row for the paid order.
        assertEquals(2, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(1);
        assertEquals(paid.orderNum, ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(paid.content, ((TextView) row.getChildAt(1)).getText().toString());
        // The order's time is shown to the second in the table's third column.
        assertEquals("2026-01-01 12:00:05", ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, record.findViewById(R.id.warningTV).getVisibility());
    }

    @Test
    public void withdrawChecksItsFieldsAndTheServerRefusesMoreThanTheBalance() {
        user.balanceCents = 10000;
        WithdrawActivity withdraw = withdrawScreen();
        click(withdraw, R.id.submitBtn);
        // Submitting with empty fields gives the complete-all tip; a five-digit phone gives the
        // wrong-number tip.
        assertEquals(string(R.string.text_complete_tip), ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.nameET, "王小明");
        type(withdraw, R.id.codeET, "6222020200112233");
        type(withdraw, R.id.phoneET, "12345");
        click(withdraw, R.id.submitBtn);
        assertEquals(string(R.string.text_tips_error_number), ShadowToast.getTextOfLatestToast());

        // The amount sent stays 100.00, more than the 4000 cents left, so the server refuses; the
        // button becomes clickable again and neither balance nor flows change.
        user.balanceCents = 4000; // spent elsewhere while the screen still shows 100.00
        type(withdraw, R.id.phoneET, PHONE);
        click(withdraw, R.id.submitBtn);
        until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(withdraw.findViewById(R.id.submitBtn).isClickable());
        assertEquals(4000, user.balanceCents);
        assertTrue(user.flows.isEmpty());

        // Built with no intent, the screen has no amount from the balance screen, and that check
        // comes before the empty-field check.
        WithdrawActivity nothing = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        click(nothing, R.id.submitBtn);
        assertEquals(string(R.string.text_withdraw_tips), ShadowToast.getTextOfLatestToast());
    }

    /** Logs in from the app's start and opens the user centre's grid item. */
    private Activity grid(int position) {
        // Each call logs in again from the app's start and replaces main.
        main = AccountJobsTest.mainScreen(PHONE, "secret1");
        GridView grid = AccountJobsTest.userCenter(main).getView().findViewById(R.id.userGridView);
        grid.performItemClick(null, position, position);
        return next(main);
    }

    private WithdrawActivity withdrawScreen() {
        Activity balance = grid(6);
        until(() -> balance.findViewById(R.id.withdrawBtn).isEnabled());
        return (WithdrawActivity) next(click(balance, R.id.withdrawBtn));
    }

    private static Store.Flow flow(int type, long cents, String remark) {
        Store.Flow flow = new Store.Flow();
        flow.flowType = type;
        flow.cents = cents;
        flow.remark = remark;
        flow.time = LocalDateTime.now();
        return flow;
    }

    /**
     * Builds the row view straight from the adapter with no view to reuse, so the check does not
     * depend on the list's layout.
     */
    private static TextView amount(ListView list, int row) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(row, null, list).findViewById(R.id.numberTV);
    }

    /**
     * Resolved to an int so it can be compared with getCurrentTextColor.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }
}
