/*
 * Tests the photo page's save action and its interstitial. openPhoto() launches, searches a known
 * name and waits until the photo page is shown. savedFiles() lists what was written to the save
 * directory on external storage. countShows() uses reflection to reach MainActivity's private
 * adManager. It replaces the AdManager's photoInterstitial with an ad that counts show() calls, so
 * the tests can check on which photo views the ad appears.
 */
package com.quarivio.instabigprofile;

import static com.quarivio.instabigprofile.SearchTest.search;
import static com.quarivio.instabigprofile.SearchTest.waitForPhoto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.util.AdManager;
import com.quarivio.instabigprofile.util.AppPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

public class PhotoPageTest extends AppTestBase {

    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    private MainActivity openPhoto() throws Exception {
        MainActivity activity = launch();
        search(activity, "alice");
        waitForPhoto(activity, "alice");
        return activity;
    }

    private static String[] savedFiles(MainActivity activity) {
        // The resource string is appended directly to the storage path, so it has to start with a
        // path separator. When the directory does not exist, list() returns null, and that counts
        // as no files.
        File dir = new File(Environment.getExternalStorageDirectory() + activity.getString(R.string.saving_directory));
        String[] files = dir.list();
        return files == null ? new String[0] : files;
    }

    @Test
    public void savesThePhotoWithThePermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        MainActivity activity = openPhoto();
        shadowOf(activity).clickMenuItem(R.id.action_save_photo);
        assertEquals(activity.getString(R.string.message_photo_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedFiles(activity).length);
    }

    @Test
    public void asksForThePermissionAndSavesOnceGranted() throws Exception {
        // Without the permission, saving writes nothing and requests READ_EXTERNAL_STORAGE
        // instead.
        MainActivity activity = openPhoto();
        shadowOf(activity).clickMenuItem(R.id.action_save_photo);
        assertEquals(0, savedFiles(activity).length);
        assertEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // The permission is granted in the app shadow first, so the save's own check passes. Then
        // the result callback is delivered with request code 1001, and it performs the save.
        activity.onRequestPermissionsResult(1001, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.message_photo_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedFiles(activity).length);
    }

    /** Puts a photo interstitial in place that counts how often it is shown. */
    private static int[] countShows(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("adManager");
        field.setAccessible(true);
        int[] shows = {0};
        // The subclass counts each call to show() and still calls through to the real show().
        InterstitialAd ad = new InterstitialAd(activity) {
            @Override
            public void show() {
                shows[0]++;
                super.show();
            }
        };
        ad.loadAd(new AdRequest.Builder().build());
        ((AdManager) field.get(activity)).photoInterstitial = ad;
        return shows;
    }

    @Test
    public void showsTheInterstitialOnTheSecondPhotoViewOnly() throws Exception {
        MainActivity activity = launch();
        int[] shows = countShows(activity);
        search(activity, "alice");
        waitForPhoto(activity, "alice");
        assertEquals(0, shows[0]);
        activity.onBackPressed();
        idle();
        search(activity, "bob");
        waitForPhoto(activity, "bob");
        assertEquals(1, shows[0]);
        assertEquals(2, AppPrefs.getInt("photo_loaded_count", 0));
    }

    @Test
    public void photoCountSurvivesARestart() throws Exception {
        // The count is preset to 1, so the first view after launch is the second one overall. The
        // ad shows, which proves the count is read from prefs and not from memory.
        AppPrefs.putInt("photo_loaded_count", 1);
        MainActivity activity = launch();
        int[] shows = countShows(activity);
        search(activity, "alice");
        waitForPhoto(activity, "alice");
        assertEquals(1, shows[0]);
    }
}
