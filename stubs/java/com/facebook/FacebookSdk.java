// Stand-in for the Facebook SDK's setup (sign-in is not rebuilt): it only keeps the context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
