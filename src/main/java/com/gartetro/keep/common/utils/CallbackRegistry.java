package com.gartetro.keep.common.utils;

import android.content.Context;

/**
 * Holds the one callback of the screen in front: a screen registers when it resumes and
 * unregisters when it stops.
 */
public class CallbackRegistry {

    private static Context context;
    private static Callback callback;

    public static void register(Context context, Callback callback) {
        CallbackRegistry.context = context;
        CallbackRegistry.callback = callback;
    }

    public static void unregister() {
        context = null;
        callback = null;
    }

    public interface Callback {
        void onCallback(String msg);
    }
}
