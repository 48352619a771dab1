package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.activities.BindBankCardActivity;
import com.obvonix.xylc.activities.BindCardSucceedActivity;
import com.obvonix.xylc.activities.MyBankActivity;
import com.obvonix.xylc.activities.PersonCenterActivity;
import com.obvonix.xylc.server.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Bank card and pay password: bind a card, my bank card, set, change and reset the pay password, the lock. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {

    static final String CARD = "6222020012345678";
    static final String ID = "110105199003071239";
    static final String RESERVED = "13900002222";

    @Rule
    public Phone phone = new Phone();

    @Test
    public void bindACardFromTheMeTabThenSeeItInMyBankCard() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.bind_bankcard_tv);
        phone.front(BindBankCardActivity.class);
        fillCard(CARD, "张三", ID, RESERVED);
        assertEquals("工商银行  储蓄卡", errorTip(R.id.bank_card_input));
        phone.click(R.id.next_btn);
        phone.type(R.id.verify_code_et, phone.backend.store.smsCodes.get(RESERVED));
        phone.click(R.id.next_btn);
        keys("135790");
        keys("135790");
        assertEquals("设置成功", phone.toast());
        phone.front(BindCardSucceedActivity.class);
        User user = phone.backend.store.users.get(Accounts.PHONE);
        assertEquals(CARD, user.bankNum);
        assertEquals("0801020000", user.bankCode);

        phone.back();
        phone.click(R.id.logined_layout);
        phone.click(R.id.layout_bank);
        phone.front(MyBankActivity.class);
        assertEquals("工商银行", text(R.id.bank_name_tv));
        assertEquals("**** **** **** 5678", text(R.id.card_num_tv));
        assertEquals("张三", text(R.id.card_name_tv));
    }

    private void fillCard(String card, String name, String id, String reserved) {
        phone.type((TextView) phone.view(R.id.bank_card_input).findViewById(R.id.right_input_et1), card);
        phone.type((TextView) phone.view(R.id.name_input).findViewById(R.id.right_input_et), name);
        phone.type((TextView) phone.view(R.id.idcard_input).findViewById(R.id.right_input_et1), id);
        phone.type((TextView) phone.view(R.id.phone_input).findViewById(R.id.right_input_et1), reserved);
    }

    private String errorTip(int row) {
        return ((TextView) phone.view(row).findViewById(R.id.error_tip_tv)).getText().toString();
    }

    /**
     * Taps six digits on the pay password keyboard on top (the main tabs behind may have shown a
     * later dialog of their own while refreshing).
     */
    private void keys(String digits) {
        int[] ids = {R.id.pay_key_0, R.id.pay_key_1, R.id.pay_key_2, R.id.pay_key_3, R.id.pay_key_4,
                R.id.pay_key_5, R.id.pay_key_6, R.id.pay_key_7, R.id.pay_key_8, R.id.pay_key_9};
        for (char c : digits.toCharArray()) {
            View key = null;
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; key == null && i >= 0; i--) {
                key = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(ids[c - '0']) : null;
            }
            assertNotNull("no pay password keyboard", key);
            key.performClick();
        }
        phone.waitFor(200);
    }

    private String text(int id) {
        return ((TextView) phone.view(id)).getText().toString();
    }
}
