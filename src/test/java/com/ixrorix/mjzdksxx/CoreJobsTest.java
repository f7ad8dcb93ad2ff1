/*
 * Robolectric tests of the app's core: the main tabs, the services started at launch, the upgrade
 * download, the refresh after login and binding a visitor to a phone. A test sets up data on the
 * StubServer state through st() and then starts the app with App.home(). It checks both the screen
 * and the server's records. Robolectric only records service starts, so run() builds and starts
 * each recorded service itself, letting its effects be asserted.
 */
package com.ixrorix.mjzdksxx;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.personal.FindPassWordActivity;
import com.ixrorix.mjzdksxx.fragment.BookCaseFragment;
import com.ixrorix.mjzdksxx.service.UpdateAppService;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.State;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Core: the main tabs, the start-up services, the upgrade, refresh after login, the visitor prompt. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private static State st() {
        // Goes through StubServer.start(), so tests that arrange data before App.home() reach the
        // server state this way.
        return StubServer.start().state;
    }

    /** Runs a service the app started, as the system would. */
    private static void run(App app, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // create() runs onCreate before onStartCommand, in the order the system uses. Flags 0 and
        // start id 1 stand for a first, plain start.
        Service s = Robolectric.buildService(cls, intent).create().get();
        s.onStartCommand(intent, 0, 1);
        // Gives the service's background work time to finish before the caller asserts.
        app.settle(1500);
    }

    private static List<String> textsIn(View v, List<String> out) {
        // A view that is not VISIBLE is skipped along with all its children, unlike
        // BookCityJobsTest.textsIn. Empty texts are kept, and results are appended to out, which
        // is also returned.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textsIn(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void tabsShowTheirPages() {
        App app = App.home();
        app.tap("精选");
        // Each tab is judged by a text that only its page shows, polled for up to 5000.
        assertTrue(app.texts().toString(), app.waitText("分享有礼", 5000));
        app.tap("发现");
        assertTrue(app.texts().toString(), app.waitText("限时免费专区", 5000));
        app.tap("我的");
        assertTrue(app.texts().toString(), app.waitText("点击头像注册登录", 5000));
        app.tap("频道");
        assertTrue(app.texts().toString(), app.waitText("男频", 5000));
        app.tap("书架");
        assertTrue(app.texts().toString(), app.waitText("我的书架", 5000));
        ((MainActivity) app.top()).setCurrentPage(4);
        assertTrue(app.texts().toString(), app.waitText("点击头像注册登录", 3000));
    }

    /** The three start-up services: only the channel statistics have a URL; the other two stop at their blank URL. */
    @Test
    public void startUpServicesRunAsFarAsTheirUrlsAllow() throws Exception {
        App app = App.home();
        List<String> started = new ArrayList<>();
        Intent i;
        // getNextStartedService removes each recorded start as it returns it, so the loop drains
        // them in start order and runs every one.
        while ((i = shadowOf(app.top()).getNextStartedService()) != null) {
            started.add(i.getComponent().getShortClassName());
            run(app, i);
        }
        // The list order is the order in which the app started the services at launch.
        assertEquals("[.service.GetServerTimeService, .service.SendDailyLifeStaticsService, .service.SendStatisticsService]",
                started.toString());
        // the channel statistics were taken: the first-start flag is cleared, so the next start sends none
        assertFalse(new AppSharePreference(app.top()).getFirstStart());
        // the time request has a blank URL: it never reaches the server, the offset stays unset
        assertEquals(0, MyApplication.getInstance().getTimeDifference());
    }

    @Test
    public void upgradeOfferDownloadsAndInstalls() throws Exception {
        // The offer is set before App.home(), so the check made at start-up sees it.
        st().setUpgrade(999, "9.9.9", "修复若干问题");
        App app = App.home();
        assertTrue(app.overTexts().toString(), app.waitFor(() -> app.overTexts().contains("修复若干问题"), 3000));
        app.tapOver("立即更新");
        Intent update = null, i;
        // Every started service is drained, and only UpdateAppService's intent is kept. If none
        // was started, update stays null and the next line throws.
        while ((i = shadowOf(app.top()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(UpdateAppService.class.getName())) update = i;
        }
        assertEquals("9.9.9", update.getStringExtra("ver_last"));
        run(app, update);
        // The file is named from zdks plus the ver_last value and sits under Download on external
        // storage; for 9.9.9 it is zdks9.9.9.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/zdks9.9.9.apk");
        assertEquals("stand-in apk 9.9.9", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // After the download, the service starts an install activity, recorded on the application.
        // ACTION_VIEW with the package-archive type is the standard install request.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Logging in from 我的 reloads the 我的 header in place and the shelf page behind it. */
    @Test
    public void loginRefreshesMineAndShelf() {
        State.User u = App.account("refresher", "pw123456");
        // Book 3 goes on the user's server shelf before the app starts. computeIfAbsent makes the
        // set on first use, and LinkedHashSet keeps insertion order.
        st().shelves.computeIfAbsent(u.id, k -> new java.util.LinkedHashSet<>()).add("3");
        st().addCoins(u.id, 37);
        App app = App.home();
        app.tap("我的");
        app.login("refresher", "pw123456");
        // The user's contact shows in the 我的 header only after the header reloads for the new
        // login; 37 is the coin count added above.
        assertTrue(app.texts().toString(), app.waitText(u.contact, 5000));
        assertTrue(app.texts().toString(), app.shows("37"));
        BookCaseFragment shelf = null;
        // The shelf fragment is searched for among the main activity's fragments. If none is
        // there, shelf stays null and getView throws.
        for (android.support.v4.app.Fragment f : ((MainActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof BookCaseFragment) shelf = (BookCaseFragment) f;
        }
        View shelfView = shelf.getView();
        // The visibility-aware textsIn is run on the shelf's own view, since 我的 is in front.
        // 江湖夜雨十年灯 is book 3, added above.
        assertTrue(app.waitFor(() -> textsIn(shelfView, new ArrayList<>()).contains("江湖夜雨十年灯"), 5000));
    }

    /** A visitor's check-in asks to bind a phone; binding makes the account a member and signs it in. */
    @Test
    public void visitorPromptLeadsToPhoneBinding() {
        App app = App.home();
        app.tap("立即登录");
        app.tap("游客登录");
        // Visitor login must both return to MainActivity and set the login flag, so both are
        // polled together.
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity && MyApplication.getInstance().getIsLogin(), 5000));
        // The visitor's server record is fetched by the uid the app stored, so the asserts below
        // check that same record.
        State.User visitor = st().users.get(MyApplication.getInstance().getUid());
        app.tap("navigation_checkIn");
        assertTrue(app.overTexts().toString(), app.overTexts().toString().contains("绑定手机号即可成为正式用户"));
        app.tapOver("confirm");
        assertTrue(String.valueOf(app.top()), app.top() instanceof FindPassWordActivity);
        app.type("bindPhone_ET", "13900000001");
        app.tap("getConfirmCodeTT");
        // The code comes from the server's sms map once it has been sent, so no fixed code is
        // needed.
        assertTrue(app.waitFor(() -> st().sms.containsKey("13900000001"), 5000));
        app.type("passWord_ET", st().sms.get("13900000001"));
        app.type("PassWord_ET", "pw246810");
        app.tap("nextStep_bt");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity, 5000));
        // Binding sets utype to 1 on the server, and the app's cached user info must show the same
        // value.
        assertEquals("1", visitor.utype);
        assertEquals("13900000001", visitor.phone);
        // The uid is unchanged: the visitor account is upgraded in place, not replaced.
        assertEquals(visitor.id, MyApplication.getInstance().getUid());
        assertTrue(MyApplication.getInstance().getIsLogin());
        assertEquals("1", MyApplication.getInstance().getUserInfo().getUtype());
    }
}
