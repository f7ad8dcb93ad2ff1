/*
 * Robolectric tests of book detail, comments, ranks, search and footprint, each starting from
 * App.home(). detail() reaches a book by clicking its row in a store grid. gridRow and rowTap
 * accept only a visible TextView inside an AdapterView, so a scrolling headline or other text with
 * the same words is never clicked. Tests add users, rewards, comments and reads to the StubServer
 * state through state(), before or after login. They then assert the screen on top, the shown
 * texts, the latest toast and the server's records.
 */
package com.ixrorix.mjzdksxx;

import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.ReadActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookCatalogActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookCommentAreaActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookCommentHotActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookCommentRewardActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ComposeCommentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListContentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookShowListActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ExceptionalAndRecommendActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.FanListActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.RankActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.RankWbfyActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ZDRankActivity;
import com.ixrorix.mjzdksxx.activity.common.CommonBookSingleListActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalFootPrintActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalMyCommentDetailActivity;
import com.ixrorix.mjzdksxx.activity.personal.SimilarActivity;
import com.ixrorix.mjzdksxx.activity.search.SearchActivity;
import com.ixrorix.mjzdksxx.bean.support.ZDRankBean;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDownloadActivity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


import stub.State;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Area D: book detail, comments, ranks and search, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailSearchJobsTest {

    /** From the store tab, scrolls to the book's row in a store grid, taps it and waits for the detail. */
    private static App detail(App app, String title) {
        // Taps the 书城 tab first, so the caller must be on the main screen.
        app.tap("书城");
        assertTrue(app.texts().toString(), app.waitText("主编力荐", 5000));
        // Only ll_book_city is searched, so the same title elsewhere on screen is ignored.
        rowTap(app, app.find("ll_book_city"), title);
        // The top activity is checked right after the click, with no wait.
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookDetailActivity);
        // 共 is part of the chapter count (e.g. 共3章), so it marks the detail's data as loaded.
        assertTrue(app.texts().toString(), app.waitText("共", 5000));
        return app;
    }

    /** A TextView on screen with the text inside a list or grid row (not the scrolling headline). */
    private static View gridRow(View v, String text) {
        // A view that is not shown prunes its whole subtree.
        if (!v.isShown()) return null;
        // contentEquals compares against the CharSequence as it is. getGlobalVisibleRect is true
        // only if some part of the view is on screen.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            // Walks up the parents, and the match counts only if some ancestor's parent is an
            // AdapterView, i.e. the text sits in a ListView or GridView row.
            for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
                if (c.getParent() instanceof android.widget.AdapterView) return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first: the first match in child order wins.
                View f = gridRow(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Scrolls down to a list or grid row showing text (under root) and taps it. */
    private static void rowTap(App app, View root, String text) {
        // reveal is given the finder itself rather than its result, so the search can run again as
        // the view scrolls.
        View row = app.reveal(() -> gridRow(root, text));
        assertTrue(text + " in " + app.texts(), row != null);
        // Clicks the found row view rather than tapping by text, so a same-text view outside the
        // list is never hit.
        app.click(row);
    }

    private static State state() {
        // Reads the state at each call, so checks see changes the app made since the test began.
        return StubServer.get().state;
    }

    @Test
    public void opensDetailFromStoreRow() {
        App app = detail(App.home(), "末日机甲");
        assertTrue(app.texts().toString(), app.shows("钢铁之心"));
        assertTrue(app.shows("第3章 第一战"));
        assertTrue(app.shows("共3章"));
        // +书架 shows while the book is off the shelf; after a tap it turns to 已加入.
        assertTrue(app.shows("+书架"));
    }

    @Test
    public void addToShelfShowsOnShelfAndSyncsWhenLoggedIn() {
        App app = App.home();
        State.User u = app.login("shelfer", "pw123456");
        detail(app, "我在仙界开客栈");
        app.tap("+书架");
        assertTrue(app.texts().toString(), app.waitText("已加入", 3000));
        // The shelf is synced for the logged-in user; book 5 is 我在仙界开客栈.
        assertTrue(app.waitFor(() -> state().shelves.get(u.id) != null && state().shelves.get(u.id).contains("5"), 5000));
        app.back();
        assertTrue(app.top() instanceof MainActivity);
        app.tap("书架");
        assertTrue(app.texts().toString(), app.waitText("我在仙界开客栈", 5000));
    }

    @Test
    public void startReadingOpensReader() {
        App app = detail(App.home(), "末日机甲");
        app.tap("readBook_TV");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ReadActivity);
    }

    @Test
    public void catalogueChapterOpensReader() {
        App app = detail(App.home(), "末日机甲");
        // The 共3章 count label is what opens the catalogue.
        app.tap("共3章");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookCatalogActivity);
        assertTrue(app.texts().toString(), app.waitText("第2章 苏醒", 5000));
        app.tap("第2章 苏醒");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ReadActivity);
    }

    @Test
    public void downloadNeedsLogin() {
        App app = detail(App.home(), "末日机甲");
        app.tap("下载");
        assertTrue(String.valueOf(app.top()), app.top() instanceof LoginActivity);
        app.back();
        app.login("downloader", "pw123456");
        // After login the top is the detail page again, so the second 下载 tap is made there.
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookDetailActivity);
        app.tap("下载");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookDownloadActivity);
    }

    /** The like count view (item_nice) in the comment row that shows text. */
    private static TextView likeOf(App app, String text) {
        View v = app.find(text);
        assertTrue(app.texts().toString(), v != null);
        while (v.findViewById(R.id.item_nice) == null) v = (View) v.getParent();
        return (TextView) v.findViewById(R.id.item_nice);
    }

    @Test
    public void commentAreaHotAndRewardLists() throws Exception {
        State.User fan = App.account("tipper", "pw123456");
        // A reward and a matching comment of 66 are set up before the app starts; ctime is in Unix
        // seconds.
        state().rewards.add(new org.json.JSONObject().put("uid", fan.id).put("bid", "1").put("money", "66").put("ctime", String.valueOf(System.currentTimeMillis() / 1000)));
        // addComment returns the comment's JSON, so money can be set on it.
        state().addComment(fan, "1", "打赏了66书币", System.currentTimeMillis() / 1000).put("money", "66");
        App app = detail(App.home(), "星河剑主");
        app.tap("书评区");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookCommentAreaActivity);
        assertTrue(app.texts().toString(), app.waitText("开篇就很吸引人", 5000));
        // A comment with money shows in the area as 打赏 and the amount, e.g. 打赏 66书币.
        assertTrue(app.texts().toString(), app.shows("打赏 66书币"));
        app.tap("hotCommentLl");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookCommentHotActivity);
        assertTrue(app.texts().toString(), app.waitText("节奏很好", 5000));
        app.back();
        app.tap("rewordLl");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookCommentRewardActivity);
        assertTrue(app.texts().toString(), app.waitText("打赏了66书币", 5000));
        // The reward list must not show the plain comment.
        assertFalse(app.shows("开篇就很吸引人"));
    }

    @Test
    public void commentDetailAndReply() {
        App app = App.home();
        app.login("replier", "pw123456");
        detail(app, "星河剑主");
        app.tap("节奏很好，期待主角入门之后的故事。");
        assertTrue(String.valueOf(app.top()), app.top() instanceof PersonalMyCommentDetailActivity);
        app.type("comment_edit_text", "同感，入门试那段写得好");
        app.tap("send_comment_button");
        assertTrue(app.texts().toString(), app.waitText("同感，入门试那段写得好", 5000));
        // The reply must appear on the page and the latest toast must confirm it.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeCommentThenAlreadyLiked() {
        App app = App.home();
        app.login("liker", "pw123456");
        detail(app, "星河剑主");
        TextView like = likeOf(app, "开篇就很吸引人，星河剑的设定太棒了！");
        // The count is read first so the check does not depend on the start value: e.g. 12 must
        // become 13.
        int before = Integer.parseInt(like.getText().toString());
        app.click(like);
        // likeOf runs again inside the wait, since the list may rebuild its rows and leave the
        // first TextView stale.
        assertTrue(app.waitFor(() -> likeOf(app, "开篇就很吸引人，星河剑的设定太棒了！").getText().toString()
                .equals(String.valueOf(before + 1)), 5000));
        // A second like on the same comment must only toast that it was already liked.
        app.click(likeOf(app, "开篇就很吸引人，星河剑的设定太棒了！"));
        assertEquals("您已经点赞啦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeCommentNeedsLoginThenPosts() {
        App app = detail(App.home(), "末日机甲");
        app.tap("写书评");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ComposeCommentActivity);
        app.type("compose_content", "机甲设定很带感，期待更新");
        // quick taps on the emotion button leave one pad; the back key asks before dropping the text
        View emotion = app.find("add_emotion");
        // Two clicks back to back, then two more spaced by settle, cover both quick and slow taps
        // before the back key is sent.
        emotion.performClick();
        emotion.performClick();
        app.settle(200);
        emotion.performClick();
        app.settle(200);
        emotion.performClick();
        // Back is sent as a down then up pair to the activity, as a real key press would arrive.
        app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.settle(300);
        assertTrue(app.overTexts().toString(), app.overTexts().contains("评论尚未发表，确定要离开吗？"));
        // 取消 keeps the user on the compose screen with the text still typed.
        app.tapOver("取消");
        app.tap("navigation_checkAll");
        // Posting while logged out must bring up the login prompt.
        assertTrue(app.overTexts().toString(), app.overTexts().toString().contains("您尚未登录"));
        app.tapOver("cancel");
        app.login("writer", "pw123456");
        // After login the compose screen is back on top, so the same draft is posted from it.
        assertTrue(String.valueOf(app.top()), app.top() instanceof ComposeCommentActivity);
        app.tap("navigation_checkAll");
        // Posting returns to the detail page, which must then show the new comment.
        assertTrue(String.valueOf(app.top()), app.waitFor(() -> app.top() instanceof BookDetailActivity, 5000));
        assertTrue(app.texts().toString(), app.waitText("机甲设定很带感，期待更新", 5000));
    }

    @Test
    public void tipAndVoteEntryOpensForLoggedInUser() {
        App app = App.home();
        app.login("voter", "pw123456");
        detail(app, "末日机甲");
        app.tap("打赏");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ExceptionalAndRecommendActivity);
        // 我的书币 marks that the tip and vote page has loaded the user's data.
        assertTrue(app.texts().toString(), app.waitText("我的书币", 5000));
    }

    @Test
    public void fansRankingListsTippers() throws Exception {
        State.User fan = App.account("bigfan", "pw123456");
        // A reward of 166 on book 3 must put fan on that book's fan list; no ctime is set.
        state().rewards.add(new org.json.JSONObject().put("uid", fan.id).put("bid", "3").put("money", "166"));
        App app = detail(App.home(), "江湖夜雨十年灯");
        app.tap("粉丝榜");
        assertTrue(String.valueOf(app.top()), app.top() instanceof FanListActivity);
        // Users on the fan list are shown by their contact field.
        assertTrue(app.texts().toString(), app.waitText(fan.contact, 5000));
        assertTrue(app.texts().toString(), app.shows("166"));
    }

    @Test
    public void shareReportsThroughStandInCallback() {
        App app = detail(App.home(), "末日机甲");
        // the share icon is kept hidden by initAppBar; its handler is driven directly
        app.click(app.top().findViewById(R.id.navigation_share));
        // The share option is tapped by its text; the latest toast must confirm the share callback
        // ran.
        app.tapOver("WEIXIN");
        app.settle(500);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailTagAndBookListLinks() {
        App app = detail(App.home(), "末日机甲");
        // The tag 科幻 must open BookShowListActivity listing 末日机甲.
        app.tap("科幻");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookShowListActivity);
        assertTrue(app.texts().toString(), app.waitText("末日机甲", 5000));
        app.back();
        // The book list row is searched under nestedScrollView and must sit in an AdapterView.
        rowTap(app, app.find("nestedScrollView"), "熬夜也要看完的玄幻");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookListContentActivity);
        assertTrue(app.texts().toString(), app.waitText("星河剑主", 5000));
    }

    /** Taps the rank category row whose code is name on ZDRankActivity. */
    private static void rankRow(App app, String name) {
        android.widget.ListView lv = (android.widget.ListView) app.top().findViewById(R.id.lv_content);
        for (int i = 0; i < lv.getCount(); i++) {
            // Rows are matched on ZDRankBean.getTopName(), the row's code, not on its shown label.
            if (name.equals(((ZDRankBean) lv.getItemAtPosition(i)).getTopName())) {
                // setSelection scrolls the row into the ListView, and settle lets it lay out. The
                // child index is then the position minus getFirstVisiblePosition: item 7 with 5
                // first visible is child 2.
                lv.setSelection(i);
                app.settle(300);
                app.click(lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(R.id.ll_topType));
                return;
            }
        }
        // Reached only when no item has the code, so a missing rank fails with its name.
        throw new AssertionError("no rank " + name);
    }

    @Test
    public void ranksByPeriodSingleAndUsers() throws Exception {
        State.User rich = App.account("richman", "pw123456");
        // A 50000 reward on book 2 must put rich's contact on the th ranking checked below.
        state().rewards.add(new org.json.JSONObject().put("uid", rich.id).put("bid", "2").put("money", "50000"));
        App app = App.home();
        app.tap("书城");
        // waitText's result is not asserted; a slow load fails later, at the tap.
        app.waitText("排行", 5000);
        app.tap("排行");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ZDRankActivity);
        assertTrue(app.texts().toString(), app.waitText("星河剑主", 5000));
        rankRow(app, "sytj");
        assertTrue(String.valueOf(app.top()), app.top() instanceof RankActivity);
        assertTrue(app.texts().toString(), app.waitText("推荐榜", 5000) && app.shows("周榜") && app.shows("年榜"));
        assertTrue(app.texts().toString(), app.waitText("凤归长安", 5000));
        // 月榜 switches the period, and 星河剑主 is checked at once, with no wait.
        app.tap("月榜");
        assertTrue(app.texts().toString(), app.shows("星河剑主"));
        app.back();
        // wbfy and dr open RankWbfyActivity, while sytj and th open RankActivity.
        rankRow(app, "wbfy");
        assertTrue(String.valueOf(app.top()), app.top() instanceof RankWbfyActivity);
        assertTrue(app.texts().toString(), app.waitText("江湖夜雨十年灯", 5000));
        app.back();
        // The th list is the one holding users, so rich's contact must show there.
        rankRow(app, "th");
        assertTrue(String.valueOf(app.top()), app.top() instanceof RankActivity);
        assertTrue(app.texts().toString(), app.waitText(rich.contact, 5000));
        app.back();
        rankRow(app, "dr");
        assertTrue(String.valueOf(app.top()), app.top() instanceof RankWbfyActivity);
        assertTrue(app.texts().toString(), app.waitText("书虫小王", 5000));
    }

    /** Opens search from the store's search icon. */
    private static App search(App app) {
        app.tap("书城");
        // waitText's result is not asserted; a slow load fails at assertTrue below.
        app.waitText("排行", 5000);
        app.tap("navigation_search");
        assertTrue(String.valueOf(app.top()), app.top() instanceof SearchActivity);
        return app;
    }

    @Test
    public void searchKeywordShowsResultsOrRecommendation() {
        App app = search(App.home());
        // An empty search must only toast and not run.
        app.tap("搜索");
        assertEquals("请输入关键字再搜索", ShadowToast.getTextOfLatestToast());
        app.type("navigation_edit", "星河");
        app.tap("搜索");
        assertTrue(app.texts().toString(), app.waitText("星河剑主", 5000));
        assertTrue(app.texts().toString(), app.shows("北冥客") && app.shows("玄幻"));
        // Results are filtered by keyword, so 都市最强医仙 must be absent.
        assertFalse(app.shows("都市最强医仙"));
        app.type("navigation_edit", "没有这本书");
        app.tap("搜索");
        // With no match, the recommendation text must show.
        assertTrue(app.texts().toString(), app.waitText("没有找到相关书籍，为您推荐以下书籍", 5000));
    }

    @Test
    public void hotSearchTagOpensBook() {
        App app = search(App.home());
        assertTrue(app.texts().toString(), app.waitText("篮球之巅", 5000));
        app.tap("篮球之巅");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookDetailActivity);
        assertTrue(app.texts().toString(), app.waitText("三分雨", 5000));
    }

    @Test
    public void searchHistorySavedAndTapReruns() {
        App app = search(App.home());
        app.type("navigation_edit", "江湖");
        app.tap("搜索");
        assertTrue(app.texts().toString(), app.waitText("江湖夜雨十年灯", 5000));
        app.type("navigation_edit", "星河");
        app.tap("搜索");
        assertTrue(app.texts().toString(), app.waitText("星河剑主", 5000));
        // After the box is cleared, tapping the history entry 江湖 must rerun that search alone, so
        // 星河剑主 goes away.
        app.tap("navigation_clear");
        app.tap("江湖");
        assertTrue(app.texts().toString(), app.waitText("江湖夜雨十年灯", 5000));
        assertFalse(app.shows("星河剑主"));
        // Leaving and reopening search checks that both entries were saved, not just kept on
        // screen.
        app.back();
        search(app);
        assertTrue(app.texts().toString(), app.shows("江湖") && app.shows("星河"));
    }

    @Test
    public void weeklyHotSearchList() {
        App app = search(App.home());
        // The hot search list is tapped by its id and must open the weekly list.
        app.tap("lv_hotSearch");
        assertTrue(String.valueOf(app.top()), app.top() instanceof CommonBookSingleListActivity);
        assertTrue(app.texts().toString(), app.waitText("本周热搜", 5000));
        assertTrue(app.texts().toString(), app.waitText("末日机甲", 5000));
    }

    @Test
    public void similarBooksFromFootprint() throws Exception {
        App app = App.home();
        State.User u = app.login("footprinter", "pw123456");
        // A read of chapter 201 is recorded on the server after login, so the footprint lists that
        // chapter's book.
        state().recordRead(u, StubServer.get().data.chapter("201"));
        app.tap("我的");
        app.tap("我的足迹");
        assertTrue(String.valueOf(app.top()), app.top() instanceof PersonalFootPrintActivity);
        assertTrue(app.texts().toString(), app.waitText("都市最强医仙", 5000));
        // bt_more must open SimilarActivity with books similar to the footprint's.
        app.tap("bt_more");
        assertTrue(String.valueOf(app.top()), app.top() instanceof SimilarActivity);
        assertTrue(app.texts().toString(), app.waitText("篮球之巅", 5000));
    }
}
