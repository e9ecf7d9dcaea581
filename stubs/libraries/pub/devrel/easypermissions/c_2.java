// Stand-in for the permission helper: hands permission results on to the receivers.
package pub.devrel.easypermissions;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    /** A receiver of granted (a) and denied (b) permissions. */
    public interface a_2 {
        void a(int requestCode, List<String> perms);

        void b(int requestCode, List<String> perms);
    }

    /**
     * Splits the results into granted and denied permissions and hands each non-empty list to
     * every receiver that implements a_2.
     */
    public static void a(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof a_2) {
                if (!granted.isEmpty()) {
                    ((a_2) receiver).a(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((a_2) receiver).b(requestCode, denied);
                }
            }
        }
    }
}
