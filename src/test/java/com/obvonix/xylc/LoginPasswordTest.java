/*
 * Robolectric tests that drive the app through the Phone rule along its two login-password paths.
 * One path runs from the login screen while logged out and goes through an SMS code. The other
 * runs from the personal centre while logged in, through the old password or its own forgot link.
 * Each test checks the screen in front, the text of the latest dialog or toast, and the backend's
 * stored user record. The helpers fill the new-password screen, read the code the backend
 * recorded, and read the message view of the showing dialog.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.activities.PasswordResetActivity;
import com.obvonix.xylc.activities.PasswordSetActivity;
import com.obvonix.xylc.activities.PasswordVerificationCodeActivity;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.JMD5Kit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login password: forgotten while logged out (SMS code), changed while logged in (old password). */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

    /**
     * Typed into both new-password fields; it must differ from Accounts.PASSWORD, or the check
     * that the old password is refused after a reset would fail.
     */
    private static final String NEW = "xyz98765";

    /**
     * before() starts and resets the backend, so each test begins from an empty store; after()
     * destroys every screen and clears static state the app keeps.
     */
    @Rule
    public Phone phone = new Phone();

    @Test
    public void aForgottenPasswordIsResetBySmsAndOnlyTheNewOneLogsIn() {
        // a registered user whose earlier login was logged out: the start ends on the login screen
        Accounts.registered(phone);
        SaveLoginState.login();
        SaveLoginState.unLogin();
        SaveCurrentPhoneUtil.setCurrentPhone(Accounts.PHONE);
        phone.launch();
        // settle() alone does not move the looper's clock; this advances it by 100 ms twenty
        // times, so delayed steps of the launch screen can run.
        phone.waitFor(2000);
        phone.front(LoginActivityNew.class);
        phone.click(R.id.forget);
        phone.click(R.id.btn_next); // the stored phone, shown masked
        phone.front(PasswordVerificationCodeActivity.class);
        phone.type(R.id.et_verify_code, smsCode());
        phone.click(R.id.btn_next);
        newPassword(NEW, NEW);
        assertEquals("修改密码成功,请重新登录!", dialogText());
        // Confirms the dialog; the app then stays on a screen from which Accounts.logIn can sign
        // in.
        phone.click(R.id.bt_yesSend);

        // Logging in with the password from before the reset must now be refused.
        Accounts.logIn(phone, Accounts.PHONE, Accounts.PASSWORD);
        assertEquals("账号或密码错误", phone.toast());
        Accounts.logIn(phone, Accounts.PHONE, NEW);
        phone.front(MainTabActivity.class);
    }

    @Test
    public void aChangedPasswordLogsOutAndTheNewOneLogsIn() {
        openPasswordSet();
        phone.type(R.id.et_old_password, Accounts.PASSWORD);
        phone.click(R.id.btn_next);
        newPassword(NEW, NEW);
        // Confirming the success dialog ends the session, so the login screen comes to the front
        // and the saved login state is false.
        phone.click(R.id.bt_yesSend);

        phone.front(LoginActivityNew.class);
        assertFalse(SaveLoginState.getLoginState());
        Accounts.logIn(phone, Accounts.PHONE, NEW);
        phone.front(MainTabActivity.class);
    }

    @Test
    public void aWrongOldPasswordAndDifferingNewOnesAreShownAndChangeNothing() {
        openPasswordSet();
        phone.type(R.id.et_old_password, "wrong123");
        phone.click(R.id.btn_next);
        assertEquals("原登录密码错误", dialogText());
        phone.click(R.id.bt_yesSend);
        // After a wrong old password, dismissing the dialog leaves the same screen in front, so
        // the user can retry there.
        phone.front(PasswordSetActivity.class);

        phone.type(R.id.et_old_password, Accounts.PASSWORD);
        phone.click(R.id.btn_next);
        // The second entry is "xyz987650", one trailing character longer than the first.
        newPassword(NEW, NEW + "0");
        assertEquals("两次输入密码不匹配", dialogText());
        phone.front(PasswordResetActivity.class);
        // The backend keeps the MD5 of the password, so this compares against the hash of the
        // original and shows that nothing was changed.
        assertEquals(JMD5Kit.MD5(Accounts.PASSWORD), phone.backend.store.users.get(Accounts.PHONE).loginPassword);
    }

    @Test
    public void aWrongSmsCodeIsShownOnTheForgotPathWhileLoggedIn() {
        openPasswordSet();
        phone.click(R.id.tv_forget_pwd);
        phone.front(PasswordVerificationCodeActivity.class);
        String code = smsCode();
        // Chooses a code that is sure to differ from the real one: "111111" when the real code is
        // "000000", and "000000" otherwise.
        phone.type(R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        phone.click(R.id.btn_next);
        assertEquals("验证码错误", dialogText());
        phone.click(R.id.bt_yesSend);
        // type() clears the field first, so the wrong code does not stay in front of the right
        // one.
        phone.type(R.id.et_verify_code, code);
        phone.click(R.id.btn_next);
        phone.front(PasswordResetActivity.class);
    }

    /** Logged in from the start: me tab, personal centre, the login-password row. */
    private void openPasswordSet() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.logined_layout);
        phone.click(R.id.layout_login_pwd);
        phone.front(PasswordSetActivity.class);
    }

    /** The code the stand-in sent; a fresh app's first request can outlast the host's quiet spell. */
    private String smsCode() {
        // Checks at most 100 times, each after 100 ms of looper time plus a settle. If no code
        // arrives, whatever the last lookup returns is passed on as is.
        for (int i = 0; i < 100 && !phone.backend.store.smsCodes.containsKey(Accounts.PHONE); i++) {
            phone.waitFor(100);
        }
        return phone.backend.store.smsCodes.get(Accounts.PHONE);
    }

    private void newPassword(String password, String again) {
        phone.front(PasswordResetActivity.class);
        phone.type(R.id.et_password, password);
        phone.type(R.id.et_password2, again);
        phone.click(R.id.btn_determine);
    }

    private String dialogText() {
        // dialog() yields null unless the latest dialog is showing, so calling this with no dialog
        // fails with a NullPointerException.
        return ((TextView) phone.dialog().findViewById(R.id.tvm_context)).getText().toString();
    }
}
