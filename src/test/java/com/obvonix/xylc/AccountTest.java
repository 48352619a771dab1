package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obvonix.xylc.sharedpreferences.SaveLoginState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, log in, log out, logged in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public Phone phone = new Phone();

    @Test
    public void logInWithTheRightPassword() {
        Accounts.startLoggedIn(phone);
        assertTrue(SaveLoginState.getLoginState());
        phone.click(R.id.home_layout);
        assertEquals("总资产(元)0.00", ((TextView) phone.view(R.id.total_money_tv)).getText().toString());
    }
}
