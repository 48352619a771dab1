/*
 * Checks the app's start: first launch through the guide into the tabs, a logged-out later launch,
 * tab switching, the advert fetched at start and shown at the next launch, a background broadcast
 * that selects the products tab, and rotation. The helpers shown and showing read the support
 * FragmentManager's fragments, so a tab counts only when its fragment is not hidden and has a
 * view.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.obvonix.xylc.activities.AdvertisementActivity;
import com.obvonix.xylc.activities.GuidePageActivity;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.fragments.HomeFragmentNew;
import com.obvonix.xylc.fragments.InvestmentFragment;
import com.obvonix.xylc.fragments.MeFragmentNew;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, guide, advert and the three main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Phone phone = new Phone();

    /** Launches, waits out the splash, pages through the guide and enters the main tabs. */
    private MainTabActivity firstLaunch() {
        Accounts.throughGuide(phone);
        return phone.front(MainTabActivity.class);
    }

    @Test
    public void firstLaunchGoesThroughTheGuideToTheMainTabs() {
        MainTabActivity main = firstLaunch();
        assertTrue(shown(main, HomeFragmentNew.class));
    }

    @Test
    public void laterLaunchWhileLoggedOutGoesToLogin() {
        // the state a logout leaves behind
        SaveLoginState.login();
        SaveLoginState.unLogin();
        phone.launch();
        phone.waitFor(2000);
        phone.front(LoginActivityNew.class);
    }

    @Test
    public void theTabsSwitch() {
        MainTabActivity main = firstLaunch();
        phone.click(R.id.investment_layout);
        assertTrue(shown(main, InvestmentFragment.class));
        // Selecting investments also sets the activity title to sensor_invest_label.
        assertEquals(main.getString(R.string.sensor_invest_label), main.getTitle());
        phone.click(R.id.me_layout);
        assertTrue(shown(main, MeFragmentNew.class));
        phone.click(R.id.home_layout);
        assertTrue(shown(main, HomeFragmentNew.class));
    }

    @Test
    public void theAdvertFetchedAtStartShowsAtTheNextLaunch() {
        firstLaunch();
        // The advert fetched during the first launch shows after the relaunch's splash with its
        // image loaded; 2000 ms later the tabs are in front and the advert activity is destroyed.
        phone.relaunch();
        phone.waitFor(2000);
        AdvertisementActivity advert = phone.front(AdvertisementActivity.class);
        ImageView image = phone.view(R.id.iv_launch);
        assertNotNull(image.getDrawable());
        phone.waitFor(2000);
        phone.front(MainTabActivity.class);
        assertTrue(advert.isDestroyed());
    }

    @Test
    public void theStartGoesOnAfterTheAdvertsPage() {
        firstLaunch();
        phone.relaunch();
        phone.waitFor(2000);
        // Tapping the advert opens its page; back must return to the tabs, not to the advert.
        phone.click(R.id.iv_launch);
        NativeWebActivity page = phone.front(NativeWebActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").contains("/html/app/activity/advert.html"));
        phone.back();
        phone.front(MainTabActivity.class);
    }

    @Test
    public void anInvestmentUpdateWhileInTheBackgroundShowsTheProductsTabOnReturn() {
        MainTabActivity main = firstLaunch();
        phone.home();
        // The broadcast carries the app's receiver permission and is sent while the app is in the
        // background; the products tab must be showing on return.
        main.sendBroadcast(new Intent("update_xydingqi"), "com.obvonix.xylc.receiver_permission");
        phone.waitFor(300);
        phone.comeBack();
        assertTrue(shown(main, InvestmentFragment.class));
    }

    @Test
    public void afterTurningThePhoneOneTabShowsAndTheTabsStillSwitch() {
        firstLaunch();
        phone.click(R.id.me_layout);
        // After rotation, exactly one fragment shows, and it is home even though me was selected
        // before.
        phone.rotate();
        MainTabActivity main = phone.front(MainTabActivity.class);
        assertEquals(1, showing(main));
        assertTrue(shown(main, HomeFragmentNew.class));
        phone.click(R.id.investment_layout);
        assertEquals(1, showing(main));
        assertTrue(shown(main, InvestmentFragment.class));
    }

    /** How many tab fragments show their views. */
    private static int showing(MainTabActivity main) {
        int count = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getView() != null) {
                count++;
            }
        }
        return count;
    }

    /** The fragment of this class is the one showing, with its view built. */
    private static boolean shown(MainTabActivity main, Class<? extends Fragment> type) {
        // The first fragment of the type decides; it also needs its view VISIBLE, not just
        // unhidden.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return !fragment.isHidden() && fragment.getView() != null
                        && fragment.getView().getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }
}
