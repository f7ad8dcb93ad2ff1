/*
 * Robolectric end-to-end tests of the account screens. Each test drives the app through App
 * against StubServer and checks both what the user sees (toasts, dialog texts, the top activity)
 * and the server's stored user record. Helpers build the shared paths: loginScreen reaches
 * LoginActivity from home, accountSettings logs in and opens account and security, and smsCode
 * types the code the server recorded for a phone. Users created through App.account are compared
 * with records read through st(), so both are expected to see one server state. Waits allow five
 * seconds for replies and screen changes.
 */
package com.ixrorix.mjzdksxx;

import android.content.Intent;

import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.personal.FindPassWordActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.activity.personal.ModifyPanNameActicity;
import com.ixrorix.mjzdksxx.activity.personal.ModifyPassWordActivity;
import com.ixrorix.mjzdksxx.activity.personal.MyCountSettingActivity;
import com.ixrorix.mjzdksxx.activity.personal.RegisterActivity;
import com.ixrorix.mjzdksxx.activity.personal.SetNewPassWordActivity;
import com.ixrorix.mjzdksxx.activity.personal.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.State;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Accounts: the forms of sign-in, registration, passwords, phone, pen name, logout, forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Reads the server state on each call instead of keeping it, so a test sees records the app
     * changed since.
     */
    private static State st() {
        return StubServer.start().state;
    }

    /** 我的 → avatar (点击头像注册登录) → LoginActivity. */
    private static App loginScreen() {
        // Starts logged out, so tapping the avatar must open the login screen; on failure, the
        // assertion message names the actual top activity.
        App app = App.home();
        app.tap("我的");
        app.tap("fragment_personal_avatar");
        assertTrue(String.valueOf(app.top()), app.top() instanceof LoginActivity);
        return app;
    }

    private static boolean loggedInAs(App app, State.User u) {
        // True only when, within 5 s, the app's login flag is set, its uid equals this user's id,
        // and MainActivity is on top. A login that never completes shows up as false after the
        // timeout.
        return app.waitFor(() -> MyApplication.getInstance().getIsLogin() && u.id.equals(MyApplication.getInstance().getUid())
                && app.top() instanceof MainActivity, 5000);
    }

    /** Asks the stand-in for an SMS code to the phone and types it into the code field. */
    private static void smsCode(App app, String codeButton, String codeField, String phone) {
        app.tap(codeButton);
        // The code is read from the server's sms map keyed by phone, so the wait covers the
        // request reaching the server before anything is typed.
        assertTrue(app.waitFor(() -> st().sms.containsKey(phone), 5000));
        app.type(codeField, st().sms.get(phone));
    }

    @Test
    public void passwordLoginRefusesWrongPasswordThenSignsIn() {
        // The account exists on the server before the form opens. The wrong password must raise
        // the toast and leave the app logged out, and the retry in the same form must sign in and
        // store the server's token.
        State.User u = App.account("alice", "pw123456");
        App app = loginScreen();
        app.type("et_login_username", "alice");
        app.type("et_login_password", "wrong");
        app.tap("bt_login_submit");
        assertTrue(app.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(MyApplication.getInstance().getIsLogin());
        app.type("et_login_password", "pw123456");
        app.tap("bt_login_submit");
        assertTrue(loggedInAs(app, u));
        assertEquals(u.token, MyApplication.getInstance().getAppToken());
    }

    @Test
    public void smsQuickLogin() {
        State.User u = App.account("bob", "pw123456");
        // The phone is set on the server record before the app asks for a code to it.
        u.phone = "13800000001";
        App app = loginScreen();
        app.tap("短信验证码登录");
        app.type("et_login_phone", u.phone);
        smsCode(app, "获取验证码", "et_login_code", u.phone);
        app.tap("bt_login_submit");
        assertTrue(loggedInAs(app, u));
    }

    @Test
    public void visitorLogin() {
        App app = loginScreen();
        // No account is prepared; the visitor's record is looked up afterwards by the uid the app
        // stored.
        app.tap("游客登录");
        assertTrue(app.waitFor(() -> MyApplication.getInstance().getIsLogin() && app.top() instanceof MainActivity, 5000));
        State.User v = st().users.get(MyApplication.getInstance().getUid());
        // The test expects utype "2" for a visitor, whereas App.account gives new accounts "1".
        assertEquals("2", v.utype);
        // The contact value the server holds for the visitor must appear on screen; the message
        // dumps the visible texts on failure.
        assertTrue(app.texts().toString(), app.waitText(v.contact, 3000));
    }

    @Test
    public void qqWeChatWeiboLogins() {
        App app = App.home();
        // Each pair holds the button text and the usid prefix the resulting server record must
        // carry.
        String[][] ways = {{"QQ", "qq:"}, {"微信", "wx:"}, {"微博", "wb:"}};
        for (String[] w : ways) {
            // LoginActivity is started from whatever is on top, so each round begins on a fresh
            // login screen; settle lets follow push it.
            app.top().startActivity(new Intent(app.top(), LoginActivity.class));
            app.settle(300);
            app.tap(w[0]);
            assertTrue(w[0], app.waitFor(() -> app.top() instanceof MainActivity, 5000));
            State.User u = st().users.get(MyApplication.getInstance().getUid());
            // A length over 3 requires something after the prefix, so a bare prefix fails.
            assertTrue(w[0] + " " + u.usid, u.usid.startsWith(w[1]) && u.usid.length() > 3);
            assertEquals(u.token, MyApplication.getInstance().getAppToken());
        }
    }

    @Test
    public void registerFillsLoginFields() {
        App app = loginScreen();
        // Registering must close the register screen and hand the new name and password back to
        // the login screen's fields, checked next.
        app.tap("注册账号");
        assertTrue(String.valueOf(app.top()), app.top() instanceof RegisterActivity);
        app.type("et_register_username", "newbie");
        app.type("et_register_pwd_input", "pw654321");
        app.tap("bt_register_submit");
        assertTrue(app.waitFor(() -> app.top() instanceof LoginActivity, 5000));
        assertEquals("newbie", ((android.widget.EditText) app.find("et_login_username")).getText().toString());
        assertEquals("pw654321", ((android.widget.EditText) app.find("et_login_password")).getText().toString());
        app.tap("bt_login_submit");
        // The test never created this account, so it is looked up by name only after registering.
        assertTrue(loggedInAs(app, st().byName("newbie")));
    }

    @Test
    public void forgotPasswordResetsIt() {
        State.User u = App.account("carol", "pw123456");
        u.phone = "13800000002";
        App app = loginScreen();
        app.tap("忘记密码");
        assertTrue(String.valueOf(app.top()), app.top() instanceof FindPassWordActivity);
        app.type("bindPhone_ET", u.phone);
        // On this screen the code button is getConfirmCodeTT and the code field is passWord_ET.
        smsCode(app, "getConfirmCodeTT", "passWord_ET", u.phone);
        app.tap("nextStep_bt");
        assertTrue(String.valueOf(app.top()), app.top() instanceof SetNewPassWordActivity);
        // SetNewPassWordActivity reuses the id passWord_ET for the new password.
        app.type("passWord_ET", "newpass99");
        app.tap("ConfirmSet_bt");
        assertTrue(app.waitFor(() -> app.top() instanceof LoginActivity, 5000));
        assertEquals("设置密码成功，请登陆", ShadowToast.getTextOfLatestToast());
        // Checks the server record itself, not just the toast.
        assertEquals("newpass99", u.password);
    }

    /** Logs in and opens 我的 → 设置 → 账号与安全. */
    private static App accountSettings(String name) {
        // Creates the account when missing, then logs in through the form; callers read the same
        // record back with st().byName.
        App.account(name, "pw123456");
        App app = App.home();
        app.login(name, "pw123456");
        app.tap("我的");
        app.tap("设置");
        assertTrue(String.valueOf(app.top()), app.top() instanceof SettingActivity);
        app.tap("账号与安全");
        assertTrue(String.valueOf(app.top()), app.top() instanceof MyCountSettingActivity);
        return app;
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        App app = accountSettings("dave");
        State.User u = st().byName("dave");
        app.tap("修改密码");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ModifyPassWordActivity);
        app.type("passWord_ET", "nottheold");
        app.type("passWordConfirm_ET", "pw777777");
        app.tap("Register_bt");
        // A wrong old password must be refused by toast first. The correct retry must then return
        // to the settings screen and write the new password to the record.
        assertTrue(app.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        app.type("passWord_ET", "pw123456");
        app.tap("Register_bt");
        assertTrue(app.waitFor(() -> app.top() instanceof MyCountSettingActivity, 5000));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pw777777", u.password);
    }

    @Test
    public void bindPhoneShowsThirdPartyRows() {
        App app = accountSettings("erin");
        State.User u = st().byName("erin");
        // Third-party rows are expected to stay hidden until a phone is bound. The binding flow
        // reuses FindPassWordActivity and returns to the settings screen.
        assertFalse(app.shows("QQ"));
        app.tap("绑定手机送书券");
        assertTrue(String.valueOf(app.top()), app.top() instanceof FindPassWordActivity);
        app.type("bindPhone_ET", "13800000003");
        smsCode(app, "getConfirmCodeTT", "passWord_ET", "13800000003");
        app.tap("nextStep_bt");
        assertTrue(app.waitFor(() -> app.top() instanceof MyCountSettingActivity, 5000));
        assertEquals("13800000003", u.phone);
        assertTrue(app.texts().toString(), app.shows("13800000003") && app.shows("QQ") && app.shows("去绑定"));
    }

    @Test
    public void weiboBoundInAccountSettingsSignsInToThatAccount() {
        App.account("gwen", "pw123456").phone = "13800000007";
        App app = accountSettings("gwen");
        State.User u = st().byName("gwen");
        app.tap("ll_wb_binding");
        // Binding must give this user a usid with the wb: prefix. The later 微博 login is then
        // expected to resolve to the same uid and land on the settings screen still under the
        // login screen, not on MainActivity.
        assertTrue(app.waitFor(() -> u.usid.startsWith("wb:"), 5000));
        app.top().startActivity(new Intent(app.top(), LoginActivity.class));
        app.settle(300);
        app.tap("微博");
        assertTrue(app.waitFor(() -> app.top() instanceof MyCountSettingActivity, 5000));
        assertEquals(u.id, MyApplication.getInstance().getUid());
    }

    @Test
    public void penNameChangeRefusesTakenName() {
        App app = accountSettings("fay");
        State.User u = st().byName("fay");
        app.tap("modifyPenNameLL");
        assertTrue(String.valueOf(app.top()), app.top() instanceof ModifyPanNameActicity);
        // The server is expected to refuse the first name as taken, leaving the record unchanged
        // until the second name is accepted and shown.
        app.type("userName_ET", "夜读人");
        app.tap("ConfirmSet_bt");
        assertTrue(app.waitFor(() -> "该笔名已被占用".equals(ShadowToast.getTextOfLatestToast()), 5000));
        app.type("userName_ET", "青灯客");
        app.tap("ConfirmSet_bt");
        assertTrue(app.waitFor(() -> app.top() instanceof MyCountSettingActivity, 5000));
        assertEquals("青灯客", u.contact);
        assertTrue(app.texts().toString(), app.waitText("青灯客", 3000));
    }

    @Test
    public void logoutFromSettings() {
        App app = App.home();
        // App.login creates the account when missing, so no separate set-up is needed.
        State.User u = app.login("gus", "pw123456");
        app.tap("我的");
        app.tap("设置");
        app.tap("退出账号");
        // The confirm dialog must show first. After confirming, the server must have cleared the
        // token and the 我的 tab must show the logged-out prompt.
        assertTrue(app.overTexts().toString(), app.overTexts().contains("确定要退出登录吗？"));
        app.tapOver("confirm");
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity, 5000));
        assertFalse(MyApplication.getInstance().getIsLogin());
        assertNull(u.token);
        app.tap("我的");
        assertTrue(app.texts().toString(), app.waitText("点击头像注册登录", 3000));
    }

    /** Signing in again elsewhere issues a new token; the old session's next request is refused (1006). */
    @Test
    public void sessionTakenElsewhereForcesRelogin() {
        App app = App.home();
        State.User u = app.login("hal", "pw123456");
        // Logging the same user in on the server directly replaces the token the app holds, so the
        // logout request that follows comes from the old session.
        st().login(u);
        app.tap("我的");
        app.tap("设置");
        app.tap("退出账号");
        app.tapOver("confirm");
        // Instead of a normal logout, a forced re-login dialog must appear; its confirm must leave
        // the app on LoginActivity, logged out.
        assertTrue(app.waitFor(() -> app.overTexts().toString().contains("您的账号在另一终端登陆"), 5000));
        app.tapOver("confirm");
        assertTrue(String.valueOf(app.top()), app.top() instanceof LoginActivity);
        assertFalse(MyApplication.getInstance().getIsLogin());
        app.type("et_login_username", "hal");
        app.type("et_login_password", "pw123456");
        app.tap("bt_login_submit");
        assertTrue(app.waitFor(() -> MyApplication.getInstance().getIsLogin(), 5000));
        // u.token is read after the new login, so it is the token the server issued last.
        assertEquals(u.token, MyApplication.getInstance().getAppToken());
    }

    /** A tip larger than the balance brings the top-up prompt, whose confirm opens the recharge page. */
    @Test
    public void tipWithoutCoinsOffersRecharge() {
        App app = App.home();
        app.login("ivy", "pw123456");
        app.tap("书城");
        // The test expects the catalog to list this book and the new account's balance to be below
        // 6 coins.
        assertTrue(app.waitText("星河剑主", 5000));
        app.tap("星河剑主");
        assertTrue(String.valueOf(app.top()), app.top() instanceof BookDetailActivity);
        app.tap("打赏");
        assertTrue(app.texts().toString(), app.waitText("我的书币", 5000));
        app.tap("6书币");
        assertTrue(app.overTexts().toString(), app.overTexts().contains("您的书币余额不足，去充值？"));
        app.tapOver("confirm");
        assertTrue(String.valueOf(app.top()), app.top() instanceof GhostPaySelectActivity);
    }
}
