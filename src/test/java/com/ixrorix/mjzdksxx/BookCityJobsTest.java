/*
 * Robolectric tests that start the app from its home screen and drive the book store screens: the
 * 书城 front, the older 频道 front, 精选 and 发现. Each test builds its own App through App.home(),
 * directly or through store() or channelPage(), so no state is shared between tests. A test taps
 * by text or view id, then asserts three things: which activity is on top, which texts are shown,
 * and which string extras the top activity's launch intent carries. Server-side effects are read
 * back from StubServer's state where a test checks one.
 */
package com.ixrorix.mjzdksxx;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.ReadActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookClassifyActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookFindSubActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListContentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListTagActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookRecommendActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookShowListActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookSubjectActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookSubjectContentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BoyOrGirlChannelActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.FreeAndFinishBookActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.FreeOnTimeActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthlyPaymentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MoreFreeActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.SpecialPreferenceMoreActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ZDRankActivity;
import com.ixrorix.mjzdksxx.activity.common.CommonBookSingleListActivity;
import com.ixrorix.mjzdksxx.manager.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The book city (store) jobs, from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookCityJobsTest {

    /** Home, then the 书城 tab (V2 store front, boy channel). */
    private static App store() {
        // Shared with channelPage(): it waits for a text from the page's loaded content, not for
        // the tab itself, so callers start only once the front has data. On timeout, the failure
        // message lists every text on screen.
        App app = App.home();
        app.tap("书城");
        assertTrue(app.texts().toString(), app.waitText("主编力荐", 5000));
        return app;
    }

    /** Home, then the 频道 tab (the older store front, V1). */
    private static App channelPage() {
        App app = App.home();
        app.tap("频道");
        // 男频 only appears once the V1 front has loaded, so reaching it is the readiness check.
        assertTrue(app.texts().toString(), app.waitText("男频", 5000));
        return app;
    }

    /** The texts inside a view (e.g. a grid), shown or not. */
    private static List<String> textsIn(View v) {
        // Walks the tree depth-first, so texts come out in child order and get(0) in callers is
        // the first non-empty text under the view. Visibility is not checked, so texts in hidden
        // or off-screen cells are included as well.
        List<String> out = new ArrayList<>();
        // Blank TextViews are skipped, so an empty label can never take position 0 in the result.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textsIn(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static String extra(App app, String key) {
        // Reads the top activity's launch intent, so it is only meaningful after assertTop has
        // confirmed the expected screen. getStringExtra gives null both for a missing key and for
        // an extra stored as something other than a String.
        return app.top().getIntent().getStringExtra(key);
    }

    private static void assertTop(App app, Class<? extends Activity> cls) {
        // Polls instead of checking once because the next activity starts asynchronously after a
        // tap. isInstance also accepts subclasses of cls.
        assertTrue(app.top() + " " + app.texts(), app.waitFor(() -> cls.isInstance(app.top()), 3000));
    }

    private static void assertShows(App app, String... texts) {
        // Each text gets its own 3000 wait, so n texts can take up to n times that. The loop stops
        // at the first missing text, naming it in the message.
        for (String t : texts) assertTrue(t + " not in " + app.texts(), app.waitText(t, 3000));
    }

    // ------------------------------------------------------------ 书城 (V2)

    @Test
    public void storeFrontShowsTheChannelSections() {
        App app = store();
        // All three titles must show on the boy channel front before any lower section is scrolled
        // to.
        assertShows(app, "末日机甲", "我在仙界开客栈", "篮球之巅");
        app.reveal("新书推荐");
        app.reveal("熬夜也要看完的玄幻");
        app.reveal("猜你喜欢");
        // The front opened on the boy channel, so this title must stay off it.
        assertFalse(app.shows("凤归长安"));
    }

    @Test
    public void switchToGirlsReloadsStoreAndFeatured() {
        App app = store();
        // Switching to 女生 must reload the front in place: the girl title appears, the boy title
        // goes, and the choice is saved.
        app.tap("女生");
        assertShows(app, "狐妖小红娘外传");
        assertFalse(app.shows("末日机甲"));
        // The choice is stored as the string female, so this pins the exact value SettingManager
        // keeps.
        assertEquals("female", SettingManager.getInstance().getUserChooseSex());
        // 精选 is opened after the switch, so the featured tab is checked under the saved choice;
        // 第1章 归来 is the row expected there.
        app.tap("精选");
        assertShows(app, "第1章 归来");
    }

    @Test
    public void bannerOpensItsBook() {
        App app = store();
        // The banner's first child is taken to be its ViewPager; the cast fails if that layout
        // order changes.
        ViewPager pager = (ViewPager) ((ViewGroup) app.find("banner")).getChildAt(0);
        View page = null;
        // A ViewPager keeps the pages beside the current one as children too, so the shown page is
        // the child whose left edge equals the pager's scroll offset. For example, with 360-wide
        // pages scrolled to 360, the child at left 360 is picked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        assertNotNull(page);
        page.performClick();
        assertTop(app, BookDetailActivity.class);
        // The banner path must carry feat 2, while the today line carries 3, a category row 16 and
        // a 书单 list 20, so each entry point is pinned to its own value.
        assertEquals("2", extra(app, "feat"));
        // Whatever book the banner opened, the detail page must show the title passed in its
        // intent.
        assertShows(app, extra(app, "title"));
    }

    @Test
    public void todayLineOpensItsBook() {
        App app = store();
        app.tap("text_switch");
        assertTop(app, BookDetailActivity.class);
        assertEquals("3", extra(app, "feat"));
        // the 男生 message books: 1 星河剑主, 2 都市最强医仙, 5 我在仙界开客栈
        assertTrue(extra(app, "bid"), Arrays.asList("1", "2", "5").contains(extra(app, "bid")));
        assertShows(app, extra(app, "title"));
    }

    @Test
    public void guessYouLikeChangeFetchesMoreBooks() {
        App app = store();
        // The grid may be below the fold, so it is scrolled into view before its first cell is
        // read.
        app.reveal("grid_guessYouLike");
        assertEquals("篮球之巅", textsIn(app.find("grid_guessYouLike")).get(0));
        // the first change fetches guess_you_like.php and appends it, the second shows that answer
        app.tap("tv_guessYouLikeChange");
        // The pause gives the fetch started by the first tap time to finish before the second tap
        // reads the grid.
        app.settle(1000);
        app.tap("tv_guessYouLikeChange");
        assertEquals("星河剑主", textsIn(app.find("grid_guessYouLike")).get(0));
    }

    @Test
    public void limitedFreeShowsTheBookAndCountsDown() {
        App app = store();
        app.reveal("cv_countdownView");
        // 末日机甲 is free from yesterday for five days: 4 days and some hours are left
        assertEquals(4, ((CountdownView) app.find("cv_countdownView")).getDay());
        // contains is used rather than get(0) because the grid is not required to show 末日机甲 first.
        assertTrue(textsIn(app.find("grid_freeOnTime")).contains("末日机甲"));
    }

    /** 精品汇聚's "more" pages rec_stack.php three at a time until 9999 ends it (short screen). */
    @Test
    @Config(qualifiers = "w360dp-h280dp-xhdpi")
    public void moreOfGoodConvergePagesToTheEnd() {
        // Built by hand instead of with store(): it waits for the banner view to exist rather than
        // for 主编力荐. waitFor's result is not asserted here, so a slow load fails later, at the tap.
        App app = App.home();
        app.tap("书城");
        app.waitFor(() -> app.find("banner") != null, 3000);
        app.tap("tv_goodConvergeChange");
        assertTop(app, BookRecommendActivity.class);
        assertShows(app, "精品汇聚", "星河剑主");
        // The end marker must be reachable once paging stops, and 末日机甲 must still be in the list
        // after it.
        app.reveal(">_< 真的没有啦");
        app.reveal("末日机甲");
    }

    @Test
    public void tilesOpenTheirScreens() {
        App app = store();
        // Back returns to the front after each tile, so the next tile is tapped on the same page.
        app.tap("排行");
        assertTop(app, ZDRankActivity.class);
        app.back();
        app.tap("免费");
        assertTop(app, BookFindSubActivity.class);
        // This is the same BookFindSubActivity that 发现's 限时免费专区 opens; here it must be titled
        // 免费专区.
        assertShows(app, "免费专区", "末日机甲");
        app.back();
        app.tap("包月");
        assertTop(app, MonthlyPaymentActivity.class);
    }

    @Test
    public void categoryListsItsBooks() throws Exception {
        App app = store();
        app.tap("分类");
        assertTop(app, BookClassifyActivity.class);
        assertShows(app, "玄幻", "都市", "武侠");
        app.tap("玄幻");
        // The 玄幻 list must hold its two books and leave out 都市最强医仙, so it is filtered by category.
        assertShows(app, "星河剑主", "末日机甲");
        assertFalse(app.shows("都市最强医仙"));
        // the page was short, so paging ended; a pull still reloads and its spinner stops
        android.support.v4.widget.SwipeRefreshLayout spinner = app.pull("swipe_refresh_layout");
        // Only the spinner stopping is checked; a refresh that never ends fails after 5000.
        assertTrue(app.waitFor(() -> !spinner.isRefreshing(), 5000));
        app.tap("星河剑主");
        assertTop(app, BookDetailActivity.class);
        // A book opened from a category list must carry feat 16.
        assertEquals("16", extra(app, "feat"));
    }

    // ------------------------------------------------------------ 频道 (V1)

    @Test
    public void channelPageShowsTheOldStoreFront() {
        App app = channelPage();
        assertShows(app, "精品汇聚");
        app.reveal("限时免费");
        app.reveal("完结热推");
        app.reveal("江湖与星河");
        // A subject row on the V1 front opens the same BookSubjectContentActivity as the 专题 list
        // in subjectsOpenTheirBooks.
        app.tap("江湖与星河");
        assertTop(app, BookSubjectContentActivity.class);
    }

    @Test
    public void boyChannelShowsSectionsAndCategories() throws Exception {
        App app = channelPage();
        app.tap("男频");
        assertTop(app, BoyOrGirlChannelActivity.class);
        // 男频 is on both the channel page and the new screen, so the assertTop before this line is
        // what proves the screen changed.
        assertShows(app, "男频", "主编推荐", "星河剑主");
        app.reveal("都市风云 逆袭人生");
        app.tap("都市");
        assertTop(app, BookShowListActivity.class);
        assertShows(app, "都市最强医仙", "篮球之巅");
        // 星河剑主 must be absent from 都市: the same filter check as categoryListsItsBooks.
        assertFalse(app.shows("星河剑主"));
        android.support.v4.widget.SwipeRefreshLayout spinner = app.pull("swipe_refresh_layout");
        assertTrue(app.waitFor(() -> !spinner.isRefreshing(), 5000));
    }

    @Test
    public void limitedFreeZoneShowsFreeAndNextIssue() {
        App app = channelPage();
        app.tap("tv_freeTimeMore");
        assertTop(app, FreeOnTimeActivity.class);
        // The free list and the next-issue block must show on the same screen.
        assertShows(app, "限时免费区", "狐妖小红娘外传", "末日机甲", "下期预告·男生");
        // it counts down for the first one shown, free for three days from yesterday
        assertEquals(2, ((CountdownView) app.reveal("cv_countdownViewFreeOnTime")).getDay());
    }

    @Test
    public void specialOfferZoneShowsItsSections() {
        App app = channelPage();
        app.tap("tv_specialPreference_more");
        assertTop(app, SpecialPreferenceMoreActivity.class);
        assertShows(app, "超值特惠专区", "新书特价", "完结特价");
    }

    @Test
    public void freeTileAndMoreFreeList() {
        App app = channelPage();
        // On the V1 front, 免费 opens FreeAndFinishBookActivity; the V2 免费 tile opens
        // BookFindSubActivity instead.
        app.tap("免费");
        assertTop(app, FreeAndFinishBookActivity.class);
        assertShows(app, "免费小说-【最新】", "花开半夏");
        app.tap("更多");
        assertTop(app, MoreFreeActivity.class);
        assertShows(app, "免费专区", "江湖夜雨十年灯", "狐妖小红娘外传");
    }

    // ------------------------------------------------------------ 精选

    @Test
    public void featuredRowOpensTheReader() {
        App app = App.home();
        app.tap("精选");
        assertShows(app, "第1章 残剑");
        // The chapter row, tapped by its text, must open the reader directly.
        app.tap("第1章 残剑");
        assertTop(app, ReadActivity.class);
    }

    @Test
    public void featuredHeaderNeedsLoginThenOpensMonthly() {
        App app = App.home();
        app.tap("精选");
        app.tap("每日签到");
        // Logged out, 每日签到 must send the user to LoginActivity first.
        assertTop(app, LoginActivity.class);
        app.back();
        // Login happens after back, on the main screen, so 精选 is tapped again before 开通包月.
        app.login("bc_month", "secret1");
        app.tap("精选");
        app.tap("开通包月");
        assertTop(app, MonthlyPaymentActivity.class);
    }

    @Test
    public void redPacketSharedIsClaimed() {
        App app = App.home();
        app.login("bc_redpack", "secret1");
        app.tap("精选");
        // The red packet opens as a dialog, so its texts are read through overTexts rather than
        // texts.
        app.tap("iv_clickMeForMoney");
        assertTrue(app.overTexts().toString(), app.waitFor(() -> app.overTexts().contains("分享拆红包"), 3000));
        // the share stand-in reports success, then the app claims the packet
        app.tapOver("tv_bthongbao");
        assertTrue(app.overTexts().toString(), app.waitFor(() -> app.overTexts().contains("1.00元"), 3000));
        // The claim is checked on the server's record for bc_redpack, not only on screen.
        assertTrue(stub.StubServer.get().state.byName("bc_redpack").redpackTaken);
    }

    // ------------------------------------------------------------ 发现

    @Test
    public void bookListsOpenContentAndTag() {
        App app = App.home();
        app.tap("发现");
        app.tap("书单");
        assertTop(app, BookListActivity.class);
        assertShows(app, "最近更新", "熬夜也要看完的玄幻");
        app.tap("熬夜也要看完的玄幻");
        assertTop(app, BookListContentActivity.class);
        // A book list opened from 书单 must carry feat 20.
        assertEquals("20", extra(app, "feat"));
        assertShows(app, "一旦开始就停不下来", "星河剑主", "末日机甲");
        // The tag on the list's page opens the tag's own list, which must include the list just
        // visited.
        app.tap("玄幻");
        assertTop(app, BookListTagActivity.class);
        assertShows(app, "玄幻书单区", "熬夜也要看完的玄幻");
    }

    @Test
    public void subjectsOpenTheirBooks() {
        App app = App.home();
        app.tap("发现");
        app.tap("专题");
        assertTop(app, BookSubjectActivity.class);
        assertShows(app, "江湖与星河", "心动时刻");
        app.tap("江湖与星河");
        assertTop(app, BookSubjectContentActivity.class);
        assertShows(app, "星河剑主");
    }

    @Test
    public void findZoneListsLimitedFreeBooks() {
        App app = App.home();
        app.tap("发现");
        app.tap("限时免费专区");
        assertTop(app, BookFindSubActivity.class);
        assertShows(app, "限免专区", "周榜", "末日机甲");
        // Only limited-free books may show, so 星河剑主 must be absent.
        assertFalse(app.shows("星河剑主"));
    }

    @Test
    public void weeklyHotSearchList() {
        App app = store();
        app.tap("navigation_search");
        app.tap("热搜榜");
        // The same CommonBookSingleListActivity is reached through lv_hotSearch in
        // DetailSearchJobsTest.weeklyHotSearchList.
        assertTop(app, CommonBookSingleListActivity.class);
        assertShows(app, "本周热搜", "星河剑主", "末日机甲");
    }
}
