// Stand-in for the Facebook SDK (sign-in, sharing and app events): there is no Facebook service here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Does nothing, where the SDK reads the app's Facebook id and sets itself up.
     */
    public static void sdkInitialize(Context context) {
    }
}
