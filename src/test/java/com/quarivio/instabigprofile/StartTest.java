/*
 * Launches MainActivity and checks its first screen. The fragment tagged "main" must be a
 * SearchFragment and the action bar title must read "Search". The user name field, the photo
 * button and the empty view must be shown, while the result list is not.
 */
package com.quarivio.instabigprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.fragment.SearchFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void opensTheSearchPage() {
        MainActivity activity = launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main") instanceof SearchFragment);
        assertEquals("Search", activity.getSupportActionBar().getTitle().toString());
        assertTrue(shown(activity.findViewById(R.id.input_username)));
        assertTrue(shown(activity.findViewById(R.id.btn_show_photo)));
        assertTrue(shown(activity.findViewById(R.id.empty_view)));
        assertFalse(shown(activity.findViewById(R.id.recycler_view)));
        // This only checks that the ad view exists in the layout, not that it is shown.
        assertTrue(activity.findViewById(R.id.adView) != null);
    }
}
