/*
 * Drives the app through the Phone rule against an in-process backend whose Store users the tests
 * edit directly. loggedIn returns the very User the backend answers from, so adding coupons or
 * investments to it and then pulling a list shows the new data. The coupon tests cover the paged
 * list with its trailing history row, the used and expired history, redeem codes, and a backend
 * that sends an empty string for an empty page. The investment tests check the holding and
 * finished tabs, the amounts on one record and its agreement link, and the repayment list a
 * special account sees. The coupon and invest builders date everything relative to the current
 * clock.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.activities.CouponsActivity;
import com.obvonix.xylc.activities.CouponsHistoryActivity;
import com.obvonix.xylc.activities.InvestRecordDetailActivity;
import com.obvonix.xylc.activities.InvestmentDetailActivity;
import com.obvonix.xylc.activities.MyInvestmentActivity;
import com.obvonix.xylc.activities.RedeemCodeActivity;
import com.obvonix.xylc.activities.RepaymentListActivity;
import com.obvonix.xylc.activities.WebActivity;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.server.Store;
import com.obvonix.xylc.server.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** My coupons and their history, redeem codes, my investments and one's detail, the repayment list. */
@RunWith(RobolectricTestRunner.class)
public class CouponsInvestmentsTest {

    /**
     * One day in milliseconds, 86,400,000. The long literal keeps validDays * DAY and daysAgo *
     * DAY in long arithmetic, and a negative count gives a time in the past.
     */
    private static final long DAY = 24 * 3600000L;

    @Rule
    public Phone phone = new Phone();

    @Test
    public void myCouponsWithTheirRulesReloadOnAPullAndTheHistoryHasTheUsedAndExpired() {
        User user = loggedIn();
        // C1 is a 30 cash coupon for terms of 60 days and up and C2 a 1.5 rate coupon. C3 is
        // already used (status 1) and C4 expired a day ago, so only C1 and C2 are usable.
        user.coupons.add(coupon("C1", 1, "30", 0, 60, 1));
        user.coupons.add(coupon("C2", 2, "1.5", 0, 30, 1));
        user.coupons.add(coupon("C3", 1, "10", 1, 30, 1));
        user.coupons.add(coupon("C4", 2, "2.0", 0, 30, -1));
        phone.click(R.id.layout_coupon);
        phone.front(CouponsActivity.class);
        ListView list = phone.view(R.id.pullable_listView);
        // The two usable coupons plus the row that opens the history make three; C3 and C4 are
        // left out.
        assertEquals(3, list.getCount());
        View red = list.getChildAt(0);
        assertEquals("30", text(red, R.id.coupon_value_tv));
        assertEquals("返现红包", text(red, R.id.coupon_type_tv));
        assertEquals("投资满1000元且期限60天及以上可用", text(red, R.id.coupon_desc_tv));
        // A type 2 coupon shows its rate with a percent sign, while the type 1 value above shows
        // the bare amount.
        assertEquals("1.5%", text(list.getChildAt(1), R.id.coupon_value_tv));
        assertEquals("加息券", text(list.getChildAt(1), R.id.coupon_type_tv));

        // C5 is added on the backend side only; the pull down refetches the first page, giving C1,
        // C2, C5 and the history row.
        user.coupons.add(coupon("C5", 1, "5", 0, 30, 1));
        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals(4, list.getCount());

        // a coupon leads to the shortest open product its term allows
        list.performItemClick(list.getChildAt(0), 0, 0);
        phone.settle();
        Investment product = (Investment) phone.front(InvestmentDetailActivity.class).getIntent().getSerializableExtra(Investment.class.getName());
        assertEquals("B20260003", product.bidCode);
        phone.back();
        // Position 3 is the trailing history row after the three coupons.
        list.performItemClick(list.getChildAt(3), 3, 3);
        phone.settle();
        phone.front(CouponsHistoryActivity.class);
        list = phone.view(R.id.pullable_listView);
        // The history holds C3 and C4: the used coupon comes first with the used stamp, then the
        // expired one with the expired stamp.
        assertEquals(2, list.getCount());
        assertEquals(R.drawable.yishiyong, stamp(list.getChildAt(0)));
        assertEquals(R.drawable.yiguoqi, stamp(list.getChildAt(1)));
        // the home tab counts the coupons the list shows, not the expired one
        phone.back();
        // The two backs leave the history and the coupon list, and the pull refreshes the home
        // tab's count.
        phone.back();
        phone.front(MainTabActivity.class);
        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals("3张", text(phone.view(R.id.layout_coupon), R.id.right_tv));
    }

    @Test
    public void afterLoadingMoreMyCouponsStartAgainFromTheFirstPageOnComingBackAndAfterARedeem() {
        User user = loggedIn();
        for (int i = 1; i <= 10; i++) {
            // Ten coupons are more than one page of eight.
            user.coupons.add(coupon("C" + i, 1, "10", 0, 30, 1));
        }
        phone.click(R.id.layout_coupon);
        ListView list = phone.view(R.id.pullable_listView);
        assertEquals(9, list.getCount()); // a page of 8, then the history row
        loadMore(list);
        // The second page brings the remaining two: 10 coupons plus the history row make 11.
        assertEquals(11, list.getCount());
        // Leaving through home and coming back reloads from page one and drops the second page, so
        // the list has 9 rows again.
        phone.home();
        phone.comeBack();
        assertEquals(9, list.getCount());

        loadMore(list);
        // Returns to the first rows, and the short wait lets the scroll finish, before the redeem
        // entry is clicked.
        list.setSelection(0);
        phone.waitFor(100);
        phone.click(R.id.layout_add_redeem);
        phone.type(R.id.redeem_et, "XYHB2026");
        phone.click(R.id.next_btn);
        phone.click(R.id.btn_noSend);
        phone.front(CouponsActivity.class);
        // Redeeming adds an eleventh coupon, yet only page one is shown again: still 8 plus the
        // history row.
        assertEquals(9, list.getCount());
    }

    @Test
    public void aPageThatComesWithoutDataListsNoCouponsAndLaterPagesStillLoad() {
        User user = loggedIn();
        // a backend that sends no data for a page with no coupons on it
        phone.backend.on("/ba/coupon/page/query", r -> {
            List<JSONObject> coupons = r.user().coupons;
            // For a pageNum of 2, first is (2 − 1) × 8 = 8. With nine coupons that page holds only
            // C9, and page 3 starts at 16, past the end, so it gets the empty string.
            int first = (r.i("pageNum", 1) - 1) * 8;
            return first < coupons.size() ? new JSONArray(new ArrayList<Object>(
                    coupons.subList(first, Math.min(first + 8, coupons.size())))) : "";
        });
        phone.click(R.id.layout_coupon);
        // With no coupons even page one comes back as the empty string, so both the list and the
        // history show their empty layouts.
        assertEquals(View.VISIBLE, phone.view(R.id.empty_coupons_layout).getVisibility());
        phone.click(R.id.layout_history_coupons);
        phone.front(CouponsHistoryActivity.class);
        assertEquals(View.VISIBLE, phone.view(R.id.empty_coupons_layout).getVisibility());
        // nine coupons come meanwhile; a pull up asks for the second page
        for (int i = 1; i <= 9; i++) {
            user.coupons.add(coupon("C" + i, 1, "10", 1, 30, 1));
        }
        // The pull up asks for page 2, which holds one coupon, so the history list shows exactly
        // that one.
        phone.pull(R.id.pullTo_refreshLayout, false);
        assertEquals(1, ((ListView) phone.view(R.id.pullable_listView)).getCount());

        phone.back();
        phone.front(CouponsActivity.class);
        // The coupon list loaded nothing earlier, and a pull up likewise asks for page 2: one
        // coupon plus the history row.
        phone.pull(R.id.pullTo_refreshLayout, false);
        ListView list = phone.view(R.id.pullable_listView);
        assertEquals(2, list.getCount());
        // Page 3 is the empty string, so the count stays at 2.
        phone.pull(R.id.pullTo_refreshLayout, false);
        assertEquals(2, list.getCount());
        assertNull(phone.dialog()); // no 数据解析失败
    }

    @Test
    public void theHistoryShowsANewlyUsedCouponOnAPull() {
        User user = loggedIn();
        // C1 is already used, so it appears in the history.
        user.coupons.add(coupon("C1", 1, "30", 1, 60, 1));
        phone.click(R.id.layout_coupon);
        phone.click(R.id.layout_history_coupons);
        ListView list = phone.view(R.id.pullable_listView);
        assertEquals(1, list.getCount());
        // C2 is marked used on the backend after the history has loaded, and only the pull down
        // brings it in.
        user.coupons.add(coupon("C2", 2, "1.5", 1, 30, 1));
        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals(2, list.getCount());
    }

    @Test
    public void aRedeemCodeAddsItsCoupon() {
        loggedIn();
        phone.click(R.id.layout_coupon);
        // The user starts with no coupons, so the list shows its empty layout before the redeem.
        assertEquals(View.VISIBLE, phone.view(R.id.empty_coupons_layout).getVisibility());
        phone.click(R.id.layout_add_redeem);
        phone.front(RedeemCodeActivity.class);
        phone.type(R.id.redeem_et, "XYHB2026");
        phone.click(R.id.next_btn);
        // The backend accepts this code, and the result dialog's message names the coupon it
        // added.
        assertEquals("兑换成功，兑换返现红包已放入您的账户", phone.text(R.id.content_tv));
        phone.click(R.id.btn_noSend);
        phone.front(CouponsActivity.class);
        ListView list = phone.view(R.id.pullable_listView);
        // The redeemed coupon plus the history row.
        assertEquals(2, list.getCount());
        assertEquals("兑换返现红包", text(list.getChildAt(0), R.id.coupon_name_tv));
    }

    @Test
    public void anEmptyCodeCannotBeSentAndAnUnknownOneIsRefused() {
        loggedIn();
        phone.click(R.id.layout_coupon);
        phone.click(R.id.layout_add_redeem);
        // With nothing typed, the send button stays disabled.
        assertFalse(phone.view(R.id.next_btn).isEnabled());
        phone.type(R.id.redeem_et, "XY0000");
        phone.click(R.id.next_btn);
        // An unknown code is refused with a toast, and the redeem screen stays in front.
        assertEquals("兑换码不存在", phone.toast());
        phone.front(RedeemCodeActivity.class);
    }

    @Test
    public void myHoldingAndFinishedInvestmentsAndOnesDetailWithItsAgreement() {
        User user = loggedIn();
        // A 10,000 holding at 8.0% for 90 days, started 30 days ago, with a +1.0% rate coupon. The
        // finished one is a 5,000 investment of 30 days, started 40 days ago and marked
        // productStatus 2.
        JSONObject holding = invest(1, "咸鱼定期90天-03期", 10000, 8.0, 90, 30);
        holding.put("couponType", 2);
        holding.put("couponRate", 1.0);
        user.investments.add(holding);
        JSONObject finished = invest(2, "咸鱼定期30天-01期", 5000, 7.0, 30, 40);
        finished.put("productStatus", 2);
        user.investments.add(finished);
        phone.click(R.id.layout_xydingqi);
        phone.front(MyInvestmentActivity.class);
        ListView list = phone.view(R.id.pullable_listView);
        // text on the ListView finds the summary row's fields. Only the holding counts toward the
        // principal.
        assertEquals("10,000.00", text(list, R.id.udtv_nrcyPrinciple));
        // 225.00 matches 10,000 × (8.0% + 1.0%) × 90 / 360. The coupon's share, 10,000 × 1.0% × 90
        // / 360 = 25.00, is shown in the detail below.
        assertEquals("225.00", text(list, R.id.udtv_nrcyIncome));
        View row = list.getChildAt(1);
        // The summary row plus the one holding; the finished investment is on the other tab.
        assertEquals(2, list.getCount());
        assertEquals("咸鱼定期90天-03期", text(row, R.id.tv_bid_name));
        assertEquals("预计收益：", text(row, R.id.benifit_title_tv));
        // invest() set the repay time 90 − 30 = 60 days from now.
        assertEquals(day(holding.getString("repayTime")) + "到账", text(row, R.id.date_end_tv));

        // The click goes to the row's root layout rather than through the list's item click.
        row.findViewById(R.id.layout_item_root).performClick();
        phone.settle();
        phone.front(InvestRecordDetailActivity.class);
        assertEquals("10,000.00元", right(R.id.money_lirt));
        assertEquals("225.00元", right(R.id.benifit_lirt));
        assertEquals(day(holding.getString("investTime")), right(R.id.invest_time_lirt));
        assertEquals(day(holding.getString("repayTime")), right(R.id.end_time_lirt));
        assertEquals("使用加息券+1.0%", phone.text(R.id.coupon_title));
        assertEquals("+25.00元", phone.text(R.id.coupon_value_tv));
        phone.click(R.id.layout_protocol);
        // The agreement page carries the user's code and this record's investId.
        assertTrue(phone.front(WebActivity.class).getIntent().getStringExtra("url")
                .endsWith("/html/app/dingqibiaoxieyi/index.html?userCode=" + user.userCode + "&investId=1"));
        assertEquals("下载协议", phone.text(R.id.right_tv)); // PushDownloadTest saves it
        phone.back();
        phone.back();

        phone.click(R.id.center_title);
        // The title opens the switch between holding and finished, and invest_end_tv picks the
        // finished ones in the same ListView.
        phone.click(R.id.invest_end_tv);
        row = list.getChildAt(0);
        // This tab has no summary row, so the single finished investment is the only row.
        assertEquals(1, list.getCount());
        assertEquals("咸鱼定期30天-01期", text(row, R.id.tv_bid_name));
        assertEquals("已到账", text(row, R.id.date_end_tv));
        assertEquals("已获收益：", text(row, R.id.benifit_title_tv));
    }

    @Test
    public void theRepaymentAccountSeesWhatItOwesForEachProduct() {
        // The repayment row depends on the account, so this user code is set on the registered
        // user before the login.
        Accounts.registered(phone).userCode = "xy00000000";
        Accounts.launchAndLogIn(phone);
        // the me tab decides on the row when it is built: at the next start, logged in
        phone.relaunch();
        // Waits out the start-up before the me tab is clicked.
        phone.waitFor(5000);
        phone.click(R.id.me_layout);
        assertTrue(phone.view(R.id.layout_repayment).isShown());
        phone.click(R.id.layout_repayment);
        phone.front(RepaymentListActivity.class);
        ListView list = phone.view(R.id.lv_repayment);
        // Nine rows, one per product this account owes on. The first shows its borrower, the sum
        // due and the pay button.
        assertEquals(9, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("咸鱼商贸有限公司", text(row, R.id.company));
        assertEquals("50291.66", text(row, R.id.tv_money));
        assertEquals("立即还款", text(row, R.id.btn_repayment));
        // The details button opens that product's loan information.
        row.findViewById(R.id.btn_details).performClick();
        phone.settle();
        assertEquals("咸鱼定期30天-01期", phone.text(R.id.loan_name));
        assertEquals("企业经营借款", phone.text(R.id.loan_type));
        assertEquals("--", phone.text(R.id.code));
    }

    /** A registered user logs in: the home tab. */
    private User loggedIn() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.home_layout);
        // The returned User is the store's own object, so later edits to it change what the
        // backend answers.
        return phone.backend.store.users.get(Accounts.PHONE);
    }

    /** Scrolls the list to its end and pulls up for the next page. */
    private void loadMore(ListView list) {
        // Selecting the last position scrolls to the bottom, where a pull up can start; settle
        // lets the scroll take effect first.
        list.setSelection(list.getCount() - 1);
        phone.settle();
        phone.pull(R.id.pullTo_refreshLayout, false);
    }

    /** A coupon of this type and value for terms from this many days, valid for this many days from now. */
    private static JSONObject coupon(String id, int type, String value, int status, double periodLowerLimit, int validDays) {
        // Type 1 is a cash coupon whose value goes in money, and type 2 a rate coupon whose value
        // goes in rate; the other field is "0". Status 0 is usable and 1 is used, as the history
        // stamps show.
        JSONObject coupon = new JSONObject();
        coupon.put("couponId", id);
        coupon.put("name", id);
        coupon.put("type", type);
        coupon.put("money", type == 1 ? value : "0");
        coupon.put("rate", type == 2 ? value : "0");
        coupon.put("status", status);
        coupon.put("investLowerLimit", 1000.0);
        coupon.put("periodLowerLimit", periodLowerLimit);
        // The description uses the whole days, so 60.0 prints as 60.
        coupon.put("desc", "投资满1000元且期限" + (int) periodLowerLimit + "天及以上可用");
        // A validDays of −1 gives an expiry one day ago.
        coupon.put("expireTime", Store.format(new Date(System.currentTimeMillis() + validDays * DAY)));
        return coupon;
    }

    /** An investment made this many days ago, as the stand-in keeps it: its term is earning since then. */
    private static JSONObject invest(int id, String name, double money, double rate, int days, int daysAgo) {
        JSONObject invest = new JSONObject();
        invest.put("investId", id);
        invest.put("productName", name);
        invest.put("investMoney", money);
        invest.put("investRate", rate);
        invest.put("investDays", days);
        // The investment time lies daysAgo days back and the repay time days − daysAgo days ahead.
        // For example, 90 and 30 give 60 days ahead, and 30 and 40 give 10 days past.
        invest.put("investTime", Store.format(new Date(System.currentTimeMillis() - daysAgo * DAY)));
        invest.put("repayTime", Store.format(new Date(System.currentTimeMillis() + (days - daysAgo) * DAY)));
        // Status 1 puts the investment among the holdings; tests set 2 for a finished one.
        invest.put("productStatus", 1);
        return invest;
    }

    private static String day(String time) {
        // The deprecated Date(String) constructor parses the stored time in the default zone.
        // Reformatting to yyyy-MM-dd compares only the calendar day, so the time that passes
        // during the test does not matter.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static int stamp(View row) {
        // Reads, through the Robolectric shadow, the resource id the stamp drawable was created
        // from, so a test can tell the used stamp from the expired one.
        return shadowOf(((ImageView) row.findViewById(R.id.img_expired)).getDrawable()).getCreatedFromResId();
    }

    private String right(int id) {
        // Labelled rows keep their value in an inner right_tv; this reads it from the row with the
        // given id.
        return text(phone.view(id), R.id.right_tv);
    }


    private static String text(View root, int id) {
        // Looks the id up under root, so a row, a whole list or a screen view can be searched; a
        // missing id throws a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
