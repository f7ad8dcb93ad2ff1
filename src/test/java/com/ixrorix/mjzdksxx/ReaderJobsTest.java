/*
 * Drives ReadActivity under Robolectric with native graphics, so the page widget measures and
 * draws real text. One test opens a store book from its detail page and stops before any text
 * appears. Most of the others use openLocal, which writes a 60-paragraph .txt to external storage,
 * logs in, imports the file from the shelf menu and waits until the BaseReadView inside
 * flReadWidget is prepared. Touches are raw MotionEvents placed at fractions of the widget's size,
 * and BACK goes through dispatchKeyEvent. Results are read from SettingManager,
 * SharedPreferencesUtil, CacheManager, toasts and view visibility. The download tests run
 * DownloadBookService through Robolectric's intent-service controller and check its broadcasts or
 * cached chapters.
 */
package com.ixrorix.mjzdksxx;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.activity.ReadActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDownloadActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ScanLocalBookActivity;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.manager.SettingManager;
import com.ixrorix.mjzdksxx.service.DownloadBookService;
import com.ixrorix.mjzdksxx.utils.common.SharedPreferencesUtil;
import com.ixrorix.mjzdksxx.view.readview.BaseReadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import stub.State;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reader jobs. The store's ways into ReadActivity (shelf, detail, recommend) put the book id and
 * isFromSD under the same blanked intent key "", so the boolean overwrites the id and the reader
 * runs with bookId null: it sends no request and shows no text (its TOC/chapter URLs are blank too).
 * The tests go that far. A .txt imported on ScanLocalBookActivity opens through the BookInfoBean
 * variant, which carries the id inside the bean, so the page widget, menu, TOC, bookmarks, themes and
 * font are tested on such a book, opened as a user does. The shelf tile still opens a local book
 * through the string variant (BookCaseFragment), which loses the id under the blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderJobsTest {

    /** 书城 → 末日机甲 → 免费试读: the reader opens full-screen with the loading dialog, menu hidden. */
    private static App openFromDetail() {
        App app = App.home();
        app.tap("书城");
        // Each tap waits for the store text first, because the lists fill from the stub server.
        assertTrue(app.texts().toString(), app.waitText("末日机甲", 5000));
        app.tap("末日机甲");
        assertTrue(app.waitText("钢铁之心", 5000));
        app.tap("readBook_TV");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ReadActivity);
        return app;
    }

    private static BaseReadView widget(App app) {
        // The widget is the first child of flReadWidget. It is cast to BaseReadView whichever flip
        // style created it.
        return (BaseReadView) ((ViewGroup) app.top().findViewById(R.id.flReadWidget)).getChildAt(0);
    }

    private static boolean shown(App app, int id) {
        return app.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0. The event is recycled
        // after dispatch because obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger tap at the fraction (fx, fy) of the widget. */
    private static void tapAt(App app, float fx, float fy) {
        View w = widget(app);
        // E.g. fx 0.9 on a widget 480 px wide taps at x = 432.
        float x = w.getWidth() * fx, y = w.getHeight() * fy;
        touch(w, MotionEvent.ACTION_DOWN, x, y);
        touch(w, MotionEvent.ACTION_UP, x, y);
        // 600 ms lets the page animation finish before any position is read.
        app.settle(600);
    }

    /** A horizontal swipe across the widget; toLeft turns to the next page. */
    private static void swipe(App app, boolean toLeft) {
        View w = widget(app);
        // The finger starts at 80% of the width and ends at 20% to turn to the next page, and the
        // reverse to turn back; y stays at the vertical middle.
        float y = w.getHeight() / 2f, from = w.getWidth() * (toLeft ? 0.8f : 0.2f), to = w.getWidth() * (toLeft ? 0.2f : 0.8f);
        touch(w, MotionEvent.ACTION_DOWN, from, y);
        // Four MOVE steps of a quarter each, e.g. from 384 to 96 on 480 px: 312, 240, 168, 96. The
        // widget therefore sees a drag rather than a jump.
        for (int i = 1; i <= 4; i++) touch(w, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y);
        touch(w, MotionEvent.ACTION_UP, to, y);
        app.settle(600);
    }

    /** The BACK key as the device sends it (ReadActivity handles it in onKeyDown). */
    private static void backKey(App app) {
        // DOWN and UP are both sent, as a real key press delivers them.
        app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.settle(300);
    }

    private static Dialog dialog() {
        // ShadowDialog keeps the dialog created most recently, which is either the loading dialog
        // or the question about shelving the book.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openBookFromDetailStopsAtBlankBookIdThenAsksToShelveIt() throws Exception {
        App app = openFromDetail();
        app.settle(2000);
        ReadActivity ra = (ReadActivity) app.top();
        // The reader's window carries the fullscreen flag.
        assertTrue((ra.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(shown(app, R.id.mLlBookReadTop));
        // the loading dialog stays: no TOC request is made for an empty book id, nothing is read
        assertTrue(dialog().isShowing());
        assertFalse(widget(app).isPrepared);
        // Nothing is cached under id 4, which shows that no TOC was fetched.
        assertNull(CacheManager.getInstance().getTocList(ra, "4"));
        backKey(app);
        AlertDialog ask = (AlertDialog) dialog();
        assertTrue(ask.isShowing());
        // The positive answer adds the book to the shelf and leaves the reader.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(500);
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookDetailActivity);
        // the shelf entry keeps the reader's (null) id but the book's title
        assertTrue(CacheManager.getInstance().getCollectionList().toString().contains("末日机甲"));
    }

    @Test
    public void localBookMenuTocAndBackOrder() throws Exception {
        App app = openLocal(1);
        tapAt(app, 0.5f, 0.5f);
        // A tap in the centre toggles the top and bottom menu bars together.
        assertTrue(shown(app, R.id.mLlBookReadTop) && shown(app, R.id.llBookReadBottom));
        tapAt(app, 0.5f, 0.5f);
        assertFalse(shown(app, R.id.mLlBookReadTop));
        // The third tap reopens the menu so the TOC button can be reached.
        tapAt(app, 0.5f, 0.5f);
        app.tap("tvBookReadToc");
        assertTrue(shown(app, R.id.mTvBookReadTocTitle));
        assertTrue(app.overTexts().toString(), app.overTexts().contains("夜色长街"));
        // BACK closes one layer at a time: first the TOC, then the settings panel, then the menu
        // bar, and only then the reader.
        backKey(app);
        assertFalse(shown(app, R.id.mTvBookReadTocTitle));
        app.tap("tvBookReadSettings");
        assertTrue(shown(app, R.id.rlReadAaSet));
        backKey(app);
        assertFalse(shown(app, R.id.rlReadAaSet));
        assertTrue(shown(app, R.id.llBookReadBottom));
        backKey(app);
        assertFalse(shown(app, R.id.llBookReadBottom));
        // a local book is on the shelf already: back leaves without asking
        backKey(app);
        assertTrue(String.valueOf(app.top()), app.top() instanceof ScanLocalBookActivity);
    }

    @Test
    public void dayNightAndThemes() throws Exception {
        App app = openLocal(1);
        tapAt(app, 0.5f, 0.5f);
        app.tap("tvBookReadMode");
        // The default arguments are chosen opposite to the expected value, so each check fails if
        // the key was never written.
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("isNight", false));
        assertTrue(app.shows("日间"));
        app.tap("tvBookReadMode");
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("isNight", true));
        app.tap("tvBookReadSettings");
        ViewGroup grid = (ViewGroup) app.find("gvTheme");
        ((android.widget.GridView) grid).performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, SettingManager.getInstance().getReadTheme());
        int last = grid.getChildCount() - 1;
        ((android.widget.GridView) grid).performItemClick(grid.getChildAt(last), last, last);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("isNight", false));
        assertEquals(2, SettingManager.getInstance().getReadTheme());
    }

    @Test
    public void fontSizeBrightnessAndVolumeKeys() throws Exception {
        App app = openLocal(1);
        tapAt(app, 0.5f, 0.5f);
        app.tap("tvBookReadSettings");
        SeekBar font = (SeekBar) app.find("seekbarFontSize");
        // Progress and font size are read before the tap so the change can be measured against
        // them.
        int p = font.getProgress();
        int px = SettingManager.getInstance().getReadFontSize();
        app.tap("tvFontsizePlus");
        assertEquals(p + 1, font.getProgress());
        assertTrue(SettingManager.getInstance().getReadFontSize() > px);
        int b = SettingManager.getInstance().getReadBrightness();
        app.tap("ivBrightnessPlus");
        // One plus step raises the stored brightness by 2.
        assertEquals(b + 2, SettingManager.getInstance().getReadBrightness());
        app.tap("cbAutoBrightness");
        // Auto brightness disables the slider, and the next plus tap leaves the brightness at b +
        // 2.
        assertFalse(app.find("seekbarLightness").isEnabled());
        app.tap("ivBrightnessPlus");
        assertEquals(b + 2, SettingManager.getInstance().getReadBrightness());
        // volume-key flip is on by default (it turns a page, see the slide-mode test); unchecked, the key is not taken
        app.tap("cbVolume");
        assertFalse(SettingManager.getInstance().isVolumeFlipEnable());
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Returning false means the activity did not consume the key.
        assertFalse(((ReadActivity) app.top()).onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, up));
    }

    @Test
    public void bookmarksAddJumpClearAndFirstChapter() throws Exception {
        App app = openLocal(1);
        tapAt(app, 0.5f, 0.5f);
        app.tap("tvChaptersUp");
        // The file's only chapter is also its first, so stepping up is refused with a toast.
        assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
        app.tap("tvBookMark");
        assertTrue(shown(app, R.id.rlReadMark));
        app.tap("tvAddMark");
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        ListView marks = (ListView) app.find("lvMark");
        assertEquals(1, marks.getAdapter().getCount());
        app.tap("tvClear");
        assertEquals(0, marks.getAdapter().getCount());
        app.tap("tvAddMark");
        // Tapping a bookmark jumps to it and also hides the menu.
        app.tap("tvMarkItem");
        assertFalse(shown(app, R.id.llBookReadBottom));
    }

    private static final String TEXT;

    static {
        // Sixty numbered paragraphs, each ending in a newline, fill several pages and give each
        // paragraph a distinct head such as 第1段.
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            sb.append("第").append(i).append("段。夜色沉沉，长街尽头的灯火一盏一盏亮起来，行人匆匆走过青石板路。\n");
        }
        TEXT = sb.toString();
    }

    /** A reader logs in, imports 夜色长街.txt from the shelf menu (书架 → ⋮ → 导入本地书籍) and reads it. */
    private static App openLocal(int flipStyle) throws Exception {
        // Granting READ_EXTERNAL_STORAGE lets the scan screen read the file without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Written in UTF-8 at the root of external storage, where the import scan is expected to
        // find it.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "夜色长街.txt"))) {
            out.write(TEXT.getBytes(StandardCharsets.UTF_8));
        }
        App app = App.home();
        // The flip style is stored before the reader opens: 1 for the slide tests and 0 for the
        // curl test.
        SharedPreferencesUtil.getInstance().putInt("flipStyle", flipStyle);
        app.login("nightreader", "pw123456");
        app.tap("navigation_more");
        app.tap("导入本地书籍");
        assertTrue(app.texts().toString(), app.waitText("夜色长街", 5000));
        app.tap("夜色长街");
        // Ready only once ReadActivity is on top and its widget reports isPrepared.
        assertTrue(app.waitFor(() -> app.top() instanceof ReadActivity && widget(app).isPrepared, 5000));
        return app;
    }

    @Test
    public void localBookTurnsPagesByTapAndSwipeInSlideMode() throws Exception {
        App app = openLocal(1);
        BaseReadView w = widget(app);
        // Index 1 of getReadPos is 0 on the first page and grows with each following page.
        assertEquals(0, w.getReadPos()[1]);
        assertTrue(w.getHeadLine().contains("第1段"));
        tapAt(app, 0.2f, 0.5f);
        // A tap on the left side of the first page is refused with a toast.
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        tapAt(app, 0.9f, 0.5f);
        int second = w.getReadPos()[1];
        assertTrue(second > 0);
        swipe(app, true);
        assertTrue(w.getReadPos()[1] > second);
        swipe(app, false);
        // Swiping back returns exactly to the second page's position.
        assertEquals(second, w.getReadPos()[1]);
        tapAt(app, 0.1f, 0.5f);
        assertEquals(0, w.getReadPos()[1]);
        // volume-key flip (on by default) turns like a tap
        ((ReadActivity) app.top()).onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        app.settle(600);
        // From the first page, one volume-down press lands on the second page, the same as a
        // right-side tap.
        assertEquals(second, w.getReadPos()[1]);
        // a flip hides the menu
        tapAt(app, 0.5f, 0.5f);
        assertTrue(shown(app, R.id.mLlBookReadTop));
        tapAt(app, 0.9f, 0.5f);
        assertFalse(shown(app, R.id.mLlBookReadTop));
    }

    @Test
    public void localBookCurlModeReachesEndAndResumesSavedPage() throws Exception {
        App app = openLocal(0);
        BaseReadView w = widget(app);
        // Swipes until the end toast appears, at most 20 times so that a failure cannot loop
        // forever.
        for (int i = 0; i < 20 && !"已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()); i++) swipe(app, true);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        int[] end = w.getReadPos();
        // On the last page index 2 is greater than index 1.
        assertTrue(end[1] > 0 && end[2] > end[1]);
        backKey(app);
        assertTrue(String.valueOf(app.top()), app.top() instanceof ScanLocalBookActivity);
        app.tap("夜色长街");
        assertTrue(app.waitFor(() -> app.top() instanceof ReadActivity && widget(app).isPrepared, 5000));
        // Reopening resumes at the saved page position.
        assertEquals(end[1], widget(app).getReadPos()[1]);
    }

    @Test
    public void batchDownloadRefusedWhenShortThenBuysAndWritesChapters() throws Exception {
        App app = App.home();
        // login returns the server user, so coins can be credited later through its id.
        State.User u = app.login("reader1", "pw123456");
        app.tap("书城");
        assertTrue(app.waitText("星河剑主", 5000));
        app.tap("星河剑主");
        assertTrue(app.waitText("北冥客", 5000));
        app.tap("下载");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookDownloadActivity);
        assertTrue(app.texts().toString(), app.waitText("第1章--第20章", 5000));
        app.tap("id_group_checkbox");
        assertTrue(app.texts().toString(), app.shows("余额不足，充值并购买"));
        app.tap("bt_download");
        assertTrue(String.valueOf(app.top()), app.top() instanceof GhostPaySelectActivity);
        app.back();
        StubServer.get().state.addCoins(u.id, 100);
        ((BookDownloadActivity) app.top()).onRefresh();
        app.settle(1500);
        // Two taps clear and then reselect the group, so its price is checked again against the
        // new balance.
        app.tap("id_group_checkbox");
        app.tap("id_group_checkbox");
        assertTrue(app.texts().toString(), app.shows("下载"));
        app.tap("bt_download");
        assertTrue(app.waitFor(() -> shadowOf(app.top()).peekNextStartedService() != null, 5000));
        Intent svc;
        // Started services are popped one by one until the download service appears; any others
        // the screen started are skipped.
        do svc = shadowOf(app.top()).getNextStartedService();
        while (!svc.getComponent().getClassName().equals(DownloadBookService.class.getName()));
        // Robolectric does not run started services itself, so the test builds the service and
        // runs it with the captured intent.
        Robolectric.buildIntentService(DownloadBookService.class, svc).create().startCommand(0, 1);
        assertTrue(app.waitFor(() -> CacheManager.getInstance().getChapterFile("1", 5) != null, 5000));
        // 100 coins minus 30 spent on the chapters leaves 70.
        assertEquals(70, u.bi);
        // the service reports success with a blanked result, which the screen reads as failure
        assertTrue(app.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void chapterBarDraggedToItsStartReadsTheFirstChapter() throws Exception {
        App app = openLocal(1);
        tapAt(app, 0.5f, 0.5f);
        SeekBar chapters = (SeekBar) app.find("seekbarChapters");
        float y = chapters.getHeight() / 2f;
        // Drags from the right end to x = 0, the first chapter; afterwards the loading dialog must
        // be closed.
        touch(chapters, MotionEvent.ACTION_DOWN, chapters.getWidth() - 1, y);
        touch(chapters, MotionEvent.ACTION_MOVE, 0, y);
        touch(chapters, MotionEvent.ACTION_UP, 0, y);
        app.settle(600);
        assertFalse(dialog().isShowing());
    }

    /** Starts the download service as BookDownloadActivity does; true once it reports failure. */
    private static boolean downloadFails(App app, String link, String bookId) {
        // Earlier broadcasts are cleared so that only this run's download_result is seen.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Intent svc = new Intent(app.top(), DownloadBookService.class).putExtra("downloadLinkUrl", link)
                .putExtra("bookId", bookId).putExtra("bookName", "星河剑主");
        Robolectric.buildIntentService(DownloadBookService.class, svc).create().startCommand(0, 1);
        return app.waitFor(() -> {
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // A download_result of error is how the service signals a failed fetch or save.
                if ("error".equals(i.getStringExtra("download_result"))) return true;
            }
            return false;
        }, 5000);
    }

    @Test
    public void downloadThatCannotFetchOrSaveReportsFailure() throws Exception {
        App app = App.home();
        // a link the server no longer holds
        assertTrue(downloadFails(app, "http://books.example/dl/gone.json", "1"));
        // a folder stands where the chapter list's file goes
        StubServer.get().state.downloads.put("kept", new org.json.JSONArray());
        // mkdirs makes 9list.json a directory, so writing book 9's chapter list there cannot
        // succeed.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BookDownload/9list.json").mkdirs());
        assertTrue(downloadFails(app, "http://books.example/dl/kept.json", "9"));
    }
}
