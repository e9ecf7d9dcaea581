/*
 * Drives MainActivity's navigation: the toolbar icon and the menu page it opens, the menu rows and
 * options items and the intents they start, and the back key. Back is tested on the menu page,
 * with the drawer open, through the rate dialog, and as a second tap to exit. The last test checks
 * how destroying the activity handles the cache. The helpers click the toolbar's navigation
 * button, read the icon's private state by reflection, and take intents from the application's
 * started-activity queue. That queue yields one intent per call, so each click is followed by
 * exactly one read.
 */
package com.quarivio.instabigprofile;

import static com.quarivio.instabigprofile.SearchTest.search;
import static com.quarivio.instabigprofile.SearchTest.waitForPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.fragment.MenuFragment;
import com.quarivio.instabigprofile.fragment.SearchFragment;
import com.quarivio.instabigprofile.intro.IntroActivity;
import com.quarivio.instabigprofile.util.AppPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;

public class NavigationTest extends AppTestBase {

    /**
     * The toolbar's navigation button has no id, so it is found among the children as the
     * ImageButton whose drawable is the navigation icon. idle() then runs the fragment change the
     * click posts.
     */
    private static void tapNavigationIcon(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        idle();
    }

    /**
     * Reads a declared field named "state" from the icon's runtime class and makes it accessible.
     * Its toString() is compared with "BURGER", "X" or "ARROW". If the icon class has no such
     * field, getDeclaredField throws NoSuchFieldException.
     */
    private static Object iconState(MainActivity activity) throws Exception {
        Field state = toolbarIcon(activity).getClass().getDeclaredField("state");
        state.setAccessible(true);
        return state.get(toolbarIcon(activity));
    }

    private static Object toolbarIcon(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon();
    }

    /**
     * Reads from the application's shadow, so intents started through either the activity or the
     * application context are seen. Each call removes the intent it returns.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuPageOpensFromTheIconStartsEachRowAndCloses() throws Exception {
        MainActivity activity = launch();
        // Tapping the burger replaces the "main" fragment with a MenuFragment tagged "menu",
        // retitles the bar to "Menu", and turns the icon into an X.
        assertEquals("BURGER", iconState(activity).toString());
        tapNavigationIcon(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("menu") instanceof MenuFragment);
        assertEquals("Menu", activity.getSupportActionBar().getTitle().toString());
        assertEquals("X", iconState(activity).toString());

        // Each row is clicked and then read once, keeping the intent queue in step. The rows give
        // the app's market page, a send intent, a chooser, and the pro app's market page.
        activity.findViewById(R.id.rate_layout).performClick();
        assertEquals("market://details?id=com.quarivio.instabigprofile", nextStarted().getDataString());
        activity.findViewById(R.id.share_layout).performClick();
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        activity.findViewById(R.id.write_me_layout).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        activity.findViewById(R.id.version_pro_app).performClick();
        assertEquals("market://details?id=com.quarivio.instabigprofilepro", nextStarted().getDataString());

        // Tapping the X returns to the SearchFragment tagged "main" and restores the burger.
        tapNavigationIcon(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main") instanceof SearchFragment);
        assertEquals("BURGER", iconState(activity).toString());
    }

    @Test
    public void arrowOnThePhotoPageReturnsToSearch() throws Exception {
        MainActivity activity = launch();
        search(activity, "alice");
        waitForPhoto(activity, "alice");
        // On the photo page the icon is an arrow, and tapping it goes back to search with the
        // title "Search".
        assertEquals("ARROW", iconState(activity).toString());
        tapNavigationIcon(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main") instanceof SearchFragment);
        assertEquals("Search", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void optionsMenuStartsEachAction() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.quarivio.instabigprofile", nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        shadowOf(activity).clickMenuItem(R.id.action_write_me);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        shadowOf(activity).clickMenuItem(R.id.action_my_apps);
        // The developer link is built from the developer_name string resource, not a literal.
        assertEquals("market://developer?id=" + activity.getString(R.string.developer_name), nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_share_this_app);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        shadowOf(activity).clickMenuItem(R.id.action_intro);
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromTheMenuPageReturnsToSearchAndClosesAnOpenDrawer() {
        MainActivity activity = launch();
        tapNavigationIcon(activity);
        // Back on the menu page returns to search instead of reaching the exit handling.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main") instanceof SearchFragment);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is open at once. The listener is added
        // after opening, so it records only the state change that the following back press causes.
        drawer.openDrawer(GravityCompat.START, false);
        int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        activity.onBackPressed();
        // STATE_SETTLING means back began closing the drawer, and the activity is not finishing.
        assertEquals("the drawer starts closing", DrawerLayout.STATE_SETTLING, state[0]);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateDialogRatesOrExits() {
        MainActivity activity = launch();
        // With default prefs, the first back shows the rate dialog. The positive button opens the
        // market page, sets rate_dialog_shown, and keeps the activity open.
        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.quarivio.instabigprofile", nextStarted().getDataString());
        assertTrue(AppPrefs.getBoolean("rate_dialog_shown", false));
        assertFalse(activity.isFinishing());

        // The flag is reset and a second MainActivity is launched. Its negative button finishes
        // the activity, counts one exit, and leaves the flag false.
        AppPrefs.putBoolean("rate_dialog_shown", false);
        MainActivity again = launch();
        again.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(again.isFinishing());
        assertEquals(1, AppPrefs.getInt("app_exit_count", 0));
        assertFalse(AppPrefs.getBoolean("rate_dialog_shown", false));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        // An exit count of 1 skips the rate dialog, so the first back shows the tap-again toast.
        AppPrefs.putInt("app_exit_count", 1);
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the 2 s window. The next back therefore only starts a new window, and the
        // third back, inside it, exits and raises the count from 1 to 2.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(2, AppPrefs.getInt("app_exit_count", 0));
    }

    @Test
    public void destroyClearsTheCacheOnlyAboveTheLimit() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File small = new File(cache, "small");
        try (RandomAccessFile file = new RandomAccessFile(small, "rw")) {
            file.setLength(50L * 1048576);
        }
        launch();
        // stopAll() destroys this activity and stops the service. startService() then resets prefs
        // and restarts the service for the second launch.
        stopAll();
        assertTrue(small.exists());

        startService();
        // Second run: a 1 MiB file in a subfolder brings the total to 51 MiB, and destroying the
        // activity removes the whole cache directory. The cleanup limit therefore lies at or above
        // 50 MiB and below 51 MiB.
        File dir = new File(cache, "dir");
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "big"), "rw")) {
            file.setLength(1048576);
        }
        launch();
        stopAll();
        assertFalse(cache.exists());
    }
}
