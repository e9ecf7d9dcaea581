/*
 * Checks the rules behind the screens directly, without going through the UI. These are
 * ProfileLoader's result and the error codes it leaves in AppActions.errorCode, the recent-items
 * list in AppPrefs, MainActivity's folder size and delete helpers, and the spacing of the history
 * grid. The loader cases depend on ApiConstants.urlPrefix, which each case points at the base
 * class's service, an unusable address, or a local HttpServer.
 */
package com.quarivio.instabigprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.quarivio.instabigprofile.activity.MainActivity;
import com.quarivio.instabigprofile.loader.ProfileLoader;
import com.quarivio.instabigprofile.model.UserInfo;
import com.quarivio.instabigprofile.util.AppActions;
import com.quarivio.instabigprofile.util.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class RulesTest extends AppTestBase {

    private static List<UserInfo> load(String name) {
        // Copies whatever loadProfiles() returns into an ArrayList, so callers can index into it.
        return new ArrayList<>(new ProfileLoader(RuntimeEnvironment.getApplication(), name).loadProfiles());
    }

    @Test
    public void loaderReadsTheSmallPhotoAndStripsItForTheBigOne() {
        UserInfo user = load("alice").get(0);
        // After a successful load, errorCode is -1.
        assertEquals(-1, AppActions.errorCode);
        assertEquals("alice", user.getLabel());
        // The item's text is the small photo address and contains partToStrip. The link is that
        // text with every occurrence removed.
        assertTrue(user.getText().contains(ApiConstants.partToStrip));
        assertEquals(user.getText().replace(ApiConstants.partToStrip, ""), user.getLink());
    }

    @Test
    public void loaderErrorCodes() throws Exception {
        // An unknown name gives an empty result and code 106.
        assertTrue(load("nobody").isEmpty());
        assertEquals(106, AppActions.errorCode);

        // A prefix that is not a URL also gives an empty result and code 106.
        ApiConstants.urlPrefix = "no address/";
        assertTrue(load("alice").isEmpty());
        assertEquals(106, AppActions.errorCode);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A content length of -1 sends a 200 with no body. That empty answer gives code 105.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ApiConstants.urlPrefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertTrue(load("alice").isEmpty());
            assertEquals(105, AppActions.errorCode);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void recentItemsAreNewestFirstAndUniqueByLabel() {
        // Adding alice, bob, alice yields [alice, bob]: the newest item comes first, and re-adding
        // a label replaces its older entry.
        for (String label : new String[]{"alice", "bob", "alice"}) {
            UserInfo item = new UserInfo();
            item.setLabel(label);
            AppPrefs.addRecentItem(item);
        }
        List<UserInfo> items = AppPrefs.getRecentItems();
        assertEquals(2, items.size());
        assertEquals("alice", items.get(0).getLabel());
        assertEquals("bob", items.get(1).getLabel());
        AppPrefs.clearItems();
        assertTrue(AppPrefs.getRecentItems().isEmpty());
    }

    @Test
    public void dirSizeCountsNestedFilesAndDeleteRemovesTheTree() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        File sub = new File(root, "sub");
        sub.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "a"))) {
            out.write(new byte[100]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(sub, "b"))) {
            out.write(new byte[23]);
        }
        // 100 bytes at the top and 23 in the subfolder make 123, so nested files are counted.
        assertEquals(123, MainActivity.getDirSize(root));
        // deleteRecursive returns true once the tree is gone, and false when called on a path that
        // no longer exists.
        assertTrue(MainActivity.deleteRecursive(root));
        assertFalse(root.exists());
        assertFalse(MainActivity.deleteRecursive(root));
    }

    @Test
    public void gridSpacingSplitsTheGapsEvenly() {
        for (int i = 0; i < 6; i++) {
            UserInfo item = new UserInfo();
            item.setLabel("user" + i);
            AppPrefs.addRecentItem(item);
        }
        // A screen whose physical dpi is not its density bucket's still gets 6 dp at that density.
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().xdpi = 300;
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // With the test display's density of 1, 6 dp is 6 px.
        int spacing = AppActions.dpToPx(6);
        assertEquals(6, spacing);
        Rect first = new Rect();
        Rect last = new Rect();
        Rect below = new Rect();
        // Items 0 and 4 are the first and last of the top row, and item 5 starts the second row.
        grid.getDecoratedBoundsWithMargins(grid.getChildAt(0), first);
        grid.getDecoratedBoundsWithMargins(grid.getChildAt(4), last);
        grid.getDecoratedBoundsWithMargins(grid.getChildAt(5), below);
        Rect child = new Rect();
        grid.getChildAt(0).getHitRect(child);
        // Worked numbers with a spacing of 6 and five columns: item 0 gets 6 on the left and top
        // and 6 / 5 = 1 on the right. Item 4 gets 6 - 24 / 5 = 6 - 4 = 2 on the left and 6 on the
        // right.
        assertEquals(spacing, child.left - first.left);
        assertEquals(spacing, child.top - first.top);
        assertEquals(spacing / 5, first.right - child.right);
        grid.getChildAt(4).getHitRect(child);
        assertEquals(spacing - 4 * spacing / 5, child.left - last.left);
        assertEquals(spacing, last.right - child.right);
        grid.getChildAt(5).getHitRect(child);
        // Rows below the first get no top gap and a full 6 px bottom gap.
        assertEquals(0, child.top - below.top);
        assertEquals(spacing, below.bottom - child.bottom);
    }
}
