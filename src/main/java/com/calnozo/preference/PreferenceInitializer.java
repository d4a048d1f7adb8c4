package com.calnozo.preference;

import android.content.Context;

/**
 * Holds the application context for the preference stores of this package, which take no context
 * of their own; init must run before the first store is created.
 */
public final class PreferenceInitializer {

    /**
     * Passed to init by the app; the app's own hooks into the stores.
     */
    public interface Callback {
    }

    private static Context context;
    private static Callback callback;

    private PreferenceInitializer() {
    }

    public static void init(Context context, Callback callback) {
        PreferenceInitializer.context = context.getApplicationContext();
        PreferenceInitializer.callback = callback;
    }

    public static Context getContext() {
        return context;
    }
}
