/*
 * Drives the app's money screens under Robolectric against the in-process StubServer, whose State
 * holds users, coins (bi), orders, rewards, votes and subscriptions that the tests both seed and
 * read back. mine creates an account with a balance and logs it in on 我的. monthlyZone and
 * tipScreen walk to the monthly zone and the tip screen. payOnWeb fetches the pay page the way the
 * WebView would and follows its 30元 link. Each test acts through App taps, waits for text or
 * toasts, then checks the server's State directly, so what the screen shows is compared with what
 * the server recorded.
 */
package com.ixrorix.mjzdksxx;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ExceptionalAndRecommendActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthPaymentHelpActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthPaymentLibraryActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthPaymentOpenActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthPaymentPrivilegeActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthlyPaymentActivity;
import com.ixrorix.mjzdksxx.activity.personal.AutoPaySettingActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPayActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.activity.personal.PayWebActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalChargeRecordActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalMoneyActivity;
import com.ixrorix.mjzdksxx.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.State;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money jobs: balances on 我的, my coins, recharge (channel choice, web page, native SDK, WeChat
 * result), charge records, the monthly zone and membership, auto-buy settings, tips and votes.
 * Billing answers unpaid; only State.markPaid here makes an order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * Goes through StubServer.get() on every call instead of keeping a reference, so helpers and
     * tests read whichever State the server holds at that moment.
     */
    private static State st() {
        return StubServer.get().state;
    }

    /** Logs in a new account (with the given coins and votes on the server) and opens 我的. */
    private static App mine(String name, int coins, int votes) {
        // The server account has to exist before login. Coins are credited through State.addCoins,
        // while votes are written straight onto the user record.
        State.User u = App.account(name, "pw123456");
        st().addCoins(u.id, coins);
        u.votes = votes;
        // The app starts fresh, then logs in with the same password the account was created with.
        App app = App.home();
        app.login(name, "pw123456");
        app.tap("我的");
        return app;
    }

    /** 书城 → the 包月 tile → 包月专区 with its books. */
    private static void monthlyZone(App app) {
        app.tap("书城");
        // The tile's label comes with the store data, so the tap waits up to 5000 ms for it to
        // appear.
        assertTrue(app.waitText("包月", 5000));
        app.tap("包月");
        assertTrue(app.top() instanceof MonthlyPaymentActivity);
        // The message carries every visible text, so a failure shows what the zone did display.
        // 星河剑主 appearing marks that the book list loaded.
        assertTrue(app.texts().toString(), app.waitText("星河剑主", 5000));
    }

    /** The user's recharge orders on the server, oldest first. */
    private static java.util.List<JSONObject> ordersOf(String uid) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        // Keeps orders whose uid field matches. The result follows the orders map's iteration
        // order, and callers rely on that when they take get(0) or get(1).
        for (JSONObject o : st().orders.values()) if (o.optString("uid").equals(uid)) out.add(o);
        return out;
    }

    /** What the web view on PayWebActivity shows: the page it loaded, fetched as the web view would. */
    private static String get(String url) throws Exception {
        // The \A delimiter makes Scanner return the whole stream as one token, which is the full
        // page body. try-with-resources closes both the scanner and the stream.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The link on the page whose URL contains part, resolved against the page's URL. */
    private static String link(String pageUrl, String html, String part) throws Exception {
        // Matches the first href whose value contains part anywhere. part is quoted, so characters
        // such as '.' or '?' in it match literally.
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        // HTML writes & inside attribute values as &amp;. Undoing that gives a usable query, e.g.
        // a?x=1&amp;y=2 becomes a?x=1&y=2.
        String href = m.group(1).replace("&amp;", "&");
        return href.startsWith("http") ? href : new URL(new URL(pageUrl), href).toString();
    }

    /** On the web pay page: picks the 30元 amount and answers with the page's result. */
    private static String payOnWeb(App app) throws Exception {
        assertTrue(app.top() instanceof PayWebActivity);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, which is the pay
        // page the activity opened.
        String url = shadowOf((WebView) app.top().findViewById(R.id.pay_webView)).getLastLoadedUrl();
        // Two fetches: the pay page, then its link containing money=30. The second body is the
        // payment result page.
        return get(link(url, get(url), "money=30"));
    }

    @Test
    public void balancesOnMineComeFromServer() {
        App app = mine("pay_bal", 0, 0);
        State.User u = st().byName("pay_bal");
        // A fresh account first shows 0.00, which proves the screen loaded before the server
        // values change.
        assertTrue(app.texts().toString(), app.waitText("0.00", 3000));
        st().addCoins(u.id, 1234);
        st().addVouchers(u.id, 56, "test");
        u.votes = 7;
        u.redpack = 2.5;
        // Switching to 书架 and back to 我的 makes the tab show the new server values.
        app.tap("书架");
        app.tap("我的");
        assertTrue(app.texts().toString(), app.waitText("1234", 3000));
        // A redpack of 2.5 is expected to show with two decimals, as 2.50.
        assertTrue(app.texts().toString(), app.shows("56") && app.shows("7") && app.shows("2.50"));
    }

    @Test
    public void myCoinsPageRefreshesFromServer() {
        App app = mine("pay_coins", 0, 0);
        app.tap("tv_money");
        assertTrue(app.top() instanceof PersonalMoneyActivity);
        assertTrue(app.shows("我的书币") && app.shows("0"));
        st().addCoins(st().byName("pay_coins").id, 800);
        // The page does not pick up the 800 coins added after it opened until the refresh button
        // is tapped.
        app.tap("navigation_refresh");
        assertTrue(app.texts().toString(), app.waitText("800", 3000));
        app.tap("charge");
        assertTrue(app.top() instanceof GhostPaySelectActivity);
    }

    @Test
    public void webRechargeIsUnpaidUntilMarkedPaid() throws Exception {
        App app = mine("pay_web", 0, 0);
        State.User u = st().byName("pay_web");
        app.tap("充值");
        assertTrue(app.top() instanceof GhostPaySelectActivity);
        // Choosing 微信支付 here leads to the web pay page, not the native SDK screen.
        app.tap("微信支付");
        String result = payOnWeb(app);
        assertTrue(result, result.contains("未支付"));
        // The page answered unpaid, so the balance stays 0.
        assertEquals(0, u.bi);
        JSONObject order = ordersOf(u.id).get(0);
        // tid 7 is what chargeRecordListsOrders shows as 微信支付, while tid 1 shows as 支付宝.
        assertEquals("7", order.optString("tid"));
        // Marking this 30元 order paid is what later makes 3000 appear, so 30元 buys 3000 coins.
        st().markPaid(order.optString("id"));
        // the page's return link closes the web page; the screens below refresh
        WebView web = (WebView) app.top().findViewById(R.id.pay_webView);
        // Hands the result page's return link straight to the WebViewClient. Because link is given
        // an empty base, that link must be absolute. A true return means the app handled the URL
        // itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("", result, "m.books.example/user/")));
        app.settle(500);
        assertTrue(app.top() instanceof GhostPaySelectActivity);
        // Leaving the channel screen goes back to 我的, which must now show 3000.
        app.back();
        assertTrue(app.texts().toString(), app.waitText("3000", 3000));
    }

    /** Nothing in the app starts the native pay screen; it is opened here as a caller would. */
    @Test
    public void nativePayAnswersUnpaid() {
        App app = mine("pay_native", 0, 0);
        // The pay screen lists its amounts and bonuses after it loads, hence the settle of 1500
        // ms.
        app.top().startActivity(new Intent(app.top(), GhostPayActivity.class).putExtra("bid", "1").putExtra("aid", "101"));
        app.settle(1500);
        assertTrue(app.texts().toString(), app.shows("50元") && app.shows("+送20书券"));
        app.tap("50元");
        // tapOver acts on the sheet shown over the screen, where the pay channel rows are.
        app.tapOver("AliPay_ll");
        // The toast is polled for up to 3000 ms because the order request is answered
        // asynchronously.
        assertTrue(app.waitFor(() -> "本地环境：未支付".equals(ShadowToast.getTextOfLatestToast()), 3000));
        app.tap("6元");
        app.tapOver("WxPay_ll");
        State.User u = st().byName("pay_native");
        // The second toast has the same text as the first, so the test waits for the second order
        // on the server instead. The settle then lets that order's toast replace the first.
        assertTrue(app.waitFor(() -> ordersOf(u.id).size() == 2, 3000));
        app.settle(300);
        assertEquals("本地环境：未支付", ShadowToast.getTextOfLatestToast());
        // Index 1 is the 6元 order paid through the WeChat row; it gets tid 7, the same as on the
        // web path.
        assertEquals("7", ordersOf(u.id).get(1).optString("tid"));
        assertEquals(0, u.bi);
    }

    @Test
    public void wechatPayResultRefreshesBalances() {
        App app = mine("pay_wx", 0, 0);
        st().addCoins(st().byName("pay_wx").id, 600);
        // Opened directly, as WeChat launches the entry screen after a payment.
        app.top().startActivity(new Intent(app.top(), WXPayEntryActivity.class));
        app.settle(300);
        assertTrue(app.top() instanceof WXPayEntryActivity);
        // WeChat hands the pay result to the entry screen
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        ((WXPayEntryActivity) app.top()).onResp(resp);
        app.settle(300);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // On success the entry screen returns to MainActivity, where the 600 coins added earlier
        // must show.
        assertTrue(app.top() instanceof MainActivity);
        assertTrue(app.texts().toString(), app.waitText("600", 3000));
    }

    @Test
    public void chargeRecordListsOrders() throws Exception {
        App app = mine("pay_rec", 0, 0);
        String uid = st().byName("pay_rec").id;
        // ctime is stored in seconds, hence the division by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Orders are written straight into the server map with status 0. R901 is left that way and
        // R902 is then marked paid, so the list must show one 未支付 row and one 成功 row.
        st().orders.put("R901", new JSONObject().put("id", "R901").put("uid", uid).put("tid", "1").put("rmb", "30")
                .put("money", "3000").put("status", "0").put("ctime", String.valueOf(now)));
        st().orders.put("R902", new JSONObject().put("id", "R902").put("uid", uid).put("tid", "7").put("rmb", "6")
                .put("money", "600").put("status", "0").put("ctime", String.valueOf(now)));
        st().markPaid("R902");
        app.tap("充值记录");
        assertTrue(app.top() instanceof PersonalChargeRecordActivity);
        // The amount shown is the order's rmb field, with the channel named from its tid.
        assertTrue(app.texts().toString(), app.waitText("通过 支付宝 充值金额：30元", 3000));
        String all = app.texts().toString();
        assertTrue(all, all.contains("未支付") && all.contains("成功") && all.contains("通过 微信支付 充值金额：6元"));
    }

    @Test
    public void monthlyZoneShowsBooksAndAsksLogin() {
        // Without a login the zone shows 尚未登录 and a 去登录 button that leads to LoginActivity.
        App app = App.home();
        monthlyZone(app);
        assertTrue(app.shows("尚未登录") && app.shows("新书速递") && app.shows("精品好评"));
        app.tap("去登录");
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void monthlyHelpAndPrivileges() {
        App app = App.home();
        monthlyZone(app);
        // The settle lets the zone finish loading before the toolbar help button is tapped.
        app.settle(1000);
        app.tap("navigation_help");
        assertTrue(app.top() instanceof MonthPaymentHelpActivity);
        assertTrue(app.shows("包月规则") && app.shows("二、包月周期怎么算？"));
        app.back();
        app.settle(1000);
        app.tap("包月特权");
        assertTrue(app.top() instanceof MonthPaymentPrivilegeActivity);
        assertTrue(app.shows("包内免费") && app.shows("新书抢先") && app.shows("尊贵身份"));
    }

    @Test
    public void monthlyLibraryPages() throws Exception {
        // Starts the server before its catalog is read, since no App has been created yet in this
        // test.
        StubServer.start();
        JSONObject sections = StubServer.get().data.catalog.optJSONObject("sections").optJSONObject("1");
        // The monthly list is saved as text so that the finally block can put it back and the
        // eight added ids do not outlive this test.
        String saved = sections.optJSONArray("monthly").toString();
        try {
            // 12 books in the monthly store: pages of 10 and 2, then "no more" (9999)
            for (String id : new String[]{"2", "4", "7", "8", "9", "10", "11", "12"}) sections.optJSONArray("monthly").put(id);
            App app = App.home();
            monthlyZone(app);
            app.settle(1000);
            app.tap("包月书库");
            assertTrue(app.top() instanceof MonthPaymentLibraryActivity);
            ListView lv = (ListView) app.top().findViewById(R.id.lv_moreFreeBook);
            // scrolled to the end of page 1 (10 books) the list loads page 2, then shows the end
            lv.setSelection(10);
            assertTrue(app.texts().toString(), app.waitText("真的没有啦", 3000));
            // 12 book rows plus 1 footer row carrying 真的没有啦.
            assertEquals(12 + 1, lv.getAdapter().getCount());
        } finally {
            // Restores the original array even when an assertion above fails.
            sections.put("monthly", new JSONArray(saved));
        }
    }

    @Test
    public void monthlyOpensOnlyWithEnoughCoins() {
        App app = mine("pay_mon", 0, 0);
        State.User u = st().byName("pay_mon");
        monthlyZone(app);
        app.tap("开通包月");
        assertTrue(app.top() instanceof MonthPaymentOpenActivity);
        app.tap("1个月");
        // With 0 coins the 1个月 sheet offers 充值并开通 rather than a plain purchase.
        assertTrue(app.overTexts().toString(), app.overTexts().contains("充值并开通"));
        st().addCoins(u.id, 1500);
        // the balance line refreshes from the server
        app.settle(1000);
        app.tapOver("tv_CountMoney");
        // The expected text keeps the ", " between 余额： and the amount, exactly as the sheet
        // formats it.
        assertTrue(app.waitFor(() -> app.overTexts().toString().contains("余额：, 1500书币")
                && "刷新成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // back closes the sheet
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // The latest shown dialog is the sheet; onBackPressed on it dismisses it the way the BACK
        // key would.
        shown.get(shown.size() - 1).onBackPressed();
        app.settle(300);
        // Reopened with 1500 coins, the sheet now offers 确认购买.
        app.tap("1个月");
        app.tapOver("确认购买");
        assertTrue(app.waitFor(() -> u.mon(), 3000));
        // 1500 coins pay exactly one month, leaving 0.
        assertEquals(0, u.bi);
        assertTrue(app.waitFor(() -> app.overTexts().toString().contains("您的1个月包月已开通成功"), 3000));
        app.tapOver("确定");
        app.back();
        assertTrue(app.top() instanceof MonthlyPaymentActivity);
        // Once membership is open, the zone offers renewal and shows an expiry date.
        assertTrue(app.texts().toString(), app.waitText("续费包月", 3000) && app.shows("到期"));
    }

    @Test
    public void monthlyRechargeAndOpenBuysOnce() throws Exception {
        App app = mine("pay_mon2", 0, 0);
        State.User u = st().byName("pay_mon2");
        monthlyZone(app);
        app.tap("开通包月");
        app.tap("1个月");
        app.tapOver("充值并开通");
        assertTrue(app.top() instanceof GhostPaySelectActivity);
        app.tap("支付宝支付");
        // left unpaid: back on the open page the purchase is refused (1005), nothing is bought
        assertTrue(payOnWeb(app).contains("未支付"));
        // Back on the open page the purchase is attempted and refused, because the unpaid order
        // credited nothing.
        app.back();
        app.settle(1500);
        assertFalse(u.mon());
        app.tap("支付宝支付");
        assertTrue(payOnWeb(app).contains("未支付"));
        // Only the second of the two orders is marked paid, so exactly 3000 coins arrive.
        st().markPaid(ordersOf(u.id).get(1).optString("id"));
        app.back();
        assertTrue(app.waitFor(() -> u.mon(), 3000));
        app.settle(1500);
        // one month bought once: 3000 paid - 1500
        assertEquals(1500, u.bi);
    }

    @Test
    public void autoBuySettingsCancel() {
        App app = mine("pay_auto", 0, 0);
        State.User u = st().byName("pay_auto");
        // Seeds a subscription to book id 3 with a timestamp in seconds. The settings page is
        // expected to list it as 江湖夜雨十年灯.
        st().subscribes.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put("3", System.currentTimeMillis() / 1000);
        app.tap("设置");
        app.tap("自动订阅");
        assertTrue(app.top() instanceof AutoPaySettingActivity);
        assertTrue(app.texts().toString(), app.waitText("江湖夜雨十年灯", 3000));
        app.tap("取消订阅");
        assertTrue(app.waitFor(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(app.shows("江湖夜雨十年灯"));
        // Cancelling must also remove the entry on the server, not only the row on screen.
        assertTrue(st().subscribes.get(u.id).isEmpty());
    }

    /** 包月专区 → a book → 打赏 (login). */
    private static void tipScreen(App app) {
        monthlyZone(app);
        app.tap("星河剑主");
        // The detail page opens after a load, so it is waited for rather than checked at once.
        assertTrue(app.waitFor(() -> app.top() instanceof BookDetailActivity, 3000));
        app.settle(1000);
        app.tap("打赏");
        assertTrue(app.top() instanceof ExceptionalAndRecommendActivity);
    }

    @Test
    public void tipAndVoteRefusedWithoutBalance() {
        App app = mine("pay_tip0", 0, 0);
        String uid = st().byName("pay_tip0").id;
        tipScreen(app);
        assertTrue(app.shows("我的书币：0"));
        app.tap("66书币");
        // 66书币 costs more than the 0 coins held, so a dialog offers to recharge instead.
        assertTrue(app.overTexts().toString(), app.overTexts().contains("您的书币余额不足，去充值？"));
        app.tapOver("确定");
        assertTrue(app.top() instanceof GhostPaySelectActivity);
        app.back();
        app.tap("推荐票");
        assertTrue(app.waitText("1张票", 3000));
        app.tap("1张票");
        // With 0 votes, tapping 1张票 is refused with a toast, checked right away without any wait.
        assertEquals("您的推荐票数目不足", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the server: no reward or vote record carries this uid.
        for (JSONObject r : st().rewards) assertFalse(r.optString("uid").equals(uid));
        for (JSONObject v : st().votes) assertFalse(v.optString("uid").equals(uid));
    }

    @Test
    public void tipAndVoteAreRecorded() {
        App app = mine("pay_tip", 100, 3);
        State.User u = st().byName("pay_tip");
        tipScreen(app);
        assertTrue(app.texts().toString(), app.shows("我的书币：100"));
        app.tap("66书币");
        assertTrue(app.waitFor(() -> app.overTexts().contains("+66粉丝值"), 3000));
        // 100 − 66 = 34 coins left on the server.
        assertEquals(34, u.bi);
        assertEquals("66", st().rewards.get(st().rewards.size() - 1).optString("money"));
        assertTrue(app.shows("我的书币：34"));
        // Tapping the dialog's frame closes it so that the 推荐票 tab can be reached.
        app.tapOver("fl_dialogExceptional");
        app.tap("推荐票");
        assertTrue(app.waitText("我的推荐票：3", 3000));
        app.tap("2张票");
        assertTrue(app.waitFor(() -> "您投了2推荐票".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // 3 − 2 = 1 vote left.
        assertEquals(1, u.votes);
    }

    /** Taps a tip or vote cell and leaves the screen before the server answers. */
    private static void tapAndLeave(App app, String cell) {
        // The loop climbs from the revealed view to the grid's direct child, because
        // performItemClick needs that row view and its position.
        android.view.View v = app.reveal(cell);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (android.view.View) v.getParent();
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) v.getParent();
        int pos = grid.getPositionForView(v);
        grid.performItemClick(v, pos, grid.getItemIdAtPosition(pos));
        // Finishing right after the click leaves the screen while the request is still pending.
        app.top().finish();
        app.follow();
    }

    @Test
    public void tipAndVoteAnsweredAfterLeavingKeepTheNewBalance() {
        App app = mine("pay_tipgo", 100, 3);
        State.User u = st().byName("pay_tipgo");
        tipScreen(app);
        tapAndLeave(app, "66书币");
        assertTrue(app.waitFor(() -> u.bi == 34, 3000));
        app.settle(500);
        assertTrue(app.top() instanceof BookDetailActivity);
        // The app's cached user info must hold the new balance even though the screen that sent
        // the request is gone.
        assertEquals("34", MyApplication.getInstance().getUserInfo().getBi());
        app.tap("打赏");
        app.tap("推荐票");
        // The vote tab loads the vote count; with 3 votes the 2张票 cell is offered.
        assertTrue(app.waitText("2张票", 3000));
        tapAndLeave(app, "2张票");
        assertTrue(app.waitFor(() -> u.votes == 1, 3000));
        app.settle(500);
        assertEquals("1", MyApplication.getInstance().getUserInfo().getVotes());
    }
}
