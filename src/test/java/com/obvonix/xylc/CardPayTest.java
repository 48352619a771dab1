/*
 * Drives the card binding and pay password screens and checks both what they show and what the
 * backend store holds afterwards. Tests start either from Accounts.startLoggedIn, with no card, or
 * from loggedInWithCard, which writes a card, an identity and a hashed pay password into the user
 * before launch. SMS codes are read from the store's smsCodes by phone number, so a test can type
 * the code the app asked for. backend.on replaces an endpoint to capture a request or to force a
 * Fail. Pay passwords go in through phone.payPassword and are compared as MD5 hashes.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.activities.BindBankCardActivity;
import com.obvonix.xylc.activities.BindCardSucceedActivity;
import com.obvonix.xylc.activities.MyBankActivity;
import com.obvonix.xylc.activities.PayPasswordIdCardVerifyActivity;
import com.obvonix.xylc.activities.PayPasswordSetActivity;
import com.obvonix.xylc.activities.PersonCenterActivity;
import com.obvonix.xylc.server.Backend;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.utils.JMD5Kit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Bank card and pay password: bind a card, my bank card, change and reset the pay password, the lock. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {

    /**
     * The masked card number keeps only its last four digits.
     */
    static final String CARD = "6222020012345678";
    /**
     * It passes the app's ID check; the same number with 8 as its last digit fails it.
     */
    static final String ID = "110105199003071239";
    /**
     * The phone reserved with the card; the bind SMS code is stored under this number.
     */
    static final String RESERVED = "13900002222";
    static final String PAY = "135790";

    @Rule
    public Phone phone = new Phone();

    @Test
    public void bindACardFromTheMeTabThenSeeItInMyBankCard() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.bind_bankcard_tv);
        BindBankCardActivity bind = phone.front(BindBankCardActivity.class);
        fillCard(ID);
        // Once the card number is typed, its lookup fills the card row's tip with the bank name
        // and card kind.
        assertEquals("工商银行  储蓄卡", errorTip(R.id.bank_card_input));
        phone.click(R.id.next_btn);
        // The first next sent a code to RESERVED; the test types that code back from the store.
        phone.type(R.id.verify_code_et, phone.backend.store.smsCodes.get(RESERVED));
        phone.click(R.id.next_btn);
        // Enter the new pay password, then confirm it.
        phone.payPassword(PAY);
        phone.payPassword(PAY);
        assertEquals("设置成功", phone.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        phone.front(BindCardSucceedActivity.class);
        User user = phone.backend.store.users.get(Accounts.PHONE);
        assertEquals(JMD5Kit.MD5(PAY), user.payPassword);

        phone.back();
        phone.click(R.id.logined_layout);
        phone.click(R.id.layout_bank);
        phone.front(MyBankActivity.class);
        assertEquals("工商银行", phone.text(R.id.bank_name_tv));
        assertEquals("**** **** **** 5678", phone.text(R.id.card_num_tv));
        assertEquals("张三", phone.text(R.id.card_name_tv));
    }

    @Test
    public void bindStopsAtAnInvalidIdNumberAndAtAWrongSmsCode() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.bind_bankcard_tv);
        // This ID differs only in its last digit and fails the check, so next stops at the ID row
        // and no code is stored for RESERVED.
        fillCard("110105199003071238");
        phone.click(R.id.next_btn);
        assertEquals("请输入正确的身份证号", errorTip(R.id.idcard_input));
        assertNull(phone.backend.store.smsCodes.get(RESERVED));

        phone.type((TextView) phone.view(R.id.idcard_input).findViewById(R.id.right_input_et1), ID);
        phone.click(R.id.next_btn);
        // Types whichever of two codes differs from the stored one, so the code is wrong whatever
        // the store sent.
        phone.type(R.id.verify_code_et, "000000".equals(phone.backend.store.smsCodes.get(RESERVED)) ? "111111" : "000000");
        phone.click(R.id.next_btn);
        assertEquals("验证码错误", phone.text(R.id.content_tv));
        assertEquals("", phone.backend.store.users.get(Accounts.PHONE).bankNum);
    }

    @Test
    public void aCardChangedAfterItsLookupIsSentWithoutTheFirstCardsBank() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.bind_bankcard_tv);
        // The first card is looked up here. A second number is then typed, and the bind SMS
        // request must carry an empty bankName, not the first card's bank. The handler fails, so
        // the flow stops at that request.
        fillCard(ID);
        String[] bankName = new String[1];
        phone.backend.on("/pay/first/bingsms", r -> {
            bankName[0] = r.s("bankName");
            throw new Backend.Fail(-1240, "暂不支持该银行卡");
        });
        phone.type((TextView) phone.view(R.id.bank_card_input).findViewById(R.id.right_input_et1), "9558801234567890");
        phone.type((TextView) phone.view(R.id.phone_input).findViewById(R.id.right_input_et1), RESERVED);
        phone.click(R.id.next_btn);
        assertEquals("", bankName[0]);
    }

    @Test
    public void myBankCardShowsTheAccountsCardNumberUntilTheCardQueryAnswers() {
        loggedInWithCard();
        // With the card query failing, the screen still shows the number from the account, masked.
        phone.backend.on("/user/bankcard/query", r -> {
            throw new Backend.Fail(-1, "系统繁忙");
        });
        phone.click(R.id.layout_bank);
        assertEquals("**** **** **** 5678", phone.text(R.id.card_num_tv));
    }

    @Test
    public void changeThePayPasswordWithTheOldOne() {
        User user = loggedInWithCard();
        phone.click(R.id.layout_pay_set);
        phone.click(R.id.uli_amend_pas);
        // The old password, then the new one twice.
        phone.payPassword(PAY);
        phone.payPassword("246802");
        phone.payPassword("246802");
        phone.front(PersonCenterActivity.class);
        assertEquals(JMD5Kit.MD5("246802"), user.payPassword);
    }

    @Test
    public void resetAForgottenPayPasswordFromTheKeyboardsForgotLink() {
        User user = loggedInWithCard();
        phone.click(R.id.layout_pay_set);
        phone.click(R.id.uli_amend_pas);
        phone.click(R.id.forget_pwd_tv);
        phone.front(PayPasswordIdCardVerifyActivity.class);
        // The reset code goes to the login phone, so it is read under Accounts.PHONE, not
        // RESERVED.
        phone.click(R.id.send_code_tv);
        phone.type((TextView) phone.view(R.id.idcard_input).findViewById(R.id.right_input_et1), ID);
        phone.type(R.id.verify_code_et, phone.backend.store.smsCodes.get(Accounts.PHONE));
        phone.click(R.id.next_btn);
        phone.payPassword("246802");
        phone.payPassword("246802");
        assertEquals("支付密码重置成功", phone.text(R.id.tvm_context));
        phone.click(R.id.bt_yesSend);
        phone.front(PayPasswordSetActivity.class);
        assertEquals(JMD5Kit.MD5("246802"), user.payPassword);
    }

    @Test
    public void wrongPayPasswordsLockTheAccountThenTheLockDialogLeadsToTheReset() {
        loggedInWithCard();
        phone.click(R.id.layout_pay_set);
        phone.click(R.id.uli_amend_pas);
        // Each wrong entry counts down: after the first, two tries remain, and the third locks the
        // account.
        phone.payPassword("000000");
        assertEquals("支付密码错误，您还可以输入2次", phone.text(R.id.content_tv));
        phone.click(R.id.btn_noSend);
        phone.payPassword("000000");
        phone.click(R.id.btn_noSend);
        phone.payPassword("000000");
        assertTrue(phone.text(R.id.content_tv).contains("账户已锁定"));
        phone.click(R.id.btn_noSend);

        phone.click(R.id.layout_pay_set);
        phone.click(R.id.uli_amend_pas);
        // With the account locked, opening the change again shows the countdown dialog; its
        // btn_noSend leads to the reset's ID check.
        assertNotNull(phone.view(R.id.countdown_tv));
        phone.click(R.id.btn_noSend);
        phone.front(PayPasswordIdCardVerifyActivity.class);
    }

    /** A user whose card and pay password were set earlier logs in and opens the personal centre. */
    private User loggedInWithCard() {
        // Everything is written to the user before launchAndLogIn, so the login and the personal
        // centre load a bound card.
        User user = Accounts.registered(phone);
        user.bankNum = CARD;
        user.bankName = "工商银行";
        user.bankCode = "0801020000";
        user.owner = "张三";
        user.certNo = ID;
        user.reservedPhone = RESERVED;
        user.payPassword = JMD5Kit.MD5(PAY);
        Accounts.launchAndLogIn(phone);
        phone.click(R.id.logined_layout);
        return user;
    }

    private void fillCard(String id) {
        // The name row's edit box has the id right_input_et; the other three rows use
        // right_input_et1.
        phone.type((TextView) phone.view(R.id.bank_card_input).findViewById(R.id.right_input_et1), CARD);
        phone.type((TextView) phone.view(R.id.name_input).findViewById(R.id.right_input_et), "张三");
        phone.type((TextView) phone.view(R.id.idcard_input).findViewById(R.id.right_input_et1), id);
        phone.type((TextView) phone.view(R.id.phone_input).findViewById(R.id.right_input_et1), RESERVED);
    }

    private String errorTip(int row) {
        // Reads the tip line under a form row; the bind test also reads the card row's bank tip
        // with it.
        return ((TextView) phone.view(row).findViewById(R.id.error_tip_tv)).getText().toString();
    }


}
