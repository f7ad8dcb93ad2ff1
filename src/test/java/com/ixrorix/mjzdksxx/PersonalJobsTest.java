/*
 * Robolectric tests that drive the app from its home screen through the shelf and the personal
 * pages, against a stub server whose State each test seeds first: accounts, balances, shelves,
 * reads, purchases, tips, comments and replies. Seeding has to come before the app starts or logs
 * in, because the screens show what the server returns on load. The member helper creates an
 * account, stores its shelf and logs in. read and chapterId find stub chapters by book id and
 * sequence. Tests act through App's tap and type helpers, then assert on the visible text and on
 * the server state the actions changed.
 */
package com.ixrorix.mjzdksxx;

import android.Manifest;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.ReadActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ScanLocalBookActivity;
import com.ixrorix.mjzdksxx.activity.personal.MyBookManageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stub.State;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf and the personal pages (我的), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalJobsTest {

    /**
     * Calls StubServer.start before every access, so seeding works even when it is the first thing
     * a test does.
     */
    private static State state() {
        StubServer.start();
        return StubServer.get().state;
    }

    /** Logs a reader in from the start; the server knows a shelf of the given book ids. */
    private static App member(String name, String... shelf) {
        // Creates the account with the shared test password and stores its shelf before App.home
        // runs, so the first load after login already sees it.
        State.User u = App.account(name, "pw123456");
        // computeIfAbsent makes a LinkedHashSet on first use, which keeps the given order and
        // drops duplicate ids; with no ids the set is created empty.
        state().shelves.computeIfAbsent(u.id, k -> new java.util.LinkedHashSet<>()).addAll(Arrays.asList(shelf));
        App app = App.home();
        app.login(name, "pw123456");
        // The boolean from waitFor is not checked here; callers assert on what they see next, so a
        // slow login shows up as a later failure.
        app.waitFor(() -> app.top() instanceof MainActivity, 3000);
        return app;
    }

    private static void read(State.User u, String bid, int seq) {
        // Scans every stub chapter for the book id and sequence; a pair that matches nothing
        // records nothing and raises no error.
        for (JSONObject c : StubServer.get().data.chapters.values()) {
            if (c.optString("bid").equals(bid) && c.optInt("seq") == seq) state().recordRead(u, c);
        }
    }

    @Test
    public void shelfLoggedOutShowsDefaultBooksPlusTileOpensStore() {
        // Logged out, the shelf shows the two default books and a login hint with nothing seeded.
        App app = App.home();
        assertTrue(app.texts().toString(), app.waitText("星河剑主", 5000));
        assertTrue(app.shows("都市最强医仙") && app.shows("尚未登录请登录"));
        app.tap("星河剑主");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ReadActivity);
        // Finishing the reader and settling returns to the shelf before the grid is queried.
        app.top().finish();
        app.settle(300);
        // Index 2 is the tile after the two default books; its click leads to the store page,
        // recognised by 主编力荐.
        app.click(((android.widget.GridView) app.find("myBookCase_grid")).getChildAt(2));
        assertTrue(app.texts().toString(), app.waitText("主编力荐", 5000));
    }

    @Test
    public void shelfHeaderDropsLoginHintAfterLoginFromShelf() {
        // Only the account exists; login happens through the shelf's own hint, not through member.
        App.account("newcomer", "pw123456");
        App app = App.home();
        assertTrue(app.texts().toString(), app.waitText("尚未登录请登录", 5000));
        app.tap("立即登录");
        app.type("et_login_username", "newcomer");
        app.type("et_login_password", "pw123456");
        app.tap("bt_login_submit");
        assertTrue(app.texts().toString(),
                app.waitFor(() -> app.top() instanceof MainActivity && !app.shows("尚未登录请登录"), 5000));
        // After login the header shows recent reading, and pull-to-refresh is enabled on the
        // shelf.
        assertTrue(app.shows("最近阅读") && app.find("swipe_refresh_layout").isEnabled());
    }

    @Test
    public void shelfLoggedInShowsServerShelfAndContinueReading() throws Exception {
        State.User u = App.account("shelfer", "pw123456");
        // The read of chapter 2 of book 3 is recorded before login, so the shelf header has a
        // progress entry to show as 50.0%.
        read(u, "3", 2);
        App app = member("shelfer", "3");
        assertTrue(app.texts().toString(), app.waitText("江湖夜雨十年灯", 5000));
        assertTrue(app.texts().toString(), app.waitText("50.0%", 5000));
        app.tap("继续阅读");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ReadActivity);
    }

    @Test
    public void importLocalTxtFromShelfMenu() throws Exception {
        // The permission is granted and the file written before the app starts, so the scan finds
        // 山间小记.txt on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File txt = new File(Environment.getExternalStorageDirectory(), "山间小记.txt");
        try (FileOutputStream out = new FileOutputStream(txt)) {
            out.write("第一章 入山\n清晨的山路上起了雾，少年背着书箱一步步往上走，松针上的露水落在他的肩头。".getBytes(StandardCharsets.UTF_8));
        }
        App app = member("importer", "1");
        app.tap("navigation_more");
        app.tapOver("导入本地书籍");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ScanLocalBookActivity);
        assertTrue(app.texts().toString(), app.waitText("山间小记", 5000));
        app.tap("山间小记");
        assertTrue(app.waitFor(() -> app.top() instanceof ReadActivity, 5000));
        app.top().finish();
        app.settle(300);
        // Back from the import screen lands on the shelf, which now lists the imported book.
        app.back();
        assertTrue(app.texts().toString(), app.waitText("山间小记", 5000));
    }

    @Test
    public void manageShelfDeletesSelectedBookOnServer() {
        App app = member("manager", "1", "4");
        assertTrue(app.texts().toString(), app.waitText("末日机甲", 5000));
        app.tap("navigation_more");
        app.tapOver("书架管理");
        assertTrue(String.valueOf(app.top()), app.top() instanceof MyBookManageActivity);
        ((android.view.View) app.find("末日机甲").getParent()).findViewById(R.id.bookPic_iv).performClick();
        // The cover click beside 末日机甲 selected it, so the delete button counts one.
        assertTrue(app.texts().toString(), app.shows("删除(1)"));
        app.tap("删除(1)");
        assertTrue(app.overTexts().toString(), app.overTexts().contains("您确定要删除所选的 1 本书籍吗？"));
        // The confirm button is reached with tapOver, the helper these tests use for every dialog
        // and popup item.
        app.tapOver("confirm");
        app.waitFor(() -> app.top() instanceof MainActivity, 5000);
        State.User u = state().byName("manager");
        // Book 4 is gone from the server shelf; 2 was never seeded by member, so the set also
        // holds an id added after seeding, and LinkedHashSet order prints 1 before 2.
        assertEquals("[1, 2]", state().shelves.get(u.id).toString());
        assertFalse(app.texts().toString(), app.shows("末日机甲"));
        assertTrue(app.shows("星河剑主"));
    }

    /**
     * Returns the stub id of the chapter with this book id and sequence; a missing pair fails the
     * test with an AssertionError instead of returning null.
     */
    private static String chapterId(String bid, int seq) {
        for (JSONObject c : StubServer.get().data.chapters.values()) {
            if (c.optString("bid").equals(bid) && c.optInt("seq") == seq) return c.optString("id");
        }
        throw new AssertionError("no chapter " + bid + "/" + seq);
    }

    private static String text(App app, String id) {
        // Assumes the view with this id is a TextView; any other view fails the cast.
        return ((android.widget.TextView) app.find(id)).getText().toString();
    }

    @Test
    public void profileHeaderShowsNameAndCounters() {
        State.User u = App.account("profiler", "pw123456");
        // Balances are set on the user object before login, so the profile load reports them.
        u.bi = 120;
        u.votes = 3;
        u.redpack = 1.5;
        state().addVouchers(u.id, 15, "活动赠送");
        App app = member("profiler");
        app.tap("我的");
        assertTrue(app.texts().toString(), app.waitText(u.contact, 5000));
        // Only tv_money is waited for, and the other counters are read right after it. The red
        // packet 1.5 is shown with two decimals as 1.50.
        assertTrue(app.waitFor(() -> text(app, "tv_money").equals("120"), 5000));
        assertEquals("15", text(app, "tv_cashCoupon"));
        assertEquals("3", text(app, "tv_recommendVotes"));
        assertEquals("1.50", text(app, "tv_countMoney"));
    }

    @Test
    public void vouchersAndVotesScreensShowTheBalances() {
        State.User u = App.account("voucherer", "pw123456");
        u.votes = 4;
        state().addVouchers(u.id, 25, "新手礼包");
        App app = member("voucherer");
        app.tap("我的");
        // Tapping the label opens the voucher list, where the grant reason and the balance 25
        // appear.
        app.tap("tv_cashCouponName");
        assertTrue(app.texts().toString(), app.waitText("新手礼包", 5000));
        assertTrue(app.shows("可用余额：25"));
        app.back();
        app.tap("tv_recommendVotesName");
        assertTrue(app.texts().toString(), app.waitText("我的推荐票：4张", 5000));
    }

    @Test
    public void purchaseRecordsListBooksAndChapterDetail() throws Exception {
        State.User u = App.account("buyer", "pw123456");
        // One purchase of chapter 3 of book 1 for 10 coins, which the detail shows as -10书币 and
        // 第3章.
        state().recordBuy(u, "1", chapterId("1", 3), 10);
        App app = member("buyer");
        app.tap("我的");
        app.tap("购买的书");
        assertTrue(app.texts().toString(), app.waitText("星河剑主", 5000));
        app.tap("tv_chargeGuiNum");
        assertTrue(app.texts().toString(), app.waitText("-10书币", 5000));
        assertTrue(app.shows("购入章节：第3章"));
    }

    @Test
    public void dailyCheckinAwardsVouchers() throws Exception {
        App app = member("checker");
        app.tap("我的");
        app.tap("签到任务");
        assertTrue(app.texts().toString(), app.waitText("已连续签到0天", 5000));
        // Check-in grants 10 vouchers on the server; the button then reads 已签到 and is no longer
        // clickable, so a second check-in cannot be tapped.
        app.tap("bt_checkin");
        assertTrue(app.overTexts().toString(), app.waitFor(() -> app.overTexts().contains("获得10书券"), 5000));
        assertEquals(10, state().byName("checker").vouchers);
        assertTrue(app.texts().toString(), app.shows("已连续签到1天，累计签到1天"));
        assertEquals("已签到", text(app, "bt_checkin"));
        assertFalse(app.find("bt_checkin").isClickable());
    }

    @Test
    public void visitorCheckinAsksToBindPhone() {
        // The user is made with newUser rather than App.account and given a name and password by
        // hand; signed in as this visitor, check-in asks to bind a phone instead of checking in.
        State.User v = state().newUser("2");
        v.name = "visitor1";
        v.password = "pw123456";
        App app = App.home();
        app.login("visitor1", "pw123456");
        app.tap("我的");
        app.tap("签到任务");
        assertTrue(app.overTexts().toString(), app.overTexts().contains("您当前是游客账号，绑定手机号即可成为正式用户，现在去绑定吗？"));
    }

    @Test
    public void footprintsListAndClear() {
        State.User u = App.account("walker", "pw123456");
        // Chapter 1 of book 5 is recorded as read, giving one footprint, so tv_readNum shows 1.
        read(u, "5", 1);
        App app = member("walker");
        app.tap("我的");
        app.tap("我的足迹");
        assertTrue(app.texts().toString(), app.waitText("我在仙界开客栈", 5000));
        assertEquals("1", text(app, "tv_readNum"));
        app.tap("清除记录");
        app.tapOver("confirm");
        assertTrue(app.waitFor(() -> text(app, "tv_readNum").equals("0"), 5000));
        assertFalse(app.shows("我在仙界开客栈"));
        // Clearing removes the user's entry from reads altogether rather than leaving an empty
        // collection.
        assertTrue(state().reads.get(u.id) == null);
    }

    /** Presses the nearest clickable view around the text, as a finger would on a row with its own listener. */
    private static void press(App app, String text) {
        // Climbs from the text view through its parents until one is clickable; with no clickable
        // ancestor the climb reaches a non-View parent and the cast fails.
        android.view.View v = app.find(text);
        while (!v.isClickable()) v = (android.view.View) v.getParent();
        v.performClick();
        app.settle(500);
    }

    @Test
    public void tipRecordsShowTipsGivenAndNoneReceived() throws Exception {
        State.User u = App.account("tipper", "pw123456");
        // A tip of 66 on book 1 given by this user, with ctime in seconds; none is received, so
        // the other tab shows its empty text.
        state().rewards.add(new JSONObject().put("uid", u.id).put("bid", "1").put("money", "66").put("ctime", String.valueOf(System.currentTimeMillis() / 1000)));
        App app = member("tipper");
        app.tap("我的");
        app.tap("打赏记录");
        assertTrue(app.texts().toString(), app.waitText("打赏北冥客星河剑主66书币", 5000));
        app.tap("收到的打赏");
        assertTrue(app.texts().toString(), app.waitText("暂无打赏记录", 5000));
    }

    /** A comment of one reader's on a book, with one reply from another reader. */
    private static JSONObject repliedComment(String name, String replier, String bid, String cont, String reply) throws Exception {
        State.User me = App.account(name, "pw123456");
        State.User other = App.account(replier, "pw123456");
        JSONObject c = state().addComment(me, bid, cont, System.currentTimeMillis() / 1000);
        // The reply links the comment id and the book, stores the replier as ruid and the comment
        // owner as buid, and takes a new id from nextId with zero laud.
        state().replies.add(new JSONObject().put("id", state().nextId()).put("cmid", c.optString("id")).put("bid", bid)
                .put("ruid", other.id).put("buid", me.id).put("ctime", System.currentTimeMillis() / 1000).put("cont", reply).put("laud", 0));
        return c;
    }

    @Test
    public void messagesListMyCommentsAndRepliesAndThreadTakesAReply() throws Exception {
        JSONObject c = repliedComment("talker", "answerer", "2", "医仙这本越看越上头", "同感，追更中");
        // reply_num is set to 1 to match the one reply that repliedComment added.
        c.put("reply_num", 1);
        App app = member("talker");
        app.tap("我的");
        app.tap("lv_comment");
        assertTrue(app.texts().toString(), app.waitText("医仙这本越看越上头", 5000));
        app.tap("回复我的");
        assertTrue(app.texts().toString(), app.waitText("同感，追更中", 5000));
        app.tap("我的评论");
        app.tap("医仙这本越看越上头");
        assertTrue(app.texts().toString(), app.waitText("同感，追更中", 5000));
        app.type("comment_edit_text", "谢谢，一起追");
        app.tap("send_comment_button");
        assertTrue(app.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("评论成功"), 5000));
        // The sent reply is found at index 0, ahead of the reply seeded earlier.
        assertEquals("谢谢，一起追", state().replies.get(0).optString("cont"));
    }

    @Test
    public void replyToADeletedCommentEndsLoadingAndAPullAsksAgain() throws Exception {
        JSONObject c = repliedComment("deleter", "replier", "3", "江湖这本节奏稍慢", "后面就好看了");
        App app = member("deleter");
        app.tap("我的");
        app.tap("lv_comment");
        app.tap("回复我的");
        assertTrue(app.texts().toString(), app.waitText("后面就好看了", 5000));
        // The comment is removed after the reply list has loaded, so opening the reply's thread
        // fails: the toast appears and the spinner stops, and a pull asks the server again and
        // must also end with the spinner stopped.
        state().comments.remove(c);
        app.tap("后面就好看了");
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) app.find("status_detail_swipe_refresh");
        assertTrue(app.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("加载失败") && !spinner.isRefreshing(), 5000));
        app.pull("status_detail_swipe_refresh");
        assertTrue(app.waitFor(() -> !spinner.isRefreshing(), 5000));
    }

    @Test
    public void settingsShowCacheClearItKeepingSexAndSwitchFlipStyle() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 20 KB of zeros in the cache dir, so the size label ends in KB before clearing and
            // changes after.
            out.write(new byte[20 * 1024]);
        }
        App app = member("setter");
        app.tap("navigation_more");
        app.tapOver("设置");
        assertTrue(app.texts().toString(), app.waitFor(() -> text(app, "tvCacheData").endsWith("KB"), 5000));
        String before = text(app, "tvCacheData");
        app.tap("llclearCache");
        app.tapOver("confirmClearCache");
        assertTrue(app.waitFor(() -> !junk.exists() && !text(app, "tvCacheData").equals(before), 5000));
        // Clearing the cache leaves the chosen sex as male.
        assertEquals("male", com.ixrorix.mjzdksxx.manager.SettingManager.getInstance().getUserChooseSex());
        String[] styles = app.top().getResources().getStringArray(R.array.setting_dialog_style_choice);
        app.tap("llFlipStyle");
        app.tapOver("rdb_PageFlip");
        app.tapOver("confirmFlip");
        assertEquals(styles[0], text(app, "tv_flipstyle"));
        // The default of 1 passed to getInt means the 0 read back was written by choosing
        // page-flip, which also shows styles[0].
        assertEquals(0, com.ixrorix.mjzdksxx.utils.common.SharedPreferencesUtil.getInstance().getInt("flipStyle", 1));
    }

    @Test
    public void accountScreenCopiesUserId() {
        App app = member("counter");
        State.User u = state().byName("counter");
        app.tap("我的");
        app.tap("设置");
        app.tap("accountAndSafeLL");
        assertTrue(app.texts().toString(), app.waitText(u.id, 5000));
        assertTrue(app.shows(u.contact));
        app.tap("userIdLL");
        android.content.ClipboardManager cm = (android.content.ClipboardManager) app.top().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Tapping the user id row puts exactly the id on the clipboard as its first item.
        assertEquals(u.id, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void helpAnswersFansLevelsAndSuggestionSubmit() {
        App app = member("helped");
        app.tap("我的");
        app.tap("意见反馈");
        app.tap("账号问题");
        // press is used because these FAQ rows have their own listener on a parent view.
        press(app, "如何注册账号？");
        assertTrue(app.texts().toString(), app.shows("在“我的”页面点击头像，选择手机号注册即可。"));
        app.back();
        app.tap("粉丝等级");
        press(app, "什么是粉丝值与粉丝等级？");
        assertTrue(app.texts().toString(), app.top() instanceof com.ixrorix.mjzdksxx.activity.personal.FansIntroActivity);
        app.back();
        app.tap("view_submit");
        app.type("et_suggest", "希望能加上听书功能");
        app.tap("btn_submit");
        assertTrue(app.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("感谢反馈！我们会马上改进~"), 5000));
        // The suggestion reaches the server in the field txt, and then shows in the list tab.
        assertEquals("希望能加上听书功能", state().suggestions.get(0).optString("txt"));
        app.tap("radio_list");
        assertTrue(app.texts().toString(), app.waitText("希望能加上听书功能", 5000));
    }

    @Test
    public void aboutLeadsToContactAndRules() {
        // Logged out is enough: the about, contact and terms pages need no account.
        App app = App.home();
        app.tap("我的");
        app.tap("关于我们");
        assertTrue(app.texts().toString(), app.shows("版本"));
        app.tap("联系我们");
        assertTrue(app.texts().toString(), app.shows("QQ客服") && app.shows("10000001"));
        app.back();
        app.tap("服务条款");
        assertTrue(String.valueOf(app.top()), app.top() instanceof com.ixrorix.mjzdksxx.activity.personal.RuleActivity);
        android.webkit.WebView web = app.top().findViewById(R.id.web_rule);
        // The terms page is loaded as HTML data with a base URL, checked through the WebView
        // shadow.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body>"));
    }

    @Test
    public void redPacketConvertsToCoins() {
        State.User u = App.account("packer", "pw123456");
        u.redpack = 2.5;
        App app = member("packer");
        app.tap("我的");
        app.tap("tv_countMoneyName");
        assertTrue(app.texts().toString(), app.waitText("2.50元", 5000));
        app.tap("bt_convertBookMoney");
        app.tapOver("bt_confirm");
        assertTrue(app.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("书币转换成功"), 5000));
        // 2.5 yuan converts at 100 coins per unit, 2.5 × 100 = 250, and the red packet drops to
        // 0.00元; the profile shows 250 after back.
        assertEquals(250, u.bi);
        assertTrue(app.shows("0.00元"));
        app.back();
        assertTrue(app.waitFor(() -> text(app, "tv_money").equals("250"), 5000));
    }

    @Test
    public void manageSelectAllThenUntickKeepsThatBookOnTheShelf() {
        App app = member("untick", "4");
        assertTrue(app.texts().toString(), app.waitText("末日机甲", 5000));
        app.tap("navigation_more");
        app.tapOver("书架管理");
        app.tap("全选");
        // Select-all counts 3 though only book 4 was seeded, so the shelf holds two more;
        // unticking 末日机甲 brings the count to 2, and 完成 leaves without deleting it.
        assertTrue(app.texts().toString(), app.shows("删除(3)"));
        ((android.view.View) app.find("末日机甲").getParent()).findViewById(R.id.bookPic_iv).performClick();
        assertTrue(app.texts().toString(), app.shows("删除(2)"));
        app.tap("完成");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity, 3000));
        assertTrue(app.texts().toString(), app.shows("末日机甲"));
    }

    @Test
    public void loggedOutPersonalEntriesLeadToLogin() {
        App app = App.home();
        app.tap("我的");
        // Without login the personal page shows the sign-up hint, and check-in leads to
        // LoginActivity.
        assertTrue(app.shows("点击头像注册登录"));
        app.tap("签到任务");
        assertTrue(String.valueOf(app.top()), app.top() instanceof com.ixrorix.mjzdksxx.activity.LoginActivity);
    }
}
