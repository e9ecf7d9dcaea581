// Stand-in for the logging library: writes the message to android.util.Log.
package c.a;

import android.util.Log;

public class a_2 {

    public static void a(String message) {
        Log.d("a_2", message);
    }
}
