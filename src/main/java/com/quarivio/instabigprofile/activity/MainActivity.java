/*
 * Single activity that hosts a search page, a menu page and a photo page. It swaps them as
 * fragments in R.id.frame and drives them from a toolbar icon that animates between burger, X and
 * arrow. The static pageType and currentTag hold which page is shown. Every navigation path sets
 * them, then calls refreshContent, which updates menu check, title and options menu and posts the
 * fragment swap. Otto events from the app-wide bus open the photo page, save recent profiles and
 * show interstitial ads. Exit needs a double back press and may first show a rating dialog; on
 * destroy the cache is cleared if it has grown too large.
 */
package com.quarivio.instabigprofile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.onesignal.OneSignal;
import com.quarivio.instabigprofile.InstaBigProfilePhotoApplication;
import com.quarivio.instabigprofile.R;
import com.quarivio.instabigprofile.config.AppConfig;
import com.quarivio.instabigprofile.fragment.MenuFragment;
import com.quarivio.instabigprofile.fragment.PhotoFragment;
import com.quarivio.instabigprofile.fragment.SearchFragment;
import com.quarivio.instabigprofile.intro.IntroActivity;
import com.quarivio.instabigprofile.util.AdManager;
import com.quarivio.instabigprofile.util.AppActions;
import com.quarivio.instabigprofile.util.AppPrefs;
import com.quarivio.instabigprofile.util.Holders;
import com.quarivio.instabigprofile.util.StyledTypefaceSpan;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity implements
        SearchFragment.OnFragmentInteractionListener,
        MenuFragment.OnFragmentInteractionListener,
        PhotoFragment.OnFragmentInteractionListener,
        pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    /**
     * Page index: 0 search, 1 menu, 2 photo. It selects the fragment in createFragment, the title
     * in navTitles, the checked navigation item and the options menu.
     */
    public static int pageType = 0;
    /**
     * Fragment tag for the current page; refreshContent skips the swap when a fragment with this
     * tag is already attached.
     */
    public static String currentTag = "main";


    private MaterialMenuDrawable navIcon;
    /**
     * Current icon as 0 burger, 1 X or 2 arrow; the three fields below name these values and
     * toIconState maps them to drawable states.
     */
    private int iconState = 0;
    private int burgerState = 0;
    private int xState = 1;
    private int arrowState = 2;
    private Handler handler;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navView;
    private View headerView;
    private TextView nameText;
    private TextView websiteText;
    private ImageView headerBackground;
    private ImageView profileImage;
    private String[] navTitles;
    /**
     * Set by the first back press on the main page and cleared 2000 ms later; a second press while
     * it is set exits.
     */
    private boolean exitPending = false;
    private boolean rateDialogShown = false;
    /**
     * Number of completed exits, loaded from prefs; the rating dialog is offered when it is a
     * multiple of AppConfig.rateDialogInterval.
     */
    private int appExitCount = 0;

    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with eventBus.unregister(this) in onDestroy.
        InstaBigProfilePhotoApplication.eventBus.register(this);
        // Until intro_shown is set the intro opens instead; it starts this activity again.
        if (!AppPrefs.getBoolean("intro_shown", false)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rateDialogShown = AppPrefs.getBoolean("rate_dialog_shown", rateDialogShown);
        appExitCount = AppPrefs.getInt("app_exit_count", appExitCount);
        
        navIcon = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        toolbar.setNavigationIcon(navIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target page comes from the icon state before it changes. Burger (0) opens
                // the menu page (pageType 1, tag "menu"); X or arrow return to the search page
                // (pageType 0, tag "main").
                pageType = pageForPosition(iconState);
                currentTag = tagForPage(iconState);

                // Toggles the icon: X or arrow become burger, burger becomes X. So on the menu
                // page the icon shows X, and back on search it shows burger.
                if (iconState != burgerState) {
                    iconState = burgerState;
                } else {
                    iconState = xState;
                }
                MainActivity.getNavIcon(toolbar).animateIconState(toIconState(iconState));
                refreshContent();

            }
        });

        handler = new Handler();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.nav_view);

        headerView = navView.getHeaderView(0);
        nameText = (TextView) headerView.findViewById(R.id.name);
        websiteText = (TextView) headerView.findViewById(R.id.website);
        headerBackground = (ImageView) headerView.findViewById(R.id.img_header_bg);
        profileImage = (ImageView) headerView.findViewById(R.id.img_profile);
        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        setupDrawer();

        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was shown.
        if (savedInstanceState == null) {
            pageType = 0;
            currentTag = "main";
            refreshContent();
        }

        adManager = new AdManager(this);
        // Loads the stored photo count so that ad decisions made through the application use it.
        InstaBigProfilePhotoApplication.getInstance().loadPhotoCount();

        // Drawer stays closed and cannot be swiped open, so the toolbar button is the only
        // navigation control.
        lockDrawer();
        OneSignal.startInit(this).init();

    }
    private void lockDrawer(){
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    private void setupDrawer() {
    }

    private static MaterialMenuDrawable getNavIcon(Toolbar toolbar) {
        return (MaterialMenuDrawable) toolbar.getNavigationIcon();
    }

    /**
     * Maps 0, 1 and 2 to burger, X and arrow; any other value throws IllegalArgumentException.
     */
    private static MaterialMenuDrawable.IconState toIconState(int iconStateInt) {
        switch (iconStateInt) {
            case 0:
                return MaterialMenuDrawable.IconState.BURGER;
            case 1:
                return MaterialMenuDrawable.IconState.X;
            case 2:
                return MaterialMenuDrawable.IconState.ARROW;
            default:
                throw new IllegalArgumentException("Must be a number [0,2)");
        }

    }

    /**
     * Only position 0 yields "menu"; every other position yields "main".
     */
    private String tagForPage(int pagePosition) {
        String tag;
        switch (pagePosition) {
            case 0:
                tag = "menu";
                break;
            case 1:
                tag = "main";
                break;
            case 2:
                tag = "main";
                break;
            case 3:
                tag = "main";
                break;
            default:
                tag = "main";
        }

        return tag;
    }

    /**
     * Position 0 (burger) gives page 1; every other position gives burgerState, which is 0, the
     * search page.
     */
    private int pageForPosition(int pagePosition) {
        int pageType;
        switch (pagePosition) {
            case 0:
                pageType = 1;
                break;
            case 1:
                pageType = burgerState;
                break;
            case 2:
                pageType = burgerState;
                break;
            case 3:
                pageType = burgerState;
                break;
            default:
                pageType = burgerState;
        }
        return pageType;
    }

    private boolean initialFlag = true;

    /**
     * Updates the checked item and title first, so they change even when no swap follows. If the
     * fragment for currentTag already exists, it only closes the drawer.
     */
    private void refreshContent() {
        updateMenuSelection();
        updateTitle();
        if (getSupportFragmentManager().findFragmentByTag(currentTag) != null) {
            drawer.closeDrawers();
            return;
        }
        // The swap runs later through the handler. createFragment and the tag therefore read
        // pageType and currentTag as they are when it runs, not as they were when it was posted.
        Runnable pendingCallback = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = createFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

                // replace removes whatever fragment R.id.frame holds and tags the new one, so the
                // findFragmentByTag check above can find it next time.
                fragmentTransaction.replace(R.id.frame, fragment, currentTag);
                fragmentTransaction.commit();
            }
        };

        if (pendingCallback != null) {
            handler.post(pendingCallback);
        }
        drawer.closeDrawers();

        // Makes the system call onCreateOptionsMenu again so the menu matches the new pageType.
        invalidateOptionsMenu();
    }

    /**
     * Any pageType other than 1 or 2 falls back to SearchFragment.
     */
    private Fragment createFragment() {

        Fragment fragment;
        switch (pageType) {
            case 0:
                fragment = new SearchFragment();
                break;
            case 1:
                fragment = new MenuFragment();
                break;
            case 2:
                fragment = new PhotoFragment();
                break;
            default:
                fragment = new SearchFragment();
        }

        return fragment;
    }

    private void updateTitle() {

        // Pages 0 and 1 take their title from navTitles[pageType], so that array needs at least
        // two entries. The photo page instead shows the last item's label. Either way the bold
        // span covers the whole text.
        if (pageType != 2) {
            SpannableStringBuilder text = new SpannableStringBuilder(navTitles[pageType]);
            text.setSpan(new StyledTypefaceSpan("", Typeface.DEFAULT_BOLD), 0, navTitles[pageType].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(text);
        } else {
            SpannableStringBuilder text = new SpannableStringBuilder(
                    InstaBigProfilePhotoApplication.getInstance().getLastItem().getLabel());
            text.setSpan(new StyledTypefaceSpan("", Typeface.DEFAULT_BOLD), 0, InstaBigProfilePhotoApplication.getInstance().getLastItem().getLabel().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(text);
        }
    }

    private void updateMenuSelection() {
        // Uses pageType as a menu position, so the navigation menu must have an item at each page
        // index 0 to 2.
        navView.getMenu().getItem(pageType).setChecked(true);
    }


    /**
     * Opens the photo page with the arrow icon. The next toolbar tap or back press then returns to
     * the search page with the burger icon.
     */
    public void showPhoto() {
        pageType = 2;
        currentTag = "photo";

        iconState = arrowState;

        MainActivity.getNavIcon(toolbar).animateIconState(toIconState(iconState));

        refreshContent();
    }


    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawers();
            return;
        } else if (currentTag != "main") {
            // Only leaves for the search page when not already on it. From the arrow or X icon
            // this resets the icon to burger.
            if (pageType != 0) {
                pageType = 0;
                currentTag = "main";
                if (iconState != burgerState) {
                    iconState = burgerState;
                } else {
                    iconState = xState;
                }
                MainActivity.getNavIcon(toolbar).animateIconState(toIconState(iconState));
                refreshContent();
            }
        } else {

            // The dialog appears when it has not been answered and the exit count divides evenly
            // by the interval. With a count of 0 that is any interval, so the first exit attempt
            // shows it.
            if (!rateDialogShown&&appExitCount % AppConfig.rateDialogInterval==0){
                showRateDialog();
            }else if (exitPending == true) {
                // The count is saved, not the field, so the new value is seen only after the next
                // onCreate.
                AppPrefs.putInt("app_exit_count",appExitCount + 1);
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, getString(R.string.tap_again_to_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    private void showRateDialog() {
       com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title(R.string.rate_md_title)
                .content(R.string.rate_md_content)
                .iconRes(R.mipmap.ic_launcher).cancelable(true)
                .positiveText(R.string.rate_md_btn_positive)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        // Accepting stores rate_dialog_shown, so the dialog never returns.
                        // Declining below sets the flag only in memory, saves one more exit and
                        // closes the activity.
                        rateDialogShown = true;
                        AppPrefs.putBoolean("rate_dialog_shown",rateDialogShown);
                        AppActions.rateApp();
                        dialog.dismiss();
                    }
                }).negativeText(R.string.rate_md_btn_negative)
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        rateDialogShown = true;
                        dialog.dismiss();
                        AppPrefs.putInt("app_exit_count",appExitCount+1);
                        finish();
                    }
                }).build();
        // The window animation is set before show so that opening the dialog already uses it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Normal;
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Chooses the menu resource by page; any other pageType leaves the menu empty.
        if (pageType == 0) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        } else if (pageType == 1) {
            getMenuInflater().inflate(R.menu.menu_menu, menu);
        } else if (pageType == 2) {
            getMenuInflater().inflate(R.menu.menu_photo, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_rate:
                AppActions.rateApp();

                break;
            case R.id.action_share:
                AppActions.shareApp();
                break;
            case R.id.action_intro:
                openIntro();
                break;
            case R.id.action_write_me:
                AppActions.sendFeedbackEmail();
                break;
            case R.id.action_save_photo:
                // If permission is missing, the event is posted later from onPermissionsGranted.
                if(AppActions.checkStoragePermission(this)){
                    // FooterHolder events go to whatever bus subscriber handles saving the photo.
                    InstaBigProfilePhotoApplication.eventBus.post(new Holders.FooterHolder());
                }
                break;
            case R.id.action_my_apps:
                AppActions.openDeveloperPage();
                break;
            case R.id.action_share_this_app:
                AppActions.shareApp();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    private void openIntro(){
        startActivity(new Intent(this,IntroActivity.class));
        overridePendingTransition(R.anim.zoom_in,R.anim.stay);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate; a destroyed activity left on the bus would still
        // receive events.
        InstaBigProfilePhotoApplication.eventBus.unregister(this);

        clearCacheIfLarge(this);
        super.onDestroy();
    }


    /**
     * Sums the cache in bytes and divides by 1048576 with integer division, so 52,428,799 bytes
     * give 49. The cache is deleted only above cacheLimitMb. Any exception, for example from a
     * null listing, is swallowed, and the cache stays as it was.
     */
    public static void clearCacheIfLarge(Context context) {
        try {
            File cache = context.getCacheDir();
            long cacheSize = getDirSize(cache) / 1048576;
            Timber.d("cacheSize >  .. " + cacheSize);
            if (cacheSize > InstaBigProfilePhotoApplication.cacheLimitMb)
                deleteRecursive(cache);
        } catch (Exception e) {
        }
    }

    /**
     * Adds file lengths and recurses into directories. If listFiles returns null, the loop throws
     * a NullPointerException, which clearCacheIfLarge catches.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                size += file.length();
            } else {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * Deletes children depth-first, then the directory itself, and returns false at the first
     * failed deletion. Null or a path that is neither file nor directory also returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    /**
     * Called on each DividerHolder event; the interstitial is shown only if it has finished
     * loading and ads are enabled in AppConfig.
     */
    @com.squareup.otto.Subscribe
    public void onShowAdIfReady(Holders.DividerHolder dividerHolder) {
        com.google.android.gms.ads.InterstitialAd photoInterstitial = adManager.getPhotoInterstitial();

        if (photoInterstitial.isLoaded() && AppConfig.adsEnabled) {
            photoInterstitial.show();
        }
    }

    /**
     * A loaded profile is first stored among the recent items, then the photo page is opened.
     */
    @com.squareup.otto.Subscribe
    public void onProfilePhotoLoadedEvent(Holders.ItemWrapper holder) {
        saveLoadedPhoto(holder);
        showPhoto();

    }
    private void saveLoadedPhoto(Holders.ItemWrapper holder){
        AppPrefs.addRecentItem(holder.getItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Sends the save event that onOptionsItemSelected skipped while permission was missing.
        InstaBigProfilePhotoApplication.eventBus.post(new Holders.FooterHolder());
    }

    /**
     * Denial does nothing, so the save request is dropped.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


}
