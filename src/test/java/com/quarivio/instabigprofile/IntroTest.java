/*
 * Covers the intro's ways in and out. firstRunIntro() starts MainActivity without the intro_shown
 * flag and checks that it finishes and hands off to IntroActivity. assertStartsMain() checks that
 * leaving the intro sets the flag and starts MainActivity. The first-run cases, entering from the
 * last page and closing, both lead to MainActivity. Pressing back leaves the flag unset. An intro
 * opened from the options menu only finishes.
 */
package com.quarivio.instabigprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.intro.IntroActivity;
import com.quarivio.instabigprofile.util.AppPrefs;

import org.junit.Test;

public class IntroTest extends AppTestBase {

    /**
     * start() is used instead of launch(), so intro_shown is still unset and MainActivity takes
     * the first-run path.
     */
    private IntroActivity firstRunIntro() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        // The intro is built fresh, not from the captured intent, which is only checked for its
        // target class.
        return start(IntroActivity.class);
    }

    private static void assertStartsMain(IntroActivity intro) {
        assertTrue(intro.isFinishing());
        assertTrue(AppPrefs.getBoolean("intro_shown", false));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunSwipesToTheLastPageAndEnters() {
        IntroActivity intro = firstRunIntro();
        ViewPager pager = intro.findViewById(R.id.pager);
        // With 4 pages, the last page is index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(intro.findViewById(R.id.indicator).isShown());
        // Passing false skips the smooth scroll, so one idle() settles the pager on the last page.
        pager.setCurrentItem(3, false);
        idle();
        intro.findViewById(R.id.enter).performClick();
        assertStartsMain(intro);
    }

    @Test
    public void firstRunCloseStartsMainAndBackLeavesTheFlagUnset() {
        IntroActivity intro = firstRunIntro();
        intro.findViewById(R.id.close).performClick();
        assertStartsMain(intro);

        // Clearing the flag makes the second intro behave as a first run again. Pressing back
        // there must finish it without setting the flag.
        AppPrefs.putBoolean("intro_shown", false);
        IntroActivity again = start(IntroActivity.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertFalse(AppPrefs.getBoolean("intro_shown", false));
    }

    @Test
    public void introFromTheMenuJustCloses() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_intro);
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        IntroActivity intro = start(IntroActivity.class);
        intro.findViewById(R.id.close).performClick();
        assertTrue(intro.isFinishing());
        // A null result means closing an intro opened from the menu started no new MainActivity.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
