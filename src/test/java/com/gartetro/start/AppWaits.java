package com.gartetro.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.chenenyu.router.Router;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the local server's answers, and the URIs the router is asked for. */
public final class AppWaits {

    private AppWaits() {}

    /** Runs the main looper while the local server answers, until the condition holds (or 5 s). */
    public static boolean await(BooleanSupplier condition) {
        return await(condition, 5);
    }

    /** The same, for up to the given seconds (downloads on a busy machine). */
    public static boolean await(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    /** Every URI routed from now on, in order. */
    public static List<String> routes() {
        List<String> routed = new ArrayList<>();
        Router.addGlobalInterceptor((context, request) -> routed.add(request.getUri().toString()) && false);
        return routed;
    }
}
