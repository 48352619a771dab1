/*
 * Tests investing in a product. openProduct finds its row in the products tab and opens the
 * detail, whose figures, countdown, description page and record list (past the pull) are checked.
 * withCard prepares a registered user with a card, pay password, balance, a cash coupon and a rate
 * coupon. The tests invest from the balance with a chosen coupon, top up the shortfall by card
 * with an SMS code, resend that code over a changed bank channel, and handle a too-small amount, a
 * wrong pay password, a product without a minimum and a failing account refresh. Results are
 * checked on the success screen and in the store's product balance, user balance, records and
 * coupons.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.activities.CouponChooseActivity;
import com.obvonix.xylc.activities.InvestConfirmActivity;
import com.obvonix.xylc.activities.InvestConfirmPayActivity;
import com.obvonix.xylc.activities.InvestSucceedActivity;
import com.obvonix.xylc.activities.InvestmentDetailActivity;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.server.Backend;
import com.obvonix.xylc.server.Store;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.widget.pulltodetail.ScrollViewContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Investing: a product's detail and records, investing from the balance with a coupon, by card. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {

    static final String PRODUCT = "B20260002";

    @Rule
    public Phone phone = new Phone();

    @Test
    public void aProductsDetailShowsItsFiguresAndUnderThePullItsRecords() throws Exception {
        // Another user's earlier investment in this product is what the records tab lists.
        User other = phone.backend.store.newUser("13900003333", "x");
        JSONObject earlier = new JSONObject();
        earlier.put("bidCode", PRODUCT);
        earlier.put("userPhone", other.phone);
        earlier.put("investMoney", 5000);
        earlier.put("investTime", "2026/01/02 10:30:00");
        other.investments.add(earlier);
        // The product closes 3 days and 12 hours (84 hours) from now. A moment passes before the
        // detail shows it, so the countdown reads 3 days, 11 hours and some minutes.
        phone.backend.store.product(PRODUCT).put("overTime", Store.format(new Date(System.currentTimeMillis() + (3 * 24 + 12) * 3600000L)));
        Accounts.firstLaunch(phone);
        openProduct(PRODUCT);
        phone.front(InvestmentDetailActivity.class);
        assertEquals("7.00", phone.text(R.id.year_rate_tv));
        assertEquals("30", phone.text(R.id.invest_days));
        assertEquals("950,000.00", phone.text(R.id.invest_total_money_tv));
        assertEquals("5%", phone.text(R.id.tv_branch));
        assertTrue(phone.text(R.id.count_down).startsWith("3天11:"));
        // The description page is loaded with the product's bid code.
        assertTrue(shadowOf((WebView) phone.view(R.id.product_webview)).getLastLoadedUrl()
                .contains("/html/app/dingqi/chanpinjieshao.html?bId=" + PRODUCT + "&wheight="));

        // Pulling up on the container switches it to its second view, index 1, after the wait
        // below.
        phone.pull(R.id.scrollviewContainer, false);
        phone.waitFor(500);
        ScrollViewContainer container = phone.view(R.id.scrollviewContainer);
        assertEquals(1, container.mCurrentViewIndex);
        phone.click(R.id.tab_four_tv);
        ListView records = phone.view(R.id.record_listView);
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getChildAt(0);
        // The other user's number keeps its first three and last four digits, with the middle
        // masked.
        assertEquals("139****3333", ((TextView) row.findViewById(R.id.log_phone_tv)).getText().toString());
        assertEquals("5,000.00元", ((TextView) row.findViewById(R.id.log_money_tv)).getText().toString());
        // The stored time is shown with dashes and without seconds.
        assertEquals("2026-01-02 10:30", ((TextView) row.findViewById(R.id.log_time_tv)).getText().toString());
    }

    @Test
    public void investFromTheBalanceWithAChosenCoupon() throws Exception {
        User user = loggedInWithCard(10000);
        openProduct(PRODUCT);
        phone.click(R.id.invest_tv);
        phone.front(InvestConfirmActivity.class);
        // The agreement opens as an overlay on the same screen, and back closes it rather than
        // leaving.
        phone.click(R.id.check_invest_protocol_tv);
        assertEquals(View.VISIBLE, phone.view(R.id.layout_protocol).getVisibility());
        assertEquals("协议", phone.text(R.id.center_title_tv));
        phone.back();
        assertEquals(View.GONE, phone.view(R.id.layout_protocol).getVisibility());
        phone.type(R.id.invest_money_et, "2000");
        // 2,000 at the product's 7.00% for 30 days gives 2,000 × 7% × 30 / 360 = 11.666…, shown
        // truncated as 11.66.
        assertEquals("11.66", phone.text(R.id.tv_anticipatedIncomeValue));
        phone.click(R.id.keyboard_dismiss);
        // Once the keyboard goes, the cash coupon C1 is chosen for the amount, since its 1,000
        // minimum is met.
        assertEquals("返现红包20元", phone.text(R.id.coupon_choosed_content));
        phone.click(R.id.layout_choose_coupon);
        phone.front(CouponChooseActivity.class);
        ListView coupons = phone.view(R.id.pullable_listView);
        // Row 1 is the rate coupon C2.
        coupons.performItemClick(coupons.getChildAt(1), 1, 1);
        phone.settle();
        phone.front(InvestConfirmActivity.class);
        assertEquals("加息券1.0%", phone.text(R.id.coupon_choosed_content));
        phone.click(R.id.next_btn);
        phone.payPassword(CardPayTest.PAY);

        phone.front(InvestSucceedActivity.class);
        assertEquals("2,000.00元", phone.text(R.id.invest_money_tv));
        // With the +1.0% coupon, 2,000 × 8% × 30 / 360 = 13.333… shows as 13.33.
        assertEquals("13.33元", phone.text(R.id.income_tv));
        assertEquals("1.00%", phone.text(R.id.redpacket_tv));
        // 950,000 available before, less the 2,000 invested.
        assertEquals(948000, phone.backend.store.product(PRODUCT).getDoubleValue("balance"), 0);
        assertEquals(8000, user.availableMoney, 0);
        assertEquals(2000, user.investments.get(0).getDoubleValue("investMoney"), 0);
        // The unused cash coupon stays at status 0, and the chosen rate coupon becomes used, 1.
        assertEquals(0, user.coupons.get(0).getIntValue("status"));
        assertEquals(1, user.coupons.get(1).getIntValue("status"));
        phone.click(R.id.next_btn);
        phone.front(MainTabActivity.class);
    }

    @Test
    public void loggedOutThenLoggedInWithTooLittleBalanceTheCardPaysTheRestByAnSmsCode() throws Exception {
        User user = withCard(500);
        Accounts.firstLaunch(phone);
        openProduct(PRODUCT);
        phone.click(R.id.invest_tv);
        // Investing while logged out leads to the login, which then returns to the product's
        // detail.
        Accounts.logIn(phone, Accounts.PHONE, Accounts.PASSWORD);
        phone.front(InvestmentDetailActivity.class);
        phone.click(R.id.invest_tv);
        phone.type(R.id.invest_money_et, "2000");
        // The balance covers 500 of the 2,000, so the card pays 2,000 − 500 = 1,500 and the button
        // offers top-up and invest.
        assertEquals("1,500.00", phone.text(R.id.bank_invest_money_tv));
        assertEquals("充值并投资", phone.text(R.id.next_btn));
        phone.click(R.id.next_btn);
        phone.front(InvestConfirmPayActivity.class);
        // The code is the one the store sent to the card's reserved phone.
        phone.type(R.id.verify_code_et, phone.backend.store.smsCodes.get(CardPayTest.RESERVED));
        phone.click(R.id.next_btn);

        phone.front(InvestSucceedActivity.class);
        assertEquals("2,000.00元", phone.text(R.id.invest_money_tv));
        assertEquals(948000, phone.backend.store.product(PRODUCT).getDoubleValue("balance"), 0);
        assertEquals(0, user.availableMoney, 0);
        // The first record is the card top-up of 1,500. The balance ends at 0 because all of it
        // went into the investment.
        assertEquals("14", user.records.get(0).getString("type"));
        assertEquals(1500, user.records.get(0).getDoubleValue("money"), 0);
        assertEquals(2000, user.investments.get(0).getDoubleValue("investMoney"), 0);
    }

    @Test
    public void aResendThatChangesTheBankChannelSendsTheNextCodeByTheNewOne() throws Exception {
        loggedInWithCard(500);
        openProduct(PRODUCT);
        phone.click(R.id.invest_tv);
        phone.type(R.id.invest_money_et, "2000");
        phone.click(R.id.next_btn);
        phone.front(InvestConfirmPayActivity.class);
        List<String> resends = new ArrayList<>();
        // Records each resend by route. The second protocol resend answers with bankBindChannel
        // "2", while the first answers with no channel.
        phone.backend.on("/pay/protocol/ressms", r -> {
            resends.add("protocol");
            JSONObject data = new JSONObject();
            if (resends.size() == 2) {
                data.put("bankBindChannel", "2");
            }
            return data;
        });
        phone.backend.on("/pay/first/ressms", r -> {
            resends.add("first");
            return "";
        });
        // Each resend first waits out the countdown. The third goes to the first-payment route
        // because the second answer changed the channel.
        for (int i = 0; i < 3; i++) {
            phone.waitFor(180000); // the countdown
            phone.click(R.id.send_code_tv);
        }
        assertEquals(Arrays.asList("protocol", "protocol", "first"), resends);
    }

    @Test
    public void anAmountUnderTheMinimumKeepsNextOffAndAWrongPayPasswordTellsTheTriesLeft() throws Exception {
        User user = loggedInWithCard(10000);
        openProduct(PRODUCT);
        phone.click(R.id.invest_tv);
        phone.type(R.id.invest_money_et, "50");
        // 50 is under the product's minimum, so next stays disabled.
        assertFalse(phone.view(R.id.next_btn).isEnabled());
        phone.type(R.id.invest_money_et, "1000");
        phone.click(R.id.next_btn);
        phone.payPassword("000000");
        // A wrong password leaves the balance untouched and tells the user how many tries are
        // left.
        assertEquals("支付密码错误，您还可以输入2次", phone.text(R.id.content_tv));
        assertEquals(10000, user.availableMoney, 0);
        // Dismisses the error so the password can be entered again.
        phone.click(R.id.btn_noSend);
        phone.payPassword(CardPayTest.PAY);
        phone.front(InvestSucceedActivity.class);
        // 950,000 − 1,000 = 949,000.
        assertEquals(949000, phone.backend.store.product(PRODUCT).getDoubleValue("balance"), 0);
    }

    @Test
    public void aProductWithoutAMinimumTakesASmallAmount() throws Exception {
        // Sets the minimum to 0 before the product is loaded, so 50 is accepted.
        phone.backend.store.product(PRODUCT).put("minInvest", 0);
        User user = loggedInWithCard(10000);
        openProduct(PRODUCT);
        phone.click(R.id.invest_tv);
        phone.type(R.id.invest_money_et, "50");
        phone.click(R.id.next_btn);
        phone.payPassword(CardPayTest.PAY);
        phone.front(InvestSucceedActivity.class);
        // 10,000 − 50 = 9,950.
        assertEquals(9950, user.availableMoney, 0);
    }

    @Test
    public void loggedInFromTheProductWhileTheAccountQueryFailsTheInvestButtonStillLeadsOn() throws Exception {
        withCard(10000);
        Accounts.firstLaunch(phone);
        openProduct(PRODUCT);
        phone.click(R.id.invest_tv);
        // Registered after the product opened, so the account refresh that follows the login
        // fails.
        phone.backend.on("/user/index/refresh", r -> {
            throw new Backend.Fail(-1, "系统繁忙");
        });
        Accounts.logIn(phone, Accounts.PHONE, Accounts.PASSWORD);
        phone.front(InvestmentDetailActivity.class);
        phone.click(R.id.invest_tv);
        // Despite the failed refresh, the invest button opens the confirmation.
        phone.front(InvestConfirmActivity.class);
    }

    /** That user logs in from the me tab: the main tabs. */
    private User loggedInWithCard(double balance) {
        User user = withCard(balance);
        Accounts.launchAndLogIn(phone);
        phone.front(MainTabActivity.class);
        return user;
    }

    /** A registered user with a card, a pay password, this balance, a red packet and a rate coupon. */
    private User withCard(double balance) {
        User user = Accounts.registered(phone);
        user.bankNum = CardPayTest.CARD;
        user.bankName = "工商银行";
        user.bankCode = "0801020000";
        user.reservedPhone = CardPayTest.RESERVED;
        // The store keeps the MD5 of CardPayTest.PAY, so entering CardPayTest.PAY is the right pay
        // password and 000000 is wrong.
        user.payPassword = JMD5Kit.MD5(CardPayTest.PAY);
        user.riskLevel = 60;
        user.availableMoney = balance;
        // C1 is a 20 cash coupon needing 1,000, and C2 a 1.0% rate coupon needing 100.
        user.coupons.add(coupon("C1", 1, "20", "0", 1000));
        user.coupons.add(coupon("C2", 2, "0", "1.0", 100));
        return user;
    }

    private static JSONObject coupon(String id, int type, String money, String rate, double investLowerLimit) {
        JSONObject coupon = new JSONObject();
        coupon.put("couponId", id);
        coupon.put("type", type);
        coupon.put("money", money);
        coupon.put("rate", rate);
        // Usable, for terms of 15 days and up so the 30-day product qualifies, and expiring far in
        // the future.
        coupon.put("status", 0);
        coupon.put("investLowerLimit", investLowerLimit);
        coupon.put("periodLowerLimit", 15);
        coupon.put("expireTime", "2099/01/01 00:00:00");
        return coupon;
    }


    /** The products tab, then the product's row. */
    private void openProduct(String bidCode) {
        phone.click(R.id.investment_layout);
        // The wait lets the products list load.
        phone.waitFor(1000);
        ListView list = phone.view(R.id.pullable_listView);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The list may hold items that are not products, so only Investment items are
            // compared.
            if (item instanceof Investment && bidCode.equals(((Investment) item).bidCode)) {
                // Scrolls the row into view. getChildAt counts only the visible children, so the
                // index is shifted by the first visible position.
                list.setSelection(i);
                phone.settle();
                list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.layout_item_root).performClick();
                phone.settle();
                return;
            }
        }
        // Fails the test when no row carries this bid code.
        fail("no row of " + bidCode);
    }

}
