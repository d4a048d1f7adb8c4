/*
 * Checks the app's first start under Robolectric. Both the account and navigation services must be
 * registered with their expected implementations. The splash is then created and its main looper
 * is run five seconds forward. The test asserts the one route the splash asks for, the main screen
 * it starts, and that the splash finishes.
 */
package com.gartetro.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.chenenyu.router.Router;
import com.gartetro.component.AccountServiceImpl;
import com.gartetro.component.NavigationServiceImpl;
import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.AccountService;
import com.gartetro.framework.services.NavigationService;
import com.gartetro.yoga.main.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: YApplication boots, the splash asks the registered account service, a new user is
 * routed to the plan tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void newUserIsSentToThePlanTab() {
        // Both service lookups are checked before the splash is built, so a failure here points at
        // registration rather than at the splash.
        assertTrue(KRouter.INSTANCE.getService(AccountService.class) instanceof AccountServiceImpl);
        assertTrue(KRouter.INSTANCE.getService(NavigationService.class) instanceof NavigationServiceImpl);
        List<String> routed = new ArrayList<>();
        // The interceptor only records each requested URI and returns false, so routing still goes
        // on.
        Router.addGlobalInterceptor((context, request) -> {
            routed.add(request.getUri().toString());
            return false;
        });

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the paused main looper's clock five seconds forward, which runs any posts the
        // splash delayed within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Exactly one route must be asked for; none, or a second one, fails the list comparison.
        assertEquals(List.of("keepintl://main/plan"), routed);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
