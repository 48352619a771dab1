/*
 * Drives the experience money, asset, income and bill screens through a Phone rule and checks each
 * screen's text against the user kept in the backend store. Each test first arranges a user with
 * loggedIn. That can add a card, balances, an investment and seven dated records before the app
 * launches, so every later screen loads from that state. Tests move by clicks, read list rows
 * through row and text, and change filters with filter, pickLastMonth and wheel. Some tests change
 * the store partway through, or replace a backend endpoint, to shape what a screen loads next.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.activities.BillDetailsActivity;
import com.obvonix.xylc.activities.ExperienceMoneyRollInActivity;
import com.obvonix.xylc.activities.ExperienceMoneySucceedActivity;
import com.obvonix.xylc.activities.IncomeDetailActivity;
import com.obvonix.xylc.activities.MyAssetActivity;
import com.obvonix.xylc.activities.TotalIncomeActivity;
import com.obvonix.xylc.activities.TyjDetailsActivity;
import com.obvonix.xylc.server.Store;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.server.XybApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/** Experience money rolled into Xybaby, my assets, total income, the income detail and the bills. */
@RunWith(RobolectricTestRunner.class)
public class AssetTest {

    /**
     * JUnit makes a new test instance for every test, so each test gets its own Phone and store,
     * and no user or record carries over.
     */
    @Rule
    public Phone phone = new Phone();

    @Test
    public void rollExperienceMoneyIntoXybaby() {
        // A user with a card and no records, whose gift of experience money is the only entry on
        // the experience money page.
        User user = loggedIn(false);
        phone.click(R.id.layout_experience);
        phone.front(TyjDetailsActivity.class);
        phone.click(R.id.exp_roll_tv);
        phone.front(ExperienceMoneyRollInActivity.class);
        assertEquals("4.5%", phone.text(R.id.year_rate_tv));
        assertEquals("3.33", phone.text(R.id.seven_benifit_tv));
        // The first click unchecks the agreement, which must disable next; the second checks it
        // again so the roll-in can go on.
        phone.click(R.id.checkbox_protocol);
        assertFalse(phone.view(R.id.btn_next).isEnabled());
        phone.click(R.id.checkbox_protocol);
        phone.click(R.id.btn_next);
        phone.front(ExperienceMoneySucceedActivity.class);
        // All 8,888 moves at once: nothing is left usable, all of it sits in Xybaby, and the user
        // is marked as having bought.
        assertEquals("8,888.00", phone.text(R.id.top_experience_money_tv));
        assertEquals(0, user.usableExpMoney, 0.001);
        assertEquals(8888, user.xybExpMoney, 0.001);
        assertTrue(user.tyjPurchased);

        phone.back();
        phone.front(TyjDetailsActivity.class);
        // Position 0 holds the balance and 1 the month header, so the newest entry, the roll-in,
        // is at 2 above the gift at 3.
        assertEquals("0.00", phone.text(R.id.tv_experience));
        ExpandableListView list = phone.view(R.id.pullable_Expandable_ListView);
        assertEquals("体验金转入咸鱼宝", text(list, 2, R.id.child_type));
        assertEquals("-8,888.00", text(list, 2, R.id.child_money));
        assertEquals("赠送体验金", text(list, 3, R.id.child_type));

        // 88 more, given 31 days ago and not rolled in, expires at the next close; the money rolled
        // in earns three days at the Xybaby rate, paid to the balance, and is then taken back
        user.usableExpMoney = 88;
        user.expRecord(1, 88);
        // Setting the time 31 days back places this record past expiry for the day closes that
        // follow.
        user.expRecords.get(user.expRecords.size() - 1).put("optTime", Store.format(new Date(System.currentTimeMillis() - 31 * 24 * 3600000L)));
        // Four day closes; the asserts below expect 3.33 in the balance, which is 3 × 1.11, and
        // nothing left in either experience money field.
        for (int day = 0; day < 4; day++) {
            XybApi.closeDay(phone.backend.store);
        }
        assertEquals(3.33, user.availableMoney, 0.001);
        assertEquals(0, user.xybExpMoney, 0.001);
        assertEquals(0, user.usableExpMoney, 0.001);
        // The third tab of the first filter group lists expiry rows, and with it the top figure
        // reads 88.00, the amount that expired.
        filter(R.id.first_group, R.id.third_tv);
        assertEquals("88.00", phone.text(R.id.tv_experience));
        assertEquals("体验金过期", text(list, 2, R.id.child_type));

        phone.back();
        phone.click(R.id.layout_xybaby);
        phone.click(R.id.record_tv);
        // The Xybaby records, filtered by the second group's second tab: five rows, with the
        // 8,888.00 taken back first and an income of 1.11 after it.
        filter(R.id.second_group, R.id.second_tv);
        list = phone.view(R.id.pullable_Expandable_ListView);
        assertEquals(5, list.getCount());
        assertEquals("扣减体验金", text(list, 1, R.id.child_type));
        assertEquals("-8,888.00元", text(list, 1, R.id.child_money));
        assertEquals("体验金收益", text(list, 2, R.id.child_type));
        assertEquals("+1.11元", text(list, 2, R.id.child_money));

        phone.back();
        phone.back();
        phone.click(R.id.total_income_tv);
        phone.front(TotalIncomeActivity.class);
        // The Xybaby income total is 3.33. The income detail's third tab then has four rows, a
        // header and three incomes of 1.11.
        assertEquals("3.33", phone.text(R.id.xybaby_tv));
        phone.click(R.id.right_tv);
        filter(R.id.first_group, R.id.third_tv);
        list = phone.view(R.id.pullable_Expandable_ListView);
        assertEquals(4, list.getCount());
        assertEquals("体验金收益", text(list, 1, R.id.income_title));
        assertEquals("+1.11元", text(list, 1, R.id.money_tv));
    }

    @Test
    public void myAssetsAndTotalIncomeAddUpToTheAccount() {
        // Worked sum for the figures below: 2,010 available + 5,020 in Xybaby + 2,000 invested =
        // 9,030.
        loggedIn(true);
        phone.click(R.id.total_money_tv);
        phone.front(MyAssetActivity.class);
        assertEquals("9,030.00", phone.text(R.id.total_money_tv));
        assertEquals("2,010.00", phone.text(R.id.tv_availavle_money));
        assertEquals("5,020.00", phone.text(R.id.xybaby_tv));
        assertEquals("2,000.00", phone.text(R.id.xydingqi_tv));
        // The pie's dataMap is read by reflection. The shares are 2000/9030 ≈ 0.2215 and 5020/9030
        // ≈ 0.5559; within a tolerance of 0.0001 the expected values are those shares rounded to
        // three places.
        Map<String, Float> pie = ReflectionHelpers.getField(phone.view(R.id.pie), "dataMap");
        assertEquals(0.221f, pie.get("xydq"), 0.0001f);
        assertEquals(0.556f, pie.get("xyhq"), 0.0001f);

        phone.back();
        phone.click(R.id.total_income_tv);
        phone.front(TotalIncomeActivity.class);
        // Only the two records passed true count as income: 20 from Xybaby plus a 10 coupon
        // reward, 30 in all, with nothing from the fixed term.
        assertEquals("30.00", phone.text(R.id.total_money_tv));
        assertEquals("20.00", phone.text(R.id.xybaby_tv));
        assertEquals("10.00", phone.text(R.id.reward_tv));
        assertEquals("0.00", phone.text(R.id.xydingqi_tv));
    }

    @Test
    public void incomeDetailListsEachMonthsIncomeAndFiltersByKind() {
        // Income only: this month's header and coupon are at 0 and 1, and last month's header and
        // Xybaby income are at 2 and 3.
        loggedIn(true);
        phone.click(R.id.total_income_tv);
        phone.click(R.id.right_tv);
        phone.front(IncomeDetailActivity.class);
        ExpandableListView list = phone.view(R.id.pullable_Expandable_ListView);
        assertEquals(month(0), text(list, 0, R.id.group_title));
        assertEquals("优惠券奖励", text(list, 1, R.id.income_title));
        assertEquals("+10.00元", text(list, 1, R.id.money_tv));
        assertEquals(month(-1), text(list, 2, R.id.group_title));
        assertEquals("咸鱼宝收益", text(list, 3, R.id.income_title));

        // The second tab keeps the Xybaby income alone, leaving its month header and the +20.00
        // row.
        filter(R.id.first_group, R.id.second_tv);
        assertEquals(2, list.getCount());
        assertEquals("+20.00元", text(list, 1, R.id.money_tv));
    }

    @Test
    public void billsByMonthFilteredByTypeAndByMonth() {
        loggedIn(true);
        phone.click(R.id.total_money_tv);
        phone.click(R.id.right_tv);
        phone.front(BillDetailsActivity.class);
        ExpandableListView list = phone.view(R.id.pullable_Expandable_ListView);
        // Nine rows are the two month headers and the seven records, newest first. This month's
        // three records fill 1 to 3, and last month's header is at 4.
        assertEquals(9, list.getCount());
        assertEquals(month(0), text(list, 0, R.id.group_title));
        assertEquals("优惠券奖励", text(list, 1, R.id.child_type));
        assertEquals("-1,000.00元", text(list, 2, R.id.child_money));
        assertEquals(month(-1), text(list, 4, R.id.group_title));
        // Clicking the row at position 2 shows a total inside that same row, read back from
        // position 2.
        list.performItemClick(row(list, 2), 2, 0);
        phone.settle();
        assertEquals("2,000.00元", text(list, 2, R.id.bill_total_tv));

        // Opens the type menu, switches to the expense side and taps its first item; the waits
        // give the menu time before the reads.
        phone.click(R.id.center_title);
        phone.click(R.id.expense_tv);
        phone.waitFor(300);
        RecyclerView menu = phone.view(R.id.recyclerview);
        menu.getChildAt(0).performClick();
        phone.waitFor(400);
        // The title takes the chosen type, and only the withdrawal remains under its month header.
        assertEquals("提现", phone.text(R.id.center_title));
        assertEquals(2, list.getCount());
        assertEquals("提现", text(list, 1, R.id.child_type));

        // Back to all types, then last month picked: its header plus its four records make five
        // rows.
        phone.click(R.id.center_title);
        phone.click(R.id.all_tv);
        phone.waitFor(400);
        phone.click(R.id.right_tv);
        pickLastMonth();
        assertEquals(5, list.getCount());
        assertEquals(month(-1), text(list, 0, R.id.group_title));
    }

    @Test
    public void aMonthWithNoBillsShowsTheNoDataView() {
        User user = loggedIn(true);
        // Removes every record dated this month by matching the yyyy/MM prefix that times written
        // by Store.format start with.
        user.records.removeIf(record -> record.getString("time").startsWith(new SimpleDateFormat("yyyy/MM").format(Calendar.getInstance().getTime())));
        phone.click(R.id.total_money_tv);
        // The first right_tv opens the bills, and the second opens the month picker. Confirming it
        // takes the month it opens at, which is this month and now empty.
        phone.click(R.id.right_tv);
        phone.click(R.id.right_tv);
        phone.click(R.id.confirm_tv);
        assertTrue(phone.view(R.id.ll_noData).isShown());

        // delete_iv clears the picked month, so confirming lists every bill again: last month's
        // header and four records.
        phone.click(R.id.right_tv);
        phone.click(R.id.delete_iv);
        phone.click(R.id.confirm_tv);
        ExpandableListView list = phone.view(R.id.pullable_Expandable_ListView);
        assertEquals(5, list.getCount());

        // last month picked, then cleared: the picker opens again at the latest month
        phone.click(R.id.right_tv);
        pickLastMonth();
        phone.click(R.id.right_tv);
        phone.click(R.id.delete_iv);
        phone.click(R.id.confirm_tv);
        phone.click(R.id.right_tv);
        // The picker shows its value as yyyy-MM, unlike the yyyy年MM月 form of the group titles.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime()), phone.text(R.id.show_tv));
        phone.click(R.id.confirm_tv);
        assertTrue(phone.view(R.id.ll_noData).isShown());
    }

    @Test
    public void billsAndIncomeWithNoTimeFirstAndLastKeepEachMonthsRows() {
        loggedIn(false);
        // the first and the last row come with no time
        JSONArray rows = new JSONArray();
        rows.add(row("", "17", 5, "优惠券奖励"));
        rows.add(row(month(0, 3), "17", 10, "优惠券奖励"));
        rows.add(row(month(-1, 20), "12", 20, "咸鱼宝收益"));
        rows.add(row("", "12", 1, "咸鱼宝收益"));
        // Replaces the bill endpoint, which the income detail also reads, as its asserts show. The
        // date range reaches 40 days back; bills come only for page 1, and any later page gets an
        // empty array.
        phone.backend.on("/user/billing/details", r -> {
            JSONObject date = new JSONObject();
            date.put("startTime", String.valueOf(System.currentTimeMillis() - 40 * 24 * 3600000L));
            date.put("endTime", String.valueOf(System.currentTimeMillis()));
            JSONObject data = new JSONObject();
            data.put("date", date);
            data.put("bill", r.i("pageNum", 1) == 1 ? rows : new JSONArray());
            return data;
        });
        phone.click(R.id.total_money_tv);
        phone.click(R.id.right_tv);
        phone.front(BillDetailsActivity.class);
        ExpandableListView list = phone.view(R.id.pullable_Expandable_ListView);
        // Four rows: two headers and the two timed rows. The rows with an empty time add no row
        // and no group.
        assertEquals(4, list.getCount());
        assertEquals(month(0), text(list, 0, R.id.group_title));
        assertEquals(month(-1), text(list, 2, R.id.group_title));
        assertEquals("咸鱼宝收益", text(list, 3, R.id.child_type));

        phone.back();
        phone.back();
        phone.click(R.id.total_income_tv);
        phone.click(R.id.right_tv);
        phone.front(IncomeDetailActivity.class);
        list = phone.view(R.id.pullable_Expandable_ListView);
        assertEquals(4, list.getCount());
        assertEquals(month(0), text(list, 0, R.id.group_title));
        assertEquals(month(-1), text(list, 2, R.id.group_title));
        assertEquals("+20.00元", text(list, 3, R.id.money_tv));
    }

    @Test
    public void experienceMoneyRecordsWithNoTimeFirstAndLastKeepEachMonthsRecords() {
        User user = loggedIn(false);
        // the stand-in lists the records last first: no time, last month, the gift, no time
        user.expRecord(3, 10);
        user.expRecords.get(user.expRecords.size() - 1).put("optTime", month(-1, 5));
        user.expRecords.add(0, expRecord(""));
        user.expRecords.add(expRecord(""));
        phone.click(R.id.layout_experience);
        phone.front(TyjDetailsActivity.class);
        ExpandableListView list = phone.view(R.id.pullable_Expandable_ListView);
        assertEquals(5, list.getCount()); // the balance above the two months
        // Last month's group comes first, at 1, in the order the records arrive. This month's
        // group at 3 holds the gift, and the two empty-time records add no row.
        assertEquals(month(-1), text(list, 1, R.id.group_title));
        assertEquals(month(0), text(list, 3, R.id.group_title));
        assertEquals("赠送体验金", text(list, 4, R.id.child_type));
    }

    @Test
    public void experienceMoneyRecordsLoadedFurtherReloadFromTheFirstPageOnComingBack() {
        User user = loggedIn(false);
        // 21 records of 1 plus the gift make 22, more than the first page of 20 holds.
        for (int i = 0; i < 21; i++) {
            user.expRecord(3, 1);
        }
        phone.click(R.id.layout_experience);
        ExpandableListView list = phone.view(R.id.pullable_Expandable_ListView);
        assertEquals(22, list.getCount()); // the balance, this month, a page of 20
        // Scrolls to the last row and pulls up for the next page; the two records left raise the
        // count to 24.
        list.setSelection(list.getCount() - 1);
        phone.settle();
        phone.pull(R.id.pullTo_refreshLayout, false);
        assertEquals(24, list.getCount());
        // Leaving and returning reloads page 1 alone, so the count falls back to 22.
        phone.home();
        phone.comeBack();
        assertEquals(22, list.getCount());
    }

    /**
     * A user with a card logs in, on the home tab. With records: last month a recharge, a roll into
     * Xybaby, an investment and its income; this month a roll out, a withdrawal and a coupon reward.
     */
    private User loggedIn(boolean withRecords) {
        // The card fields are written before launch, so the logged-in screens find a bound card.
        User user = Accounts.registered(phone);
        user.bankNum = "6222020012345678";
        user.bankName = "工商银行";
        // These amounts are what the asset test totals. The investment with productStatus 1 is the
        // 2,000 fixed term, and the records passed true are the income rows.
        if (withRecords) {
            user.availableMoney = 2010;
            user.xybMoney = 5020;
            JSONObject invest = new JSONObject();
            invest.put("productStatus", 1);
            invest.put("investMoney", 2000);
            user.investments.add(invest);
            record(user.record("14", 10000, "快捷充值", false), -1, 10);
            record(user.record("15", 6000, "余额转入", false), -1, 11);
            record(user.record("11", 2000, "投资咸鱼定期30天-01期", false), -1, 12);
            record(user.record("12", 20, "咸鱼宝收益", true), -1, 20);
            record(user.record("20", 1000, "转出至余额", false), 0, 1);
            record(user.record("18", 1000, "提现", false), 0, 2);
            record(user.record("17", 10, "优惠券奖励", true), 0, 3);
        }
        Accounts.launchAndLogIn(phone);
        // Ends on the home tab, where the total money and total income links the tests click are
        // found.
        phone.click(R.id.home_layout);
        return user;
    }

    /** Moves the record to this day of this month (0) or last month (-1). */
    private void record(JSONObject record, int months, int day) {
        // The days used, 1 to 20, exist in every month. Hour 10 keeps the time well inside that
        // day.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MONTH, months);
        time.set(Calendar.DAY_OF_MONTH, day);
        time.set(Calendar.HOUR_OF_DAY, 10);
        record.put("time", Store.format(time.getTime()));
    }

    /** A bill or income row at this time. */
    private static JSONObject row(String time, String type, double money, String remark) {
        JSONObject row = new JSONObject();
        row.put("time", time);
        row.put("applyTime", time);
        row.put("type", type);
        row.put("money", money);
        row.put("remark", remark);
        return row;
    }

    /** An expired experience money record at this time. */
    private static JSONObject expRecord(String time) {
        JSONObject record = new JSONObject();
        record.put("optType", 3);
        record.put("optMoney", 1);
        record.put("optTime", time);
        return record;
    }

    /** This day of this month (0) or last month (-1), as the stand-in writes times. */
    private static String month(int months, int day) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MONTH, months);
        time.set(Calendar.DAY_OF_MONTH, day);
        time.set(Calendar.HOUR_OF_DAY, 10);
        return Store.format(time.getTime());
    }

    /**
     * The group title form; with the offset 0 it gives this month, and with -1 last month.
     */
    private static String month(int months) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy年MM月").format(time.getTime());
    }

    /** Opens the title's filter and taps this tab of this group. */
    private void filter(int group, int tab) {
        // The filter panel opens from the title; the tab is looked up inside its group's view and
        // clicked directly.
        phone.click(R.id.center_title);
        ((View) phone.view(group)).findViewById(tab).performClick();
        phone.settle();
    }

    /** In the open month picker: last month, confirmed. */
    private void pickLastMonth() {
        // Calendar months count from 0, so +1 gives the wheel's label. Subtracting a month from
        // January gives December of the year before, and the year wheel follows it.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        wheel(R.id.year_wheel, last.get(Calendar.YEAR) + "年");
        wheel(R.id.month_wheel, (last.get(Calendar.MONTH) + 1) + "月");
        phone.click(R.id.confirm_tv);
    }

    /** Turns the date wheel to this value, as a finger does. */
    private void wheel(int id, String value) {
        NumberPicker picker = phone.view(id);
        // indexOf gives -1 for a label the wheel does not show.
        int index = java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(value);
        // setValueInternal with true notifies the change listener, which NumberPicker.setValue
        // does not, so the date picker reacts as it would to a swipe.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, index),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        phone.settle();
    }

    private View row(ExpandableListView list, int position) {
        // Subtracting the first visible position turns an adapter position into a child index; a
        // row that is not on screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(ExpandableListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

}
