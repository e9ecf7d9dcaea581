/*
 * Static helpers for app-wide actions: a runtime storage-permission check, dp-to-pixel conversion,
 * toasts, and intents that open store pages, share text or compose a feedback mail. Each intent
 * helper starts its activity from the application instance rather than a caller's activity, so
 * each of those intents carries FLAG_ACTIVITY_NEW_TASK. The store helpers try the market: scheme
 * first and fall back to the web listing when no activity can handle it.
 */
package com.quarivio.instabigprofile.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.quarivio.instabigprofile.InstaBigProfilePhotoApplication;
import com.quarivio.instabigprofile.R;

public class AppActions {

    /**
     * The code of the last look-up, left by ProfileLoader and read by SearchFragment; -1 for none
     * or success.
     */
    public static int errorCode = -1;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkStoragePermission(Context context) {
        boolean permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Both branches request the permission the same way
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The user's answer arrives later in the activity's
                    // onRequestPermissionsResult, under request code 1001.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1001);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1001);
                }
                // Stays false even if the user goes on to grant access, because the dialog's
                // result comes later through the callback.
                permissionGranted = false;
            } else {
                permissionGranted = true;
            }
        } else {
            // Below API 23 permissions are granted at install time, so no runtime check is needed.
            permissionGranted = true;
        }
        return permissionGranted;
    }

    /**
     * Reads the application's display metrics, so the result does not depend on which activity is
     * showing.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = InstaBigProfilePhotoApplication.getInstance().getResources().getDisplayMetrics();
        // Uses the density bucket's scale against the 160 dpi baseline; at 320 dpi, 10 dp gives 20
        // px.
        return Math.round(dp * displayMetrics.density);
    }

    public static void showToast(Context context, String toast, int length) {
        // length is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, toast, length).show();
    }

    public static void rateApp() {
        String appPackageName = InstaBigProfilePhotoApplication.getInstance().getPackageName();
        try {
            // The market: URI opens the Play Store app; when no app handles it, startActivity
            // throws ActivityNotFoundException, which is caught below.
            InstaBigProfilePhotoApplication.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
            // Opens the web listing of the same package in a browser; if this also fails, the
            // exception reaches the caller.
            InstaBigProfilePhotoApplication.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared message is the share text and the short app URL joined by one space.
        intent.putExtra(Intent.EXTRA_TEXT, InstaBigProfilePhotoApplication.getInstance().getString(R.string.share_text) + " " +
                InstaBigProfilePhotoApplication.getInstance().getString(R.string.app_short_url));
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InstaBigProfilePhotoApplication.getInstance().startActivity(intent);
    }

    public static void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the handlers to mail apps, and EXTRA_EMAIL takes an array of
        // recipient addresses.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{InstaBigProfilePhotoApplication.getInstance().getString(R.string.developer_mail)});
        intent.putExtra(Intent.EXTRA_SUBJECT, InstaBigProfilePhotoApplication.getInstance().getString(R.string.mail_subject));
        intent.putExtra(Intent.EXTRA_TEXT, InstaBigProfilePhotoApplication.getInstance().getString(R.string.mail_initial_body));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // createChooser is static, so calling it on the instance just wraps intent. The
            // chooser is a separate intent started from the application context, so it needs
            // NEW_TASK itself.
            Intent intentActivity = intent.createChooser(intent, InstaBigProfilePhotoApplication.getInstance().getString(R.string.chooser_title)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            InstaBigProfilePhotoApplication.getInstance().startActivity(intentActivity);
        } catch (ActivityNotFoundException e) {
            //cannot send email for some reason
        }
    }

    public static void openProVersion() {
        String appPackageName = InstaBigProfilePhotoApplication.getInstance().getPackageName();
        try {
            // Opens the listing of a fixed package rather than this app's package, with the same
            // market-then-web fallback as rateApp.
            InstaBigProfilePhotoApplication.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quarivio.instabigprofilepro")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
            InstaBigProfilePhotoApplication.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quarivio.instabigprofilepro")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openDeveloperPage() {
        // The developer_name string is used as the store developer id in both the market and web
        // URIs.
        String developerPageId = InstaBigProfilePhotoApplication.getInstance().getString(R.string.developer_name);
        try {
            InstaBigProfilePhotoApplication.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + developerPageId)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
            InstaBigProfilePhotoApplication.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerPageId)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
