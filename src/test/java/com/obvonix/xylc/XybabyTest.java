/*
 * Robolectric tests of the Xybaby screens, driven through the Phone rule against a backend whose
 * store the tests seed and read. loggedIn() registers a user with a bank card, the pay password
 * PAY, a balance, Xybaby holdings and experience money, then launches the app and logs in. The
 * tests then walk the screens, type amounts, enter the pay password and check both the text shown
 * and the user's money in the store. XybApi.closeDay() is run on the store to pay a day's income
 * before any income figure is checked.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvonix.xylc.activities.RechargeActivity;
import com.obvonix.xylc.activities.XyBabyRollInActivity;
import com.obvonix.xylc.activities.XyBabyRollInSucceedActivity;
import com.obvonix.xylc.activities.XyBabyRollOutSucceedActivity;
import com.obvonix.xylc.activities.XyBabyRolloutActivity;
import com.obvonix.xylc.activities.XybInOutProgressActivity;
import com.obvonix.xylc.activities.XybRecordActivity;
import com.obvonix.xylc.activities.XybabyActivity;
import com.obvonix.xylc.activities.XybabyDetailActivity;
import com.obvonix.xylc.server.Backend;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.server.XybApi;
import com.obvonix.xylc.utils.JMD5Kit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Xybaby: its home and detail, rolling money in and out with the pay password, the records. */
@RunWith(RobolectricTestRunner.class)
public class XybabyTest {

    /**
     * The pay password every user from loggedIn() gets; phone.payPassword(PAY) enters it wherever
     * the screens ask for it.
     */
    static final String PAY = "135790";

    @Rule
    public Phone phone = new Phone();

    @Test
    public void xybabyHomeShowsHoldingsRateAndADaysIncome() {
        // Holdings of 36,000 and no balance; closing a day then pays the income that the home
        // screen shows.
        User user = loggedIn(0, 36000);
        XybApi.closeDay(phone.backend.store);
        openXybaby();
        // 4.50 equals 36,000 × 4.5% ÷ 360, and the holdings grow by exactly that to 36,004.50;
        // with one closed day, yesterday's income and the total income are the same figure.
        assertEquals("36,004.50", phone.text(R.id.xyb_total_tv));
        assertEquals("4.50", phone.text(R.id.yesterday_income_tv));
        assertEquals("4.50", phone.text(R.id.total_income_tv));
        assertEquals("4.5%", phone.text(R.id.xybrate_tv));
        assertEquals(36004.5, user.xybMoney, 0.001);
    }

    @Test
    public void detailFromTheProductsTabCalculatesIncomeAndShowsTheRaiseRules() {
        // The home seed's isInActivtyTime flag is set to 1 before the app launches, so the detail
        // screen opens with it already in place.
        phone.backend.store.seed.getJSONObject("home").put("isInActivtyTime", "1");
        loggedIn(0, 20000);
        phone.click(R.id.investment_layout);
        phone.click(R.id.layout_xybaby);
        phone.front(XybabyDetailActivity.class);
        assertEquals("1.0%", phone.text(R.id.raised_rate_tv));
        assertEquals("投资10,000元，30天最高可赚49.80元", phone.text(R.id.wan_income_tv));
        // Dragging to 95% of the width is expected to leave the bar at progress 100, and the
        // income line then names 50,000 instead of 10,000, formatted without grouping unlike the
        // first line.
        drag(phone.view(R.id.seekbar), 0.95f);
        assertEquals(100, ((SeekBar) phone.view(R.id.seekbar)).getProgress());
        assertEquals("投资50000.0元，30天最高可赚249.90元", phone.text(R.id.wan_income_tv));

        // The raise-rate button opens a rules dialog; its confirm button closes it and leaves no
        // dialog shown.
        phone.click(R.id.btn_raise_rate);
        assertTrue(phone.text(R.id.raise_rule_first).contains("每满10000元"));
        phone.click(R.id.confirm_btn);
        assertNull(phone.dialog());
    }

    @Test
    public void rollMoneyInFromTheBalance() {
        User user = loggedIn(5000, 0);
        openXybaby();
        phone.click(R.id.rollin_tv);
        phone.front(XyBabyRollInActivity.class);
        // The roll-in screen states the available balance with grouping and two decimals.
        assertEquals("可用余额5,000.00元", phone.text(R.id.tv_balance_hint));
        phone.type(R.id.et_investMoney, "1200");
        phone.click(R.id.bt_ok);
        // 1,200 moves from the 5,000 balance into Xybaby only after the pay password, leaving
        // 3,800 as balance.
        phone.payPassword(PAY);
        phone.front(XyBabyRollInSucceedActivity.class);
        assertEquals(3800, user.availableMoney, 0.001);
        assertEquals(1200, user.xybMoney, 0.001);

        // Going back from the success screen lands on the Xybaby home, which shows the new
        // holdings.
        phone.back();
        phone.front(XybabyActivity.class);
        assertEquals("1,200.00", phone.text(R.id.xyb_total_tv));
    }

    @Test
    public void rollMoneyOutToTheBalance() {
        User user = loggedIn(0, 3000);
        openXybaby();
        phone.click(R.id.rollout_tv);
        phone.front(XyBabyRolloutActivity.class);
        // 1,000 of the 3,000 held goes out; after the pay password the holdings fall to 2,000 and
        // the balance rises from 0 to 1,000.
        phone.type(R.id.redeem_money_et, "1000");
        phone.click(R.id.btn_next);
        phone.payPassword(PAY);
        phone.front(XyBabyRollOutSucceedActivity.class);
        assertEquals(2000, user.xybMoney, 0.001);
        assertEquals(1000, user.availableMoney, 0.001);

        // The success screen's next button returns to the Xybaby home with the reduced holdings.
        phone.click(R.id.tv_next);
        assertEquals("2,000.00", phone.text(R.id.xyb_total_tv));
    }

    @Test
    public void recordsShowRollInsRollOutsAndIncomeByMonthAndARollInsProgress() {
        loggedIn(5000, 0);
        openXybaby();
        phone.click(R.id.rollin_tv);
        phone.type(R.id.et_investMoney, "1000");
        phone.click(R.id.bt_ok);
        phone.payPassword(PAY);
        // Back from the roll-in success screen to the Xybaby home; after the roll-out, its next
        // button returns there too, so record_tv is on screen.
        phone.back();
        phone.click(R.id.rollout_tv);
        phone.type(R.id.redeem_money_et, "400");
        phone.click(R.id.btn_next);
        phone.payPassword(PAY);
        phone.click(R.id.tv_next);
        // The day is closed after both moves, so income is paid on the 600 still held.
        XybApi.closeDay(phone.backend.store);

        phone.click(R.id.record_tv);
        phone.front(XybRecordActivity.class);
        ExpandableListView list = phone.view(R.id.pullable_Expandable_ListView);
        // Flat position 0 is the month header, formatted from today's date; positions 1 to 3 are
        // its entries, newest first: the income, the roll-out, then the roll-in.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(list, 0, R.id.group_title));
        assertEquals("咸鱼宝收益", text(list, 1, R.id.child_type));
        assertEquals("+0.07元", text(list, 1, R.id.child_money));
        assertEquals("转出至余额", text(list, 2, R.id.child_type));
        assertEquals("-400.00元", text(list, 2, R.id.child_money));
        assertEquals("余额转入", text(list, 3, R.id.child_type));
        assertEquals("+1,000.00元", text(list, 3, R.id.child_money));

        // Tapping the roll-in entry opens its progress screen, which repeats the entry's type and
        // amount.
        row(list, 3).performClick();
        phone.settle();
        phone.front(XybInOutProgressActivity.class);
        assertEquals("咸鱼宝转入", phone.text(R.id.child_type));
        assertEquals("+1,000.00", phone.text(R.id.child_money));
    }

    @Test
    public void amountsAboveTheBalanceOrTheHoldingsAreNotRolled() {
        User user = loggedIn(500, 300);
        openXybaby();
        phone.click(R.id.rollin_tv);
        // 800 is above the 500 balance, so the confirm button turns into a recharge button, and
        // clicking it opens RechargeActivity.
        phone.type(R.id.et_investMoney, "800");
        assertEquals("我要充值", phone.text(R.id.bt_ok));
        phone.click(R.id.bt_ok);
        phone.front(RechargeActivity.class);
        // Two back presses leave the recharge and roll-in screens and return to the Xybaby home.
        phone.back();
        phone.back();

        phone.click(R.id.rollout_tv);
        phone.type(R.id.redeem_money_et, "500");
        // Typing 500 against 300 held leaves 300 in the field, so the amount is capped at the
        // holdings, and neither balance nor holdings change.
        assertEquals("300", phone.text(R.id.redeem_money_et));
        assertEquals(500, user.availableMoney, 0.001);
        assertEquals(300, user.xybMoney, 0.001);
    }

    @Test
    public void aWrongPayPasswordOnRollOutOffersToTypeItAgain() {
        User user = loggedIn(0, 3000);
        openXybaby();
        phone.click(R.id.rollout_tv);
        phone.type(R.id.redeem_money_et, "1000");
        phone.click(R.id.btn_next);
        // A wrong password leaves the money in place and opens a dialog that counts the tries left
        // and offers a forgotten-password button.
        phone.payPassword("000000");
        assertEquals("支付密码错误，您还可以输入2次", phone.text(R.id.content_tv));
        assertEquals("忘记密码", phone.text(R.id.btn_yesSend));
        // The other button dismisses the dialog, so the password can be entered again, and the
        // right one then completes the roll-out.
        phone.click(R.id.btn_noSend);
        phone.payPassword(PAY);
        phone.front(XyBabyRollOutSucceedActivity.class);
        assertEquals(2000, user.xybMoney, 0.001);
    }

    @Test
    public void theGateStopsOutsideTheRollTimesAndWhileThePayPasswordIsLocked() {
        User user = loggedIn(5000, 3000);
        openXybaby();
        // With the window's end set to 00:00:00, rolling in is refused with the window stated, and
        // the Xybaby home stays in front.
        phone.backend.store.seed.getJSONObject("xybOptTime").put("to", "00:00:00");
        phone.click(R.id.rollin_tv);
        assertEquals("转入转出时间为每日00:00:00至00:00:00", phone.text(R.id.tvm_context));
        phone.front(XybabyActivity.class);

        phone.backend.store.seed.getJSONObject("xybOptTime").put("to", "23:59:59");
        // The window end is restored first, so only the pay password lock, set a minute ahead,
        // applies; the roll-out then stops at a countdown.
        user.lockedUntil = System.currentTimeMillis() + 60000;
        phone.click(R.id.rollout_tv);
        assertNotNull(phone.view(R.id.countdown_tv));
        phone.front(XybabyActivity.class);
    }

    @Test
    public void noRollInUntilTheAgreementIsTicked() {
        User user = loggedIn(5000, 0);
        openXybaby();
        phone.click(R.id.rollin_tv);
        // The agreement box starts ticked, so one click unticks it; the confirm is then refused
        // and nothing is rolled in.
        phone.click(R.id.checkbox_protocol);
        phone.type(R.id.et_investMoney, "1200");
        phone.click(R.id.bt_ok);
        assertEquals("请先阅读并同意协议", phone.text(R.id.tvm_context));
        assertEquals(0, user.xybMoney, 0.001);
    }

    @Test
    public void withExperienceMoneyAndNoDetailsRollInOffersTheChoice() {
        // With 888 of experience money and the Xybaby info request failing, both roll-in buttons,
        // on the home and on the detail from the products tab, show the choice panel.
        loggedIn(5000, 0, 888);
        // The handler throws Backend.Fail, so /tss/xyb/info answers with code -1 and its message
        // instead of data.
        phone.backend.on("/tss/xyb/info", r -> {
            throw new Backend.Fail(-1, "系统繁忙");
        });
        openXybaby();
        phone.click(R.id.rollin_tv);
        assertEquals(View.VISIBLE, phone.view(R.id.ll_balance_shiftTo2).getVisibility());
        // Closing the panel and going back leaves the Xybaby home for the main tabs.
        phone.click(R.id.iv_close);
        phone.back();
        phone.click(R.id.investment_layout);
        phone.click(R.id.layout_xybaby);
        phone.front(XybabyDetailActivity.class);
        phone.click(R.id.rollin_tv);
        assertEquals(View.VISIBLE, phone.view(R.id.ll_balance_shiftTo2).getVisibility());
    }

    /**
     * The same as the three-argument form with no experience money.
     */
    private User loggedIn(double balance, double holdings) {
        return loggedIn(balance, holdings, 0);
    }

    /** A user with a card, a pay password, this balance, these holdings and experience money logs in: the main tabs. */
    private User loggedIn(double balance, double holdings, double expMoney) {
        // The fields are set on the stored user before launch and login, so the first data the app
        // fetches already carries them.
        User user = Accounts.registered(phone);
        user.bankNum = "6222020012345678";
        user.bankName = "工商银行";
        user.bankCode = "0801020000";
        // The store keeps the JMD5Kit.MD5 hash of PAY, so typing PAY passes and other digits, such
        // as 000000, are refused.
        user.payPassword = JMD5Kit.MD5(PAY);
        user.availableMoney = balance;
        user.xybMoney = holdings;
        user.usableExpMoney = expMoney;
        Accounts.launchAndLogIn(phone);
        return user;
    }

    /**
     * Reaches the Xybaby home from the home tab; front() checks that it opened.
     */
    private void openXybaby() {
        phone.click(R.id.home_layout);
        phone.click(R.id.layout_xybaby);
        phone.front(XybabyActivity.class);
    }


    /** Drags a finger along the bar to this fraction of its width. */
    private void drag(View bar, float to) {
        // All three events share one down time, and the move and up events follow 100 ms apart.
        long time = SystemClock.uptimeMillis();
        // The finger stays halfway down the bar's height throughout the drag.
        float y = bar.getHeight() / 2f;
        // The finger lands at the middle and moves to the given fraction of the width, so the bar
        // sees a drag rather than a tap; for example, 0.95 on a 200-pixel bar ends at x = 190.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
        phone.settle();
    }

    private View row(ExpandableListView list, int position) {
        // getChildAt counts only rows laid out on screen, so the flat position is shifted by the
        // first visible position; a row scrolled off gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Reads the text of the view with this id inside that row.
     */
    private String text(ExpandableListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

}
