/*
 * Checks what the tabs show from the backend's seeded data: the products list's paging and
 * refresh, banners, the newcomer dialog, failures from a refused route or a stopped backend, and
 * the products tab's wake lock. Tests edit phone.backend.store or replace a route with
 * phone.backend.on before the app's request, then read views by id. The helpers at the end walk
 * the list's adapter or its on-screen children, and skip any item that is not an Investment.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.server.Backend;
import com.obvonix.xylc.widget.banner.Banner;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/** The tabs' data from the backend stand-in, and what the app shows when a request fails. */
@RunWith(RobolectricTestRunner.class)
public class TabsDataTest {

    @Rule
    public Phone phone = new Phone();


    @Test
    public void homeLoggedOutShowsTheStandInsRatesNewcomerProductAndExperienceMoney() {
        Accounts.firstLaunch(phone);
        assertEquals("4.5%~6.0%", rightText(R.id.layout_xybaby));
        assertEquals("7.0%~10.0%", rightText(R.id.layout_xydingqi));
        assertEquals("注册领取8888元体验金", ((TextView) phone.view(R.id.regist_btn)).getText().toString());
        assertEquals(View.VISIBLE, phone.view(R.id.layout_dingqi).getVisibility());
        // The newcomer product's rate shows with two decimals, 10.00, with its term beside it.
        assertEquals("10.00", ((TextView) phone.view(R.id.bottom_year_rate_tv)).getText().toString());
        assertEquals("15天期限", ((TextView) phone.view(R.id.bottom_invest_days)).getText().toString());
    }

    @Test
    public void productsTabPagesRefreshesAndLoadsMore() {
        Accounts.firstLaunch(phone);
        phone.click(R.id.investment_layout);
        phone.waitFor(1000);
        PullableListView list = phone.view(R.id.pullable_listView);
        // The first page holds 10 products.
        assertEquals(10, products(list));
        assertEquals("新手专享", product(list, 0).productName);

        // A renamed product shows only after a pull-down refresh, which reloads the first page:
        // still 10, with the new name.
        phone.backend.store.products.get(0).put("productName", "新手专享二期");
        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals(10, products(list));
        assertEquals("新手专享二期", product(list, 0).productName);

        // Selecting the last adapter item puts the list at its end, so pulling up loads the next
        // page and the count grows from 10 to 12.
        list.setSelection(list.getAdapter().getCount() - 1);
        phone.settle();
        phone.pull(R.id.pullTo_refreshLayout, false);
        assertEquals(12, products(list));
    }

    @Test
    public void aRowScrolledInForATermWithoutAnAddedRateShowsNone() {
        for (JSONObject product : phone.backend.store.products) {
            product.put("showFlag", "ADD1.5"); // +1.5% on the 30, 60, 90 and 180 day terms
        }
        Accounts.firstLaunch(phone);
        phone.click(R.id.investment_layout);
        phone.waitFor(1000);
        PullableListView list = phone.view(R.id.pullable_listView);
        while (row(list, "咸鱼定期15天-06期") == null) { // scrolled in a row at a time, in a row that left the top
            list.scrollListBy(list.getChildAt(list.getChildCount() - 1).getHeight());
            phone.settle();
        }
        // The 15-day term gets no added rate, so its row must hide add_rate_tv even if the view
        // was last used for a term that had one.
        assertEquals(View.GONE, row(list, "咸鱼定期15天-06期").findViewById(R.id.add_rate_tv).getVisibility());
    }

    @Test
    public void bannersShowAndATapOpensTheBannersPage() {
        Accounts.firstLaunch(phone);
        phone.click(R.id.investment_layout);
        phone.waitFor(1000);
        Banner banner = phone.view(R.id.banner);
        // Two banner pages exist; the tap is on the second, whose page is titled 安全保障.
        assertEquals(2, banner.viewPager.getAdapter().getCount());
        banner.viewPager.setCurrentItem(1);
        phone.settle();
        // both pages are built, in order
        banner.viewPager.getChildAt(1).performClick();
        phone.settle();
        NativeWebActivity page = phone.front(NativeWebActivity.class);
        assertEquals("安全保障", page.getIntent().getStringExtra("title"));
        assertTrue(page.getIntent().getStringExtra("url").contains("/html/app/anquan/index.html"));
    }

    @Test
    public void withNoUpdateTheNewcomerDialogShowsOnce() {
        Accounts.throughGuide(phone);
        // With no update offered, the newcomer dialog appears after the guide, and close_iv
        // dismisses it.
        assertNotNull("newcomer dialog", phone.dialog());
        assertNotNull(phone.dialog().findViewById(R.id.regist_tv));
        phone.click(R.id.close_iv);
        phone.relaunch();
        // 5000 ms in all pass after the relaunch, so a dialog would have had time to appear before
        // the check that none did.
        phone.waitFor(2000);
        phone.waitFor(3000);
        phone.front(MainTabActivity.class);
        assertNull(phone.dialog());
    }

    @Test
    public void aRefusedRequestAndADownStandInShowTheAppsFailure() {
        Accounts.firstLaunch(phone);
        // A refused route and a stopped backend must both show the same refresh-failed text in
        // state_tv.
        phone.backend.on("/user/index/nologin", r -> {
            throw new Backend.Fail(-1, "系统维护中");
        });
        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals("刷新失败", ((TextView) phone.view(R.id.state_tv)).getText().toString());

        Backend.stop();
        phone.click(R.id.investment_layout);
        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals("刷新失败", ((TextView) phone.view(R.id.state_tv)).getText().toString());
    }

    @Test
    public void withoutHomeDataTheXybabyRowsWaitAndTheProductRowAsksForTheLogin() {
        // The home route fails from the start, so home never gets its data.
        phone.backend.on("/user/index/nologin", r -> {
            throw new Backend.Fail(-1, "系统维护中");
        });
        Accounts.throughGuide(phone);
        phone.waitFor(600);
        // Without data, the xybaby row stays on the tabs, while the product row opens login; the
        // investments tab's xybaby row must also stay put.
        phone.click(R.id.layout_xybaby);
        phone.front(MainTabActivity.class);
        phone.click(R.id.layout_xydingqi);
        phone.front(LoginActivityNew.class);
        phone.back();
        phone.click(R.id.investment_layout);
        phone.click(R.id.layout_xybaby);
        phone.front(MainTabActivity.class);
    }

    @Test
    public void theProductsTabLetsItsWakeLockGoWhileTheAppIsInTheBackground() {
        Accounts.firstLaunch(phone);
        phone.click(R.id.investment_layout);
        // The newest wake lock is the products tab's; it must be released on home and held again
        // on return.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        phone.home();
        assertFalse(lock.isHeld());
        phone.comeBack();
        assertTrue(lock.isHeld());
    }

    private String rightText(int row) {
        return ((TextView) phone.view(row).findViewById(R.id.right_tv)).getText().toString();
    }

    /** The row on screen that shows this product, or null. */
    private static View row(PullableListView list, String productName) {
        // Only laid-out children are searched, so a row scrolled off screen gives null;
        // contentEquals compares the label's CharSequence directly.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_bid_name);
            if (name != null && productName.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int products(PullableListView list) {
        ListAdapter adapter = list.getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Investment) {
                count++;
            }
        }
        return count;
    }

    /**
     * seen++ runs only for Investment items because of the && short-circuit. For items [header, A,
     * B] and index 1: A sees 0, seen becomes 1, then B matches and is returned; with too few items
     * the result is null.
     */
    private static Investment product(PullableListView list, int index) {
        int seen = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Investment && seen++ == index) {
                return (Investment) item;
            }
        }
        return null;
    }

}
