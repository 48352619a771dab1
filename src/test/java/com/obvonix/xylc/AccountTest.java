/*
 * Runs the app under Robolectric against the backend store held by the Phone rule, checking
 * registration, password login, logout, being logged in elsewhere, phone number spacing and the
 * error messages. Tests prepare data straight in phone.backend.store or through the Accounts
 * helpers, drive the screens by view id, and assert on shown text, the activity in front and
 * SaveLoginState. JUnit builds a new test instance per test, so each test gets a fresh Phone.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.activities.PersonCenterActivity;
import com.obvonix.xylc.activities.RegistActivityNew;
import com.obvonix.xylc.server.AccountApi;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register, log in, log out, logged in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Used as a number that is not yet registered, as opposed to Accounts.PHONE, which the tests
     * register through Accounts.registered.
     */
    private static final String NEW_PHONE = "13911112222";

    @Rule
    public Phone phone = new Phone();

    @Test
    public void registerANewPhoneAndLandLoggedInOnTheMainTabs() {
        openRegistration();
        assertEquals("注册即送888元红包", phone.text(R.id.regist_title_tv));
        phoneStep(NEW_PHONE);
        // The code is read back from the store's smsCodes for this number, so the test types the
        // code the backend holds.
        phone.type(codeField(), phone.backend.store.smsCodes.get(NEW_PHONE));
        phone.click(R.id.btn_next);
        phone.waitFor(600);
        phone.type((TextView) phone.view(R.id.pwd_view).findViewById(R.id.pwd_et), "qwe12345");
        phone.click(R.id.btn_next_pwd);
        phone.front(MainTabActivity.class);
        assertTrue(SaveLoginState.getLoginState());
        phone.click(R.id.me_layout);
        // The nickname masks the middle four digits: 13911112222 becomes 139****2222.
        assertEquals("139****2222", phone.text(R.id.nick_name_tv));
    }

    @Test
    public void logInWithTheRightPassword() {
        // The returned User is edited before the app starts, so the home screen loads these
        // values.
        User user = Accounts.registered(phone);
        user.availableMoney = 1000;
        user.xybMoney = 500;
        user.investments.add(record("productStatus", 1, "investMoney", 2000));
        user.coupons.add(record("status", 0));
        user.records.add(record("income", true, "money", 12.5));
        Accounts.launchAndLogIn(phone);
        phone.front(MainTabActivity.class);
        assertTrue(SaveLoginState.getLoginState());
        assertEquals("138****1111", phone.text(R.id.nick_name_tv));
        phone.click(R.id.home_layout);
        // 3,500.00 is 1000 available + 500 xybMoney + 2000 invested; 12.50 comes from the single
        // income record.
        assertEquals("总资产(元)3,500.00", phone.text(R.id.total_money_tv));
        assertEquals("12.50", phone.text(R.id.total_income_tv));
        assertEquals("1,000.00元", rightText(R.id.layout_avaiable));
        assertEquals("500.00元", rightText(R.id.layout_xybaby));
        assertEquals("2,000.00元", rightText(R.id.layout_xydingqi));
        assertEquals("8,888.00元", rightText(R.id.layout_experience));
        // The one coupon with status 0 is counted as 1张.
        assertEquals("1张", rightText(R.id.layout_coupon));
    }

    @Test
    public void logOutThenTheNextLaunchLogsInWithTheMaskedPhone() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.logined_layout);
        phone.front(PersonCenterActivity.class);
        phone.click(R.id.tv_loginout);
        phone.click(R.id.bt_yesSend);
        phone.front(LoginActivityNew.class);
        assertFalse(SaveLoginState.getLoginState());

        phone.relaunch();
        phone.waitFor(4000); // the splash, then the advert fetched at the last start
        phone.front(LoginActivityNew.class);
        // The last phone survives the relaunch in masked form, and typing only the password logs
        // in again.
        TextView phoneField = phone.view(R.id.phone_view).findViewById(R.id.phone_et);
        assertEquals("138****1111", phoneField.getText().toString());
        phone.type((TextView) phone.view(R.id.pwd_view).findViewById(R.id.pwd_et), Accounts.PASSWORD);
        phone.click(R.id.btn_next);
        phone.front(MainTabActivity.class);
        assertTrue(SaveLoginState.getLoginState());
    }

    @Test
    public void loggedInElsewhereTheNextRequestLeadsToTheLoginScreen() {
        MainTabActivity main = Accounts.startLoggedIn(phone);
        // Logs the same user in again directly through AccountApi, outside the app; the
        // pull-to-refresh request that follows is expected to bring up the logged-in-elsewhere
        // dialog.
        AccountApi.login(phone.backend.store, phone.backend.store.users.get(Accounts.PHONE));
        phone.click(R.id.home_layout);
        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals("您的账号已在其他设备登录，请重新登录", phone.text(R.id.content_tv));
        // away and back, the screen's next request is refused too: one dialog stays, the latest
        phone.home();
        phone.comeBack();
        // Dialogs are counted by whether they are showing and hold a content_tv view.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.isShowing() && dialog.findViewById(R.id.content_tv) != null ? 1 : 0;
        }
        assertEquals(1, shown);
        // Dismissing with btn_noSend still ends on the login screen, logged out, with the main
        // activity finishing.
        phone.click(R.id.btn_noSend);
        phone.waitFor(1000);
        phone.front(LoginActivityNew.class);
        assertFalse(SaveLoginState.getLoginState());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPhoneNumberPastedWholeIsSpacedAndLogsIn() {
        Accounts.registered(phone);
        Accounts.firstLaunch(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.login_btn);
        phone.front(LoginActivityNew.class);
        EditText field = phone.view(R.id.phone_view).findViewById(R.id.phone_et);
        field.requestFocus();
        // One replace of the whole text, as a paste would do, rather than typing key by key; after
        // settle, the field shows 3-4-4 groups.
        field.getText().replace(0, field.length(), Accounts.PHONE);
        phone.settle();
        assertEquals("138 0000 1111", field.getText().toString());
        phone.type((TextView) phone.view(R.id.pwd_view).findViewById(R.id.pwd_et), Accounts.PASSWORD);
        phone.click(R.id.btn_next);
        phone.front(MainTabActivity.class);
        assertTrue(SaveLoginState.getLoginState());
    }

    @Test
    public void anAlreadyRegisteredPhoneOffersToLogInAndAWrongSmsCodeIsShown() {
        Accounts.registered(phone);
        openRegistration();
        phoneStep(Accounts.PHONE);
        // Registering a known number asks whether to log in; accepting opens the login screen and
        // stores that number as the current phone.
        assertEquals("亲，您的号码已注册了哦！是否直接登录？", phone.text(R.id.tvm_context));
        phone.click(R.id.bt_yesSend);
        phone.front(LoginActivityNew.class);
        assertEquals(Accounts.PHONE, SaveCurrentPhoneUtil.getCurrentPhone(RuntimeEnvironment.getApplication()));

        phone.click(R.id.regist);
        phoneStep(NEW_PHONE);
        // Picks a code that surely differs from the issued one: 111111 if 000000 was issued,
        // otherwise 000000.
        phone.type(codeField(), phone.backend.store.smsCodes.get(NEW_PHONE).equals("000000") ? "111111" : "000000");
        phone.click(R.id.btn_next);
        phone.waitFor(600);
        assertEquals("验证码错误", phone.toast());
        // The code step stays visible after the error.
        assertTrue(phone.view(R.id.verifycode_view).isShown());
    }

    @Test
    public void leavingJustAfterTheSmsCodeIsAcceptedClosesTheRegistration() {
        openRegistration();
        phoneStep(NEW_PHONE);
        phone.type(codeField(), phone.backend.store.smsCodes.get(NEW_PHONE));
        phone.click(R.id.btn_next);
        // Back is pressed right after submitting the code; once the 600 ms pass, the registration
        // has closed and the main tabs are in front.
        phone.back();
        phone.waitFor(600);
        phone.front(MainTabActivity.class);
    }

    @Test
    public void aWrongPasswordIsShown() {
        Accounts.registered(phone);
        Accounts.firstLaunch(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.login_btn);
        // The wrong password shows a toast and keeps the user on the login screen, logged out.
        Accounts.logIn(phone, Accounts.PHONE, "abc99999");
        assertEquals("账号或密码错误", phone.toast());
        phone.front(LoginActivityNew.class);
        assertFalse(SaveLoginState.getLoginState());
    }

    /**
     * Starts from the first launch and opens registration from the me tab.
     */
    private void openRegistration() {
        Accounts.firstLaunch(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.register_btn);
        phone.front(RegistActivityNew.class);
    }

    /** Types the phone on the registration screen and asks for the SMS code. */
    private void phoneStep(String mobile) {
        phone.type((TextView) phone.view(R.id.phone_view).findViewById(R.id.phone_et), mobile);
        phone.click(R.id.verify_tv);
    }

    /**
     * The code field reuses the phone_et id inside verifycode_view.
     */
    private TextView codeField() {
        return phone.view(R.id.verifycode_view).findViewById(R.id.phone_et);
    }


    /**
     * Reads the right-hand text of a row on the home screen.
     */
    private String rightText(int row) {
        return ((TextView) phone.view(row).findViewById(R.id.right_tv)).getText().toString();
    }

    /**
     * Builds a JSONObject from alternating keys and values, e.g. record("status", 0) gives
     * {"status":0}. Keys must be Strings, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static JSONObject record(Object... keyValues) {
        JSONObject record = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        return record;
    }
}
