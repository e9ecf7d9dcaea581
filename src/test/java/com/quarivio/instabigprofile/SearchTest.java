/*
 * Covers the search page. search() types a name and presses the show-photo button. waitForPhoto()
 * pumps the looper until the "photo" fragment exists and the size text is filled, then checks that
 * the title is the name. The tests cover a found name, a second name replacing the first, a blank
 * name, an unknown name, an answer missing the expected key, and a port with no server. The last
 * test walks the history grid: tapping an entry to search it again, and clearing the history
 * through its dialog.
 */
package com.quarivio.instabigprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.util.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchTest extends AppTestBase {

    static void search(MainActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.input_username)).setText(name);
        // The click only starts the lookup. The answer arrives later, which is why the callers use
        // waitFor() or waitForPhoto().
        activity.findViewById(R.id.btn_show_photo).performClick();
    }

    static void waitForPhoto(MainActivity activity, String name) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("photo") != null
                && ((TextView) activity.findViewById(R.id.size)).length() > 0);
        assertEquals(name, activity.getSupportActionBar().getTitle().toString());
    }

    private static String errorText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.error_message)).getText().toString();
    }

    @Test
    public void looksAUserUpAndShowsTheBigPhoto() throws Exception {
        MainActivity activity = launch();
        search(activity, "alice");
        waitForPhoto(activity, "alice");
        // The size reads width, two spaces, x, two spaces, height. For this photo that is 300 by
        // 200.
        assertEquals("300  x  200", ((TextView) activity.findViewById(R.id.size)).getText().toString());

        activity.onBackPressed();
        idle();
        // A second name sent before the first one's answer is the one looked up.
        search(activity, "alice");
        search(activity, "bob");
        waitForPhoto(activity, "bob");
    }

    @Test
    public void ignoresABlankName() {
        MainActivity activity = launch();
        search(activity, "   ");
        assertFalse(shown(activity.findViewById(R.id.fancy_view)));
        // A whitespace-only name shows no photo view and never creates loader 101 in the search
        // fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("main").getLoaderManager().getLoader(101));
    }

    @Test
    public void showsTheErrorDialogForAnUnknownName() throws Exception {
        MainActivity activity = launch();
        search(activity, "nobody");
        // An unknown name ends in a MaterialDialog titled from error_dialog_title, not in the
        // inline error view.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_dialog_title), dialog.getTitleView().getText().toString());
        assertFalse(shown(activity.findViewById(R.id.error_view)));
        assertFalse(shown(activity.findViewById(R.id.fancy_view)));
    }

    @Test
    public void showsTheErrorViewForJsonWithoutTheKeyAndTriesAgain() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request is counted and answered with the 2-byte body "{}", which is valid JSON
        // without the key the loader looks for.
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        try {
            ApiConstants.urlPrefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            MainActivity activity = launch();
            search(activity, "alice");
            waitFor(() -> shown(activity.findViewById(R.id.error_view)));
            assertEquals(activity.getString(R.string.error_message_io_exception), errorText(activity));

            activity.findViewById(R.id.btn_try_again).performClick();
            // Try-again hides the error view at once. The view comes back only after the second
            // request gets the same answer, so the count must reach 2.
            assertFalse(shown(activity.findViewById(R.id.error_view)));
            waitFor(() -> requests.get() == 2 && shown(activity.findViewById(R.id.error_view)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void showsTheErrorViewWhenNoServerAnswers() throws Exception {
        int port;
        // Binding port 0 gets a free loopback port. Closing the socket right away leaves nothing
        // listening there, so the app's connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        ApiConstants.urlPrefix = "http://127.0.0.1:" + port + "/";
        MainActivity activity = launch();
        search(activity, "alice");
        waitFor(() -> shown(activity.findViewById(R.id.error_view)));
        assertEquals(activity.getString(R.string.error_message_io_exception), errorText(activity));
    }

    @Test
    public void historyShowsPastSearchesSearchesAgainAndClears() throws Exception {
        MainActivity activity = launch();
        search(activity, "alice");
        waitForPhoto(activity, "alice");
        activity.onBackPressed();
        idle();

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertTrue(shown(grid));
        assertFalse(shown(activity.findViewById(R.id.empty_view)));
        View item = grid.getChildAt(0);
        assertEquals("alice", ((TextView) item.findViewById(R.id.username)).getText().toString());
        waitFor(() -> ((ImageView) item.findViewById(R.id.small_photo)).getDrawable() != null);

        // A tap is built at the item's center in the grid's coordinates, with the up event 50 ms
        // after the down event. The tap fills the input with the item's name and searches it
        // again.
        long now = SystemClock.uptimeMillis();
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("alice", ((EditText) activity.findViewById(R.id.input_username)).getText().toString());
        waitForPhoto(activity, "alice");
        activity.onBackPressed();
        idle();

        activity.findViewById(R.id.clear_history).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Negative keeps the history. It holds one entry, because the repeated search did not add
        // a duplicate.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(1, AppPrefs.getRecentItems().size());
        activity.findViewById(R.id.clear_history).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Positive empties the list and swaps the grid for the empty view.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppPrefs.getRecentItems().isEmpty());
        assertTrue(shown(activity.findViewById(R.id.empty_view)));
        assertFalse(shown(activity.findViewById(R.id.recycler_view)));
    }
}
