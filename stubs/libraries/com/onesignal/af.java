// Stand-in for the push service's start-up: af.a(context).a() starts nothing.
package com.onesignal;

import android.content.Context;

public class af {

    public static af a(Context context) {
        return new af();
    }

    public void a() {
    }
}
