/*
 * Drives Robolectric end-to-end tests from the test side. It keeps its own stack of activity
 * controllers with a parallel list of request codes. launch pushes the first activity, and follow,
 * run in every wait, turns intents the top activity started into new controllers and pops finished
 * ones, passing results down. Lookups go by resource id name or exact text and see only views on
 * screen, scrolling down when needed; tap, type, pull, back and the text readers all build on
 * them. Every action ends in settle, which idles the main looper, follows and draws a frame.
 */
package com.ixrorix.mjzdksxx;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.State;
import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would, in Robolectric, against the in-process stand-in server: follows
 * the activities the app starts and finishes, taps views by id name or visible text, types, goes
 * back, and waits for network answers while idling the main looper.
 */
public class App {
    /**
     * Controllers in start order, top last. requestCodes holds each entry's request code at the
     * same index and must always change together with it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Wall-clock time of the latest tap, static so the spacing also holds across App instances in
     * one test run.
     */
    private static long lastTap;

    public static App start() {
        return launch(MainActivity.class, null);
    }

    /** Starts the app as a first-time user: picks 男生 on the gender screen, lands on MainActivity. */
    public static App home() {
        App app = start();
        // The gender screen appears only on a first start. Either way, home waits up to 3 s for
        // MainActivity but does not fail if it never comes.
        if (app.top() instanceof com.ixrorix.mjzdksxx.activity.personal.GenderActivity) app.tap("iv_genderMale");
        app.waitFor(() -> app.top() instanceof MainActivity, 3000);
        return app;
    }

    /** A registered account on the stand-in server (test set-up). */
    public static State.User account(String name, String password) {
        StubServer.start();
        State st = StubServer.get().state;
        // An existing user is reused by name and keeps its old password even when a different one
        // is passed; new users get type "1".
        State.User u = st.byName(name);
        if (u == null) {
            u = st.newUser("1");
            u.name = name;
            u.password = password;
        }
        return u;
    }

    /** Logs in through LoginActivity with account and password, as a user would. */
    public State.User login(String name, String password) {
        State.User u = account(name, password);
        // follow pushes the started LoginActivity at once, so its fields exist before typing.
        top().startActivity(new Intent(top(), com.ixrorix.mjzdksxx.activity.LoginActivity.class));
        follow();
        type("et_login_username", name);
        type("et_login_password", password);
        tap("bt_login_submit");
        // Waits for both the login flag and the login screen having closed; otherwise it throws
        // with the visible texts.
        if (!waitFor(() -> MyApplication.getInstance().getIsLogin()
                && !(top() instanceof com.ixrorix.mjzdksxx.activity.LoginActivity), 5000)) {
            throw new AssertionError("login failed: " + texts());
        }
        return u;
    }

    public static App launch(Class<? extends Activity> cls, Intent intent) {
        StubServer.start();
        // a fresh start: screens left over from an earlier test must not get the app's refresh walks
        com.ixrorix.mjzdksxx.manager.ScreenManager.getScreenManager().getActivityStack().clear();
        // nor an earlier test's last tap time (each test's clock starts again) swallow the first taps
        try {
            java.lang.reflect.Field f = com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field stops the test before any screen starts.
            throw new IllegalStateException(e);
        }
        App app = new App();
        // Without an explicit intent, a plain one for cls is built from the application context.
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Request code -1 marks the root, which never receives a result.
        app.push(cls, intent, -1);
        // Start-up gets 1.5 s, during which follow pushes any screen the first activity opens.
        app.settle(1500);
        return app;
    }

    @SuppressWarnings("unchecked")
    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        // setup takes the new activity through create, start, resume and visible.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        requestCodes.add(requestCode);
        c.setup();
    }

    public Activity top() {
        // Null once every activity has been popped.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts what the top activity asked for and pops what finished, until nothing changes. */
    public void follow() {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            Activity top = top();
            // Takes the next started intent off the shadow, so each start is handled once.
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                ComponentName cn = next.intent.getComponent();
                // Only intents naming a class in this app's package become screens. Implicit or
                // foreign intents are consumed and dropped but still count as a change, so the
                // loop looks again.
                if (cn != null && cn.getPackageName().equals(top.getPackageName())) {
                    try {
                        @SuppressWarnings("unchecked")
                        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
                        push(cls, delivered(next.intent), next.requestCode);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
                changed = true;
                continue;
            }
            // Scanning from the top down keeps lower indices valid after a removal.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    int req = requestCodes.remove(i);
                    // An activity that finished but is not yet destroyed is taken through pause,
                    // stop and destroy.
                    if (!a.isDestroyed()) c.pause().stop().destroy();
                    // Only when the removed entry was the top does the one below get a result and
                    // resume; a finished activity deeper in the stack is just removed.
                    if (i > 0 && i == stack.size()) {
                        Activity under = stack.get(i - 1).get();
                        // Plain startActivity calls carry request code -1, so only starts for
                        // result deliver a result.
                        if (req >= 0) {
                            shadowOf(under).receiveResult(c.getIntent(),
                                    shadowOf(a).getResultCode(), delivered(shadowOf(a).getResultIntent()));
                        }
                        stack.get(i - 1).resume();
                    }
                    changed = true;
                }
            }
        }
        // A final idle runs whatever the pushes and resumes posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent as another screen gets it on a device: through a Parcel, so no extra object is shared. */
    private static Intent delivered(Intent in) {
        // Null stays null, as for an activity that set no result intent.
        if (in == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            in.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent out = Intent.CREATOR.createFromParcel(p);
            // Gives the copy this class's loader for its extras, so parcelable extras of app
            // classes can be read back.
            out.setExtrasClassLoader(App.class.getClassLoader());
            return out;
        } finally {
            // The parcel is recycled in every case, including a failed read.
            p.recycle();
        }
    }

    /** Idles the main looper and follows the app until cond holds or ms pass. */
    public boolean waitFor(Callable<Boolean> cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // the app's clock moves with the wall clock, so delayed posts (animations, timers) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            frame();
            try {
                // A null condition never holds, so settle just spends the time; a condition that
                // throws counts as not yet.
                if (cond != null && Boolean.TRUE.equals(cond.call())) return true;
            } catch (Exception ignored) {
                // not yet
            }
            // The deadline is checked only after a try, so even a limit of 0 tests the condition
            // once.
            if (System.currentTimeMillis() > end) return false;
            try {
                // The real sleep lets other threads make progress between idles; an interrupt ends
                // the wait as false.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * A 1x1 bitmap is enough to run draw() without allocating a full screen for every frame.
     */
    private final Canvas frameCanvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    /** Draws a frame, as the display would, so scrolls and animations that advance in draw() move on. */
    private void frame() {
        if (stack.isEmpty()) return;
        View d = top().getWindow().getDecorView();
        d.draw(frameCanvas);
        // the 1x1 canvas clips most views away, so move their scrollers on as a full draw would
        computeScrolls(d);
    }

    private static void computeScrolls(View v) {
        // Runs computeScroll on every view in the tree, shown or not.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) computeScrolls(((ViewGroup) v).getChildAt(i));
        }
    }

    public void settle(long ms) {
        waitFor(null, ms);
    }

    public View find(String idOrText) {
        Activity a = top();
        // Tries the name as an id resource first. A zero id, or no shown view with that id, falls
        // back to an exact text match.
        int id = a.getResources().getIdentifier(idOrText, "id", a.getPackageName());
        View root = a.getWindow().getDecorView();
        if (id != 0) {
            View v = findShown(root, id);
            if (v != null) return v;
        }
        return findText(root, idOrText);
    }

    private static boolean onScreen(View v) {
        // A view counts only when it and its ancestors are visible and part of it has a visible
        // rect, so views scrolled or clipped away are skipped.
        return v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static View findShown(View v, int id) {
        // A view that is not on screen hides its whole subtree, so the search stops there.
        if (!onScreen(v)) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findShown(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!onScreen(v)) return null;
        // Text must match exactly, unlike the substring test in shows.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Taps the view (or its nearest clickable parent, as a finger would), in the showing dialog or popup when it
     * holds it, else on the screen, scrolled down to first when it is below the fold.
     */
    public void tap(String idOrText) {
        View root = overlay();
        // The overlay is searched first. If it lacks the view, the screen is searched with
        // scrolling, and a view that never appears fails the test.
        View v = root != null ? findIn(root, idOrText) : null;
        click(v != null ? v : reveal(idOrText));
    }

    /** Scrolls the shown scroll views and lists down, as a finger would, until the id or text is on screen. */
    public View reveal(String idOrText) {
        View v = reveal(() -> find(idOrText));
        if (v == null) throw new AssertionError("nothing shown as " + idOrText + " on " + top());
        return v;
    }

    /** Scrolls the shown scroll views and lists down until shown gives a view; null once none can go further. */
    public View reveal(java.util.function.Supplier<View> shown) {
        // At most 40 rounds, each scrolling and then settling 100 ms, so a list that loads more
        // rows has time to grow.
        for (int i = 0; i < 40; i++) {
            View v = shown.get();
            // Returns null as soon as nothing on screen can scroll further down.
            if (v != null || !scrollDown(top().getWindow().getDecorView())) return v;
            settle(100);
        }
        return null;
    }

    /** Scrolls each shown scroll view or list that can go further down by a third of its height; false if none can. */
    private static boolean scrollDown(View v) {
        if (!onScreen(v) || !(v instanceof ViewGroup)) return false;
        // A scrollable view is scrolled itself and its children are left alone; a view 900 px high
        // moves by 300. Lists move their rows through scrollListBy instead of scrollBy.
        if (v.canScrollVertically(1)) {
            if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(v.getHeight() / 3);
            else v.scrollBy(0, v.getHeight() / 3);
            return true;
        }
        boolean moved = false;
        // Every child branch is tried, so several side-by-side lists can all move in one round.
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) moved |= scrollDown(((ViewGroup) v).getChildAt(i));
        return moved;
    }

    /** The window over the activity: the latest dialog or popup window still showing, else null. */
    public View overlay() {
        // the latest dialog may be a loading dialog already hidden over one still showing
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Newest dialog first; isShowing passes over ones already dismissed.
            if (shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
        }
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Popup windows are checked only when no dialog is showing.
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** Taps a view by id name or text in the showing dialog or popup window. */
    public void tapOver(String idOrText) {
        View root = overlay();
        if (root == null) throw new AssertionError("no dialog or popup over " + top());
        View v = findIn(root, idOrText);
        if (v == null) throw new AssertionError("nothing shown as " + idOrText + " over " + top());
        click(v);
    }

    private View findIn(View root, String idOrText) {
        int id = root.getResources().getIdentifier(idOrText, "id", top().getPackageName());
        // Unlike find, the id lookup here ignores visibility; the text fallback still needs the
        // view on screen.
        View v = id != 0 ? root.findViewById(id) : null;
        return v != null ? v : findText(root, idOrText);
    }

    /** The texts of the showing dialog or popup window. */
    public List<String> overTexts() {
        List<String> out = new ArrayList<>();
        if (overlay() != null) collect(overlay(), out);
        return out;
    }

    /** Taps the given view (as tap does for a view found by id or text). */
    public void click(View v) {
        // a user pauses between taps (the app drops taps under a second apart, by the real clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Sleeps in real time until 1100 ms have passed since the previous tap. A tap 300 ms after
        // the last one sleeps 800 ms; a gap already over 1100 ms sleeps not at all.
        long gap = lastTap + 1100 - System.currentTimeMillis();
        if (gap > 0) {
            try {
                Thread.sleep(gap);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag; the tap still goes ahead.
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
        View c = v;
        while (true) {
            // a row (or a view in it) with its own click listener takes the touch, not the list
            if (c.getParent() instanceof android.widget.AdapterView && !(c.isClickable() && c.hasOnClickListeners())) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                // The row's position in the list supplies the item click's position and id.
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                break;
            }
            // Otherwise climbs to the nearest clickable ancestor; the root gets performClick even
            // when it is not clickable.
            if (c.isClickable() || !(c.getParent() instanceof View)) {
                c.performClick();
                break;
            }
            c = (View) c.getParent();
        }
        // 300 ms of settling lets any activity the tap started be pushed before the next step.
        settle(300);
    }

    public void type(String id, String text) {
        // find returns null when nothing matches, which gives the AssertionError; a matched view
        // that is not an EditText fails the cast instead.
        EditText e = (EditText) find(id);
        if (e == null) throw new AssertionError("no field " + id);
        // a finger focuses the field before it types (Robolectric's activity keeps its own current focus)
        e.requestFocus();
        shadowOf(top()).setCurrentFocus(e);
        // setText replaces the whole content, so retyping a field overwrites the earlier attempt,
        // as the retry tests rely on.
        e.setText(text);
        settle(100);
    }

    /** Pulls the given refresh layout down, as a finger does: its spinner shows and its listener runs. */
    public SwipeRefreshLayout pull(String id) throws Exception {
        SwipeRefreshLayout v = (SwipeRefreshLayout) find(id);
        // No touch gesture is simulated: the listener is read from SwipeRefreshLayout's private
        // field and called directly. setRefreshing runs first so the spinner shows while it works,
        // and no settling follows.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        v.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
        return v;
    }

    public void back() {
        // Calls the activity's back handling directly; the follow inside settle pops it if it
        // finishes.
        top().onBackPressed();
        settle(300);
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!onScreen(v)) return;
        // Empty texts are left out, and the order follows the view tree depth first.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public boolean shows(String text) {
        // A substring match over the screen's texts only, never the overlay's.
        for (String t : texts()) if (t.contains(text)) return true;
        return false;
    }

    public boolean waitText(String text, long ms) {
        return waitFor(() -> shows(text), ms);
    }

    public void screenshot(File file) throws Exception {
        View d = top().getWindow().getDecorView();
        // At least 1x1 so a view not yet laid out still yields an image, otherwise the decor
        // view's full size, unlike the 1x1 frame canvas.
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        // Missing parent directories are created before the PNG is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
