/*
 * Robolectric start-up check: the app opens on MainActivity showing 我的书架, tapping 书城 loads its
 * featured list, and setCurrentPage(2) switches straight to the page that shows 分类.
 */
package com.ixrorix.mjzdksxx;

import com.ixrorix.mjzdksxx.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The start: first run asks the gender, then MainActivity shows its pages; 书城 is page 2. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    @Test
    public void startsOnShelfAndSwitchesToStore() {
        App app = App.home();
        // The failure message carries the top screen and every visible text, so a wrong start
        // shows where the app stopped.
        assertTrue(String.valueOf(app.top()) + app.texts(), app.top() instanceof MainActivity);
        assertTrue(app.texts().toString(), app.waitText("我的书架", 3000));
        app.tap("书城");
        assertTrue(app.texts().toString(), app.waitText("主编力荐", 5000));
        ((MainActivity) app.top()).setCurrentPage(2);
        assertTrue(app.shows("分类"));
    }
}
