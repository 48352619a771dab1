/*
 * Robolectric tests that drive the app through the Phone rule across its web screens: the help
 * pages and their links, a failing page's error view, a bridge link into a product's detail,
 * sharing from the welfare centre and from pages, feedback through the service centre, and the
 * about screen. Robolectric's WebView fetches nothing, so the private helpers act for the WebView
 * and the page by calling the app's WebViewClient directly. loaded() finishes whatever the app
 * asked to load, tapLink() reads the served HTML and follows one anchor, and failed() plays a load
 * that errors. Tests seed or read phone.backend.store for the server's side.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.activities.AboutUsActivity;
import com.obvonix.xylc.activities.InvestmentDetailActivity;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.activities.ServiceActivity;
import com.obvonix.xylc.activities.UserFeedBackActivity;
import com.obvonix.xylc.activities.WelfareActivity;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.server.Backend;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.widget.banner.Banner;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Web pages and their bridge links, welfare tasks, sharing, the service centre, feedback, about us. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {

    /**
     * A fresh Phone for each test; every step below goes through it, and its backend store holds
     * the users the assertions read.
     */
    @Rule
    public Phone phone = new Phone();

    @Test
    public void aPageGoesBackThroughItsHistoryBeforeClosing() {
        Accounts.firstLaunch(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_problem);
        // The help page must finish loading first, so that it sits in the history and tapLink can
        // fetch its HTML from its url.
        String faq = loaded();
        tapLink("充值问题");
        assertTrue(loaded().endsWith("/chongzhi_question.html"));

        // The first back tap goes back one page inside the same NativeWebActivity, landing on the
        // help page again; only the second tap closes the screen and returns to the main tabs.
        phone.click(R.id.back_img);
        phone.front(NativeWebActivity.class);
        assertEquals(faq, ((WebView) phone.view(R.id.webview)).getUrl());
        phone.click(R.id.back_img);
        phone.front(MainTabActivity.class);
    }

    @Test
    public void aPageThatFailsShowsTheErrorViewUntilItLoads() {
        Accounts.firstLaunch(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_problem);
        WebView web = phone.view(R.id.webview);
        ViewGroup parent = (ViewGroup) web.getParent();
        String url = shadowOf(web).getLastLoadedUrl();
        // the WebView's part: offline, the page fails, and fails again when it is loaded again
        failed(web, url);
        // A second failure must not add a second error view: the container holds three children
        // afterwards, not four.
        failed(web, url);
        assertEquals(3, parent.getChildCount());
        // The error view sits at index 0, and its first child carries the failure text.
        assertEquals("网页加载失败", ((TextView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0)).getText().toString());
        // back online, the page loads
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(web, parent.getChildAt(0));
        assertEquals(2, parent.getChildCount());
    }

    /**
     * Replays a failed load in the order a WebView reports it: start, the disconnected error, then
     * finish; settle() then runs whatever the client posted.
     */
    private void failed(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
        client.onPageFinished(web, url);
        phone.settle();
    }

    @Test
    public void aBridgeLinkOpensTheProductsDetail() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_problem);
        loaded();
        // Once logged in, tapping the product link sends its bridge url to the client, which opens
        // the product detail instead of another page.
        tapLink("咸鱼定期30天-01期");
        InvestmentDetailActivity detail = phone.front(InvestmentDetailActivity.class);
        // The detail screen receives the product as a Serializable extra keyed by the Investment
        // class name; its bidCode shows which product the link named.
        assertEquals("B20260002", ((Investment) detail.getIntent().getSerializableExtra(Investment.class.getName())).bidCode);
    }

    @Test
    public void sharingTheWelfareTaskCompletesItAndCreditsItsReward() {
        Accounts.startLoggedIn(phone);
        // The user is read straight from the backend store, so the credit and the recorded share
        // are checked where the server keeps them.
        User user = phone.backend.store.users.get(Accounts.PHONE);
        double experience = user.usableExpMoney;
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_welfare);
        phone.front(WelfareActivity.class);
        // Each welfare row has its own action button; the task is started there, which opens the
        // share dialog.
        row("分享给好友").findViewById(R.id.welfare_tv).performClick();
        phone.settle();
        // This share dialog hides the QQ option, so WeChat is used to complete the task.
        assertEquals(View.GONE, phone.dialog().findViewById(R.id.qq_tv).getVisibility());
        phone.click(R.id.weixin_tv);

        // The backend records one share of type welfare and credits the task's 88 of experience
        // money on top of the starting amount.
        assertEquals("welfare", user.shares.get(0).getString("shareType"));
        assertEquals(experience + 88, user.usableExpMoney, 0.001);
        // the me tab behind refreshes too, so the latest dialog is its loading circle, already gone
        Dialog done = shownDialogWith(R.id.done_welfare_tv);
        assertTrue(((TextView) done.findViewById(R.id.done_welfare_tv)).getText().toString().contains("您已完成1项任务，赐您88体验金"));
        done.findViewById(R.id.confirm_btn).performClick();
        assertFalse(done.isShowing());
        // Back in the welfare list, the row's button now shows the completed label.
        assertEquals("已完成", ((TextView) row("分享给好友").findViewById(R.id.welfare_tv)).getText().toString());

        // a page that asks for no callback shares on its own, not through the closed welfare centre
        phone.back();
        phone.front(MainTabActivity.class);
        phone.click(R.id.layout_official);
        phone.front(NativeWebActivity.class);
        phone.click(R.id.share_img);
        phone.click(R.id.qq_tv);
        // The count stays at one, so this page share added no backend record, yet it still ends
        // with the success toast.
        assertEquals(1, user.shares.size());
        assertEquals("分享成功", phone.toast());
    }

    @Test
    public void sharingAPageRecordsItsOwnShare() {
        Accounts.startLoggedIn(phone);
        // the operator's share-reward banner (type 10: its page's share is recorded)
        phone.backend.store.seed.getJSONArray("banners").add(0, JSON.parseObject("{bannerId:3,bannerType:10,"
                + "title:'有奖分享',url:'" + Backend.host() + "/html/app/activity/winner.html',imageUrl:'/img/banner1.png',"
                + "content:'分享赢好礼',shareFlag:'1,1,0,0'}"));
        // The banner is put at index 0 of the seeded list before the tab opens, so it becomes the
        // pager's first page; waitFor gives the tab time for its banner request.
        phone.click(R.id.investment_layout);
        phone.waitFor(1000);
        ((Banner) phone.view(R.id.banner)).viewPager.getChildAt(0).performClick();
        phone.settle();
        phone.front(NativeWebActivity.class);
        phone.click(R.id.share_img);
        phone.click(R.id.weixin_tv);

        User user = phone.backend.store.users.get(Accounts.PHONE);
        assertEquals(1, user.shares.size());
        // The share is recorded with the page's own type, winner, which matches the page's file
        // name, and not with the welfare type.
        assertEquals("winner", user.shares.get(0).getString("shareType"));
        assertEquals("分享成功", phone.toast());
    }

    @Test
    public void feedbackIsSentFromTheServiceCentreAndListedWithReplies() {
        Accounts.startLoggedIn(phone);
        JSONObject earlier = new JSONObject();
        earlier.put("optTime", "2026/01/05 10:00:00");
        earlier.put("content", "提现多久到账？");
        earlier.put("revert", "一般1个工作日内到账");
        earlier.put("reverttime", 1767600000000L);
        // A feedback that already has a reply is seeded before the screen opens, so it is the
        // list's only row.
        phone.backend.store.users.get(Accounts.PHONE).feedbacks.add(earlier);
        openFeedback();
        ListView list = phone.view(R.id.feedback_lv);
        assertEquals(1, list.getAdapter().getCount());
        // The list shows the reply in its own text view, with a prefix added before the reply
        // text.
        assertEquals("客服回复：一般1个工作日内到账",
                ((TextView) list.getChildAt(0).findViewById(R.id.revert_content_tv)).getText().toString());

        phone.type(R.id.feedback_content_et, "希望增加更多产品");
        phone.click(R.id.feedback_send_btn);
        assertEquals("感谢您的反馈", phone.toast());
        // The sent feedback is stored, and the reloaded list shows it first, above the seeded one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("希望增加更多产品",
                ((TextView) list.getChildAt(0).findViewById(R.id.feedback_content_tv)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsPromptedAndNotSent() {
        Accounts.startLoggedIn(phone);
        openFeedback();
        // Input of only spaces counts as empty: it is refused with a prompt in the message dialog,
        // and nothing reaches the store.
        phone.type(R.id.feedback_content_et, "   ");
        phone.click(R.id.feedback_send_btn);
        assertEquals("请输入反馈内容", ((TextView) phone.view(R.id.tvm_context)).getText().toString());
        assertTrue(phone.backend.store.users.get(Accounts.PHONE).feedbacks.isEmpty());
    }

    @Test
    public void aboutUsShowsTheVersion() {
        Accounts.firstLaunch(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_about_us);
        phone.front(AboutUsActivity.class);
        // The expected text is built from BuildConfig.VERSION_NAME, so it follows whatever version
        // the build carries.
        assertEquals("当前版本 V" + BuildConfig.VERSION_NAME, ((TextView) phone.view(R.id.versionname_tv)).getText().toString());
    }

    /**
     * The route runs from the main tabs through the me tab and the service centre to the feedback
     * entry; each front() call checks that the expected screen opened.
     */
    private void openFeedback() {
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_service);
        phone.front(ServiceActivity.class);
        phone.click(R.id.layout_user_feedback);
        phone.front(UserFeedBackActivity.class);
    }

    /** The WebView's part: the page the app asked for loads, enters the history and finishes. Returns its url. */
    private String loaded() {
        WebView web = phone.view(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // Pushing the url into the shadow's history lets back navigation step through the pages as
        // it would in a real WebView.
        shadow.pushEntryToHistory(url);
        // Only onPageFinished is called, so the app's finished-page handling runs with no error
        // reported.
        shadow.getWebViewClient().onPageFinished(web, url);
        phone.settle();
        return url;
    }

    /** The page's part: a tap on the link with this text, as the stand-in's page holds it. */
    private void tapLink(String text) {
        WebView web = phone.view(R.id.webview);
        String html;
        // The backend serves the page at a real url, so its HTML is read from the address the
        // WebView holds; any read failure is rethrown as an IllegalStateException.
        try (InputStream in = new URL(web.getUrl()).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // UTF-8 stream as one token.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The anchor must appear exactly as an a tag with only an href; Pattern.quote makes the
        // link text match literally, and group 1 captures the href.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue("no link " + text, link.find());
        // The href goes to the app's WebViewClient as a navigation, the same path a real tap on
        // the link would take.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        phone.settle();
    }

    private static Dialog shownDialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back to the oldest and returns the first one that
        // is still showing and contains the view, skipping closed dialogs and those without it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        // Reached when no showing dialog holds the view.
        throw new AssertionError("no dialog shows " + id);
    }

    /** The welfare row with this task name. */
    private View row(String task) {
        PullableListView list = phone.view(R.id.pullable_listView);
        // Only rows laid out on screen are searched, so a task scrolled out of view is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a title view are skipped by the null check.
            TextView title = row.findViewById(R.id.welfare_title);
            if (title != null && task.equals(title.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no task " + task);
    }
}
