/*
 * Base for the app's test classes. Before each test it resets AppPrefs' static prefs and editor,
 * starts a profile service that knows two names, and points ApiConstants.urlPrefix at it. After
 * each test it tears down every activity started through start() and stops the service. launch()
 * marks the intro as seen before building MainActivity, so tests start on the search page.
 * waitFor() polls a condition while pumping the main looper, so background loads can deliver their
 * results.
 */
package com.quarivio.instabigprofile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import profileservice.ProfileService;

/** Starts MainActivity as the host does, past the intro, against the profile-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ProfileService service;
    /**
     * Every controller made by start() is kept here, so stopAll can pause, stop and destroy
     * activities that a test left running.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        // Both statics are cleared, so values held from an earlier test's run are not carried into
        // this one.
        AppPrefs.prefs = null;
        AppPrefs.editor = null;
        service = ProfileService.start("alice", "bob");
        ApiConstants.urlPrefix = service.urlPrefix();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            // A test may already have destroyed an activity itself, and those are skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        service.stop();
    }

    protected MainActivity launch() {
        // Without this flag, MainActivity finishes and hands off to IntroActivity, as IntroTest
        // shows.
        AppPrefs.putBoolean("intro_shown", true);
        return start(MainActivity.class);
    }

    protected <T extends android.app.Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms with a 20 ms sleep per round, so there are at most about 500
        // polls. The final check after the loop turns a timeout into a failed "timed out"
        // assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Looks only at the view's own visibility flag, not its parents', unlike View.isShown().
     */
    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
