/*
 * Starts the profile service, points ApiConstants.urlPrefix at it, and then builds MainActivity
 * under Robolectric. If an activity finishes itself and has started another activity, the next one
 * is built from that intent, until the chain stops. The last activity's visible texts are printed,
 * and its decor view is drawn into a PNG. The URL prefix is static and shared, so it is set before
 * any activity is built. That way the first lookup already reaches this service.
 */
package com.quarivio.instabigprofile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivio.instabigprofile.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import profileservice.ProfileService;

/**
 * Starts the app in its host, Robolectric: launches the launcher activity, follows the activities
 * it starts, prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        ProfileService service = ProfileService.start("alice", "bob");
        ApiConstants.urlPrefix = service.urlPrefix();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted on the main looper, so any finish() or startActivity() made during
        // setup has happened before isFinishing() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Continues only while the current activity has finished and has also queued a started
        // intent. An activity that finishes without starting another ends the loop and stays the
        // one reported.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            // The started intent is passed to the next controller, so its action and extras reach
            // the new activity as the app sent them.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("On screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap rejects a width or
        // height of 0, so the view must have been laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so a target directory must
        // exist there, or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
        service.stop();
    }

    /**
     * Walks the view tree depth first and skips any subtree that is not shown. For each TextView
     * it prints the text, or the hint in brackets when the text is empty. A null hint prints as
     * "[null]".
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
