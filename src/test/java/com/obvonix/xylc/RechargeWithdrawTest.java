/*
 * Tests recharge by quick pay and by offline transfer, withdrawal, their limits and mistakes, and
 * the hotline call on both recharge screens. Each test starts from loggedInWithCard. It fills in a
 * registered user's card, reserved phone, MD5 pay password and balance in the backend store, then
 * logs in and shows the home tab. Tests drive screens through Phone, then check both the text on
 * screen and the backend User fields availableMoney, records and offlineRecharges.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.activities.RechargeActivity;
import com.obvonix.xylc.activities.RechargeChooseActivity;
import com.obvonix.xylc.activities.RechargeUnlineActivity;
import com.obvonix.xylc.activities.RechargeVerificationCodeActivity;
import com.obvonix.xylc.activities.WithdrawalActivity;
import com.obvonix.xylc.activities.WithdrawalSuccessActivity;
import com.obvonix.xylc.server.Backend;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.utils.JMD5Kit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Recharge by quick pay and by offline transfer, withdrawal, and their mistakes. */
@RunWith(RobolectricTestRunner.class)
public class RechargeWithdrawTest {

    /**
     * SMS codes are stored keyed by this reserved phone, so reading smsCodes with it proves which
     * number the app asked a code for.
     */
    static final String RESERVED = "13900002222";

    @Rule
    public Phone phone = new Phone();

    @Test
    public void rechargeByQuickPayAndSeeTheBalanceGrow() {
        User user = loggedInWithCard(0);
        openRecharge();
        // Limits show in units of ten thousand: a 50000 single limit reads 5.0万 and a 200000 daily
        // limit reads 20.0万.
        assertEquals("单笔5.0万，单日20.0万", phone.text(R.id.tv_chargeLimit));
        assertEquals(2, ((ListView) phone.view(R.id.lv_first_recharge)).getAdapter().getCount());
        phone.type(R.id.me_recharge_money, "500");
        phone.click(R.id.btn_next);
        phone.front(RechargeVerificationCodeActivity.class);
        // The code is read from the store for the reserved phone, so this step only works if the
        // app requested one for that number.
        phone.type(R.id.verify_code_et, phone.backend.store.smsCodes.get(RESERVED));
        phone.click(R.id.bt_determine);
        assertEquals("充值成功", phone.toast());
        // The success toast shows first; after 1500 ms the app returns to RechargeChooseActivity.
        phone.waitFor(1500);
        phone.front(RechargeChooseActivity.class);
        assertEquals(500, user.availableMoney, 0);
        // A quick-pay recharge is stored with record type 14.
        assertEquals("14", user.records.get(0).getString("type"));
        phone.back();
        // Back on home, the balance shows two decimals plus the unit: 500 becomes 500.00元.
        assertEquals("500.00元", balanceOnHome());
    }

    @Test
    public void recordAnOfflineRecharge() {
        User user = loggedInWithCard(0);
        phone.click(R.id.regist_recharge_btn);
        phone.click(R.id.unline);
        phone.front(RechargeUnlineActivity.class);
        phone.type(R.id.et_money, "2000");
        phone.click(R.id.btn_next);
        String url = phone.front(NativeWebActivity.class).getIntent().getStringExtra("url");
        // An offline recharge moves no money: availableMoney stays 0, and one record with type 1
        // is stored.
        assertEquals(1, user.offlineRecharges.size());
        JSONObject record = user.offlineRecharges.get(0);
        assertEquals("1", record.getString("type"));
        // The page url must carry mchntCd, amt formatted to two decimals, fyAccNo, and the stored
        // record's own chgCd; the url is the failure message.
        assertTrue(url, url.startsWith(Backend.host() + "/html/app/pay/recharge.html?mchntCd=0002900F0001&"));
        assertTrue(url, url.contains("&amt=2000.00&") && url.contains("&fyAccNo=1001202919025600001&")
                && url.contains("&chgCd=" + record.getString("chgCd") + "&"));
        assertEquals(0, user.availableMoney, 0);
    }

    @Test
    public void withdrawAndSeeTheBalanceFall() {
        User user = loggedInWithCard(1000);
        openWithdrawal();
        // With no withdrawals yet, the fee line shows three free ones left this month.
        assertEquals("本月还可免费提现3次", phone.text(R.id.tv_poundage));
        phone.type(R.id.me_withdrawal, "300");
        phone.click(R.id.btn_next);
        // 123456 is the correct password, matching the MD5 stored in loggedInWithCard.
        phone.payPassword("123456");
        phone.front(WithdrawalSuccessActivity.class);
        assertEquals("300.00元", phone.text(R.id.withdraw_money_tv));
        // With no fee charged, the amount reaching the account equals the 300 withdrawn.
        assertEquals("300.00元", phone.text(R.id.with_to_account_tv));
        assertEquals(700, user.availableMoney, 0);
        // A withdrawal is stored with record type 18, and the balance falls 1000 − 300 = 700.
        assertEquals("18", user.records.get(0).getString("type"));
        phone.click(R.id.tv_next);
        phone.front(MainTabActivity.class);
        assertEquals("700.00元", balanceOnHome());
    }

    @Test
    public void anAmountAboveTheCardsLimitIsHeldToTheSingleLimitAndRefusedOverTheDayLimit() {
        User user = loggedInWithCard(0);
        // A prior quick-pay record of 180000 counts against the 200000 daily limit.
        user.record("14", 180000, "快捷充值", false);
        openRecharge();
        phone.type(R.id.me_recharge_money, "60000");
        // Typing 60000 is cut to the 50000 single limit as it is entered.
        assertEquals("50000", phone.text(R.id.me_recharge_money));
        // 180000 + 50000 = 230000 is over the day limit, so a dialog refuses the recharge.
        phone.click(R.id.btn_next);
        assertEquals("超过银行卡单日限额", phone.text(R.id.tvm_context));
        phone.front(RechargeActivity.class);
        // No code was sent to the reserved phone, so the refusal came before the SMS step.
        assertNull(phone.backend.store.smsCodes.get(RESERVED));
    }

    @Test
    public void aFailedLimitQueryLeavesTheFallbackLimitAndTypingWorks() {
        loggedInWithCard(0);
        // With the limit query failing, input must still be capped at 50000, and the hint must
        // still show the 100.00 minimum.
        phone.backend.on("/pay/limit/query", r -> {
            throw new Backend.Fail(-1, "系统繁忙");
        });
        openRecharge();
        phone.type(R.id.me_recharge_money, "60000");
        assertEquals("50000", phone.text(R.id.me_recharge_money));
        assertEquals("最低充值100.00元", ((TextView) phone.view(R.id.me_recharge_money)).getHint().toString());
    }

    @Test
    public void aWithdrawalIsHeldToTheBalanceAndRefusedAboveWhatIsLeft() {
        User user = loggedInWithCard(1000);
        openWithdrawal();
        phone.type(R.id.me_withdrawal, "5000");
        // Input is capped at the 1000 balance loaded when the screen opened.
        assertEquals("1000", phone.text(R.id.me_withdrawal));
        user.availableMoney = 200; // spent since the screen opened
        phone.click(R.id.btn_next);
        phone.payPassword("123456");
        // The backend checks 1000 against the current 200 and refuses, leaving the balance at 200.
        assertEquals("提现金额不可大于可用余额", phone.text(R.id.content_tv));
        assertEquals(200, user.availableMoney, 0);
    }

    @Test
    public void aWrongPayPasswordIsRefusedThenAWithdrawalAfterTheFreeOnesPaysTheFee() {
        User user = loggedInWithCard(1000);
        // Three earlier 100 withdrawals use up the free ones, so the fee line switches to 2 per
        // withdrawal.
        for (int i = 0; i < 3; i++) {
            user.record("18", 100, "提现", false);
        }
        openWithdrawal();
        assertEquals("手续费2元/笔", phone.text(R.id.tv_poundage));
        phone.type(R.id.me_withdrawal, "300");
        phone.click(R.id.btn_next);
        phone.payPassword("000000");
        // A wrong password leaves 2 tries in the message; tapping btn_noSend on that dialog lets
        // the password be entered again.
        assertEquals("支付密码错误，您还可以输入2次", phone.text(R.id.content_tv));
        phone.click(R.id.btn_noSend);
        phone.payPassword("123456");
        phone.front(WithdrawalSuccessActivity.class);
        assertEquals("2.00元", phone.text(R.id.with_poundage_tv));
        // The fee comes out of the amount sent, 300 − 2 = 298, while the balance still falls by
        // the full 300 to 700.
        assertEquals("298.00元", phone.text(R.id.with_to_account_tv));
        assertEquals(700, user.availableMoney, 0);
    }

    @Test
    public void theHotlineDialsOnceCallPermissionIsGrantedOnBothRechargeChoiceScreens() {
        loggedInWithCard(0);
        phone.click(R.id.regist_recharge_btn);
        hotlineDialsOnceGranted(phone.front(RechargeChooseActivity.class));
        phone.click(R.id.unline);
        hotlineDialsOnceGranted(phone.front(RechargeUnlineActivity.class));
    }

    private void hotlineDialsOnceGranted(Activity screen) {
        // CALL_PHONE is denied first so that confirming the hotline must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        phone.click(R.id.hotline_tv);
        phone.click(R.id.btn_yesSend);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // the user allows it in the system's prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric shows no prompt, so the grant is delivered by hand with the request's own
        // code.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the screen itself starts ACTION_DIAL for tel:4000000000.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** A user whose card and pay password 123456 were set earlier logs in: the home tab. */
    private User loggedInWithCard(double balance) {
        // All card fields are set on the stored user before the login, so the app's first fetch
        // after logging in already sees a bound card.
        User user = Accounts.registered(phone);
        user.bankNum = "6222020012345678";
        user.bankName = "工商银行";
        user.bankCode = "0801020000";
        user.owner = "张三";
        user.certNo = "110105199003071239";
        user.reservedPhone = RESERVED;
        // The store keeps the MD5 of the pay password; tests type 123456 as the right one.
        user.payPassword = JMD5Kit.MD5("123456");
        user.availableMoney = balance;
        Accounts.launchAndLogIn(phone);
        phone.click(R.id.home_layout);
        return user;
    }

    private void openRecharge() {
        phone.click(R.id.regist_recharge_btn);
        phone.click(R.id.online);
        phone.front(RechargeActivity.class);
    }

    private void openWithdrawal() {
        phone.click(R.id.login_withdraw_btn);
        phone.front(WithdrawalActivity.class);
    }


    private String balanceOnHome() {
        // The available-balance row on home keeps its amount in right_tv.
        return ((TextView) phone.view(R.id.layout_avaiable).findViewById(R.id.right_tv)).getText().toString();
    }

}
