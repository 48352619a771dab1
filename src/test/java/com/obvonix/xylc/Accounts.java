package com.obvonix.xylc;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obvonix.xylc.activities.LaunchActivity;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.utils.JMD5Kit;

/** Account states the tests start from: a registered user, and the way from the start to logged in. */
final class Accounts {

    static final String PHONE = "13800001111";
    static final String PASSWORD = "abc12345";

    private Accounts() {
    }

    /** A user registered earlier with PHONE and PASSWORD (arranged in the stand-in's state). */
    static User registered(Phone phone) {
        return phone.backend.store.newUser(PHONE, JMD5Kit.MD5(PASSWORD));
    }

    /** The app's first launch: the splash, then the guide paged to its end and its button. */
    static void throughGuide(Phone phone) {
        phone.launch();
        phone.front(LaunchActivity.class);
        phone.waitFor(2000);
        ViewPager pages = phone.view(R.id.viewPager);
        pages.setCurrentItem(2);
        phone.settle();
        phone.click(R.id.nowgo_tv);
    }

    /** From the app's first launch through the guide into the main tabs, the newcomer dialog closed. */
    static MainTabActivity firstLaunch(Phone phone) {
        throughGuide(phone);
        if (phone.dialog() != null) {
            phone.click(R.id.close_iv);
        }
        return phone.front(MainTabActivity.class);
    }

    /** Types the phone and password on the login screen and logs in. */
    static void logIn(Phone phone, String mobile, String password) {
        phone.front(LoginActivityNew.class);
        phone.type((TextView) phone.view(R.id.phone_view).findViewById(R.id.phone_et), mobile);
        phone.type((TextView) phone.view(R.id.pwd_view).findViewById(R.id.pwd_et), password);
        phone.click(R.id.btn_next);
    }

    /** A registered user launches the app, opens the me tab and logs in: back on the main tabs. */
    static MainTabActivity startLoggedIn(Phone phone) {
        registered(phone);
        launchAndLogIn(phone);
        return phone.front(MainTabActivity.class);
    }

    /** The user arranged earlier launches the app, opens the me tab and logs in with PASSWORD. */
    static void launchAndLogIn(Phone phone) {
        firstLaunch(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.login_btn);
        logIn(phone, PHONE, PASSWORD);
    }
}
