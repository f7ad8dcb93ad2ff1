/*
 * One JUnit method drives App: each non-blank line of steps.txt becomes a verb and at most two
 * arguments and runs. A settle and a report() follow each step, saving a numbered screenshot and
 * printing a summary. A failing step is printed and skipped, and lastToast is the only state
 * shared across reports.
 */
package com.ixrorix.mjzdksxx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start (run.sh): launches MainActivity against the stand-in server and performs the steps in
 * target/run/steps.txt (tap, type, back, wait), printing the top activity, the visible texts, the
 * showing dialog's or popup's texts and a new toast after each and saving target/run/NN.png. Not a
 * test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunDriver {
    @Test
    public void run() throws Exception {
        File dir = new File("target/run");
        File stepsFile = new File(dir, "steps.txt");
        // With no steps.txt, only the start report and the first-run report are made.
        List<String> steps = stepsFile.exists()
                ? Files.readAllLines(stepsFile.toPath(), StandardCharsets.UTF_8) : java.util.Collections.<String>emptyList();
        App app = App.start();
        app.settle(2000);
        report(app, dir, 0, "start");
        // Report 0 is the start; when the gender screen appears, its tap takes 01 and every
        // scripted step shifts up by one.
        int n = 1;
        if (app.top() instanceof com.ixrorix.mjzdksxx.activity.personal.GenderActivity) {
            // every start here is a first run: the app asks the gender once, the driver picks 男生
            app.tap("iv_genderMale");
            app.settle(2000);
            report(app, dir, n++, "first run: tap iv_genderMale (男生)");
        }
        for (String step : steps) {
            if (step.trim().isEmpty()) continue;
            // The limit of 3 keeps spaces in typed text: "type et_name a b" gives ["type",
            // "et_name", "a b"].
            String[] w = step.trim().split(" ", 3);
            try {
                switch (w[0]) {
                    // The target is everything after "tap ", so "tap a b" taps "a b"; a bare "tap"
                    // throws here and is printed as a failed step.
                    case "tap": app.tap(step.trim().substring(4)); break;
                    case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": app.back(); break;
                    case "wait": app.settle(3000); break;
                    default: System.out.println("unknown step: " + step);
                }
            } catch (Throwable t) {
                System.out.println("step failed: " + step + ": " + t);
            }
            app.settle(1500);
            report(app, dir, n++, step);
        }
    }

    /**
     * Kept across report() calls so that the identity check below prints each toast only once.
     */
    private static android.widget.Toast lastToast;

    private static void report(App app, File dir, int n, String step) throws Exception {
        File png = new File(dir, String.format("%02d.png", n));
        app.screenshot(png);
        System.out.println("=== " + n + " [" + step + "] top: " + app.top().getClass().getSimpleName() + " -> " + png);
        System.out.println("    texts: " + String.join(" | ", app.texts()));
        if (app.overlay() != null) System.out.println("    dialog: " + String.join(" | ", app.overTexts()));
        // the toast shown since the last step, if any
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) System.out.println("    toast: " + ShadowToast.getTextOfLatestToast());
        lastToast = toast;
    }
}
