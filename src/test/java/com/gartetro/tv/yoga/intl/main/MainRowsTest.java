/*
 * Drives the TV main screen against the local API server for a signed-in account, through its rows
 * of cards. The first test checks what each row holds: three cards led by "Beginner", two
 * meditations, the account cards, and four settings cards, and where the meditation and settings
 * cards lead. The second adds a second account through code login, confirmed on the server with
 * TvSteps.confirmCode, and switches back to the first. The third logs the only account out and
 * expects the code login again. The helpers find the browse fragment, read a row's adapter and
 * fake a card click.
 */
package com.gartetro.tv.yoga.intl.main;

import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import com.gartetro.androidtv.base.R;
import com.gartetro.androidtv.base.login.CodeLoginActivity;
import com.gartetro.androidtv.base.login.LogoutActivity;

import com.gartetro.androidtv.base.model.AccountCardModel;
import com.gartetro.androidtv.base.model.ColorCardModel;
import com.gartetro.androidtv.base.setting.CacheManageActivity;
import com.gartetro.androidtv.base.setting.LanguageActivity;
import com.gartetro.androidtv.base.setting.WebViewActivity;

import com.gartetro.androidtv.base.utils.UserInfoDataManager;
import com.gartetro.keep.data.model.training.SlimCourseData;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.start.StartTvApplication;
import com.gartetro.start.TvSteps;
import com.gartetro.tv.yoga.intl.session.SessionDetailActivity;
import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The TV's main screen for a signed-in user: the server's sessions and meditations, the accounts
 * (another one added by code login and switched to) and the settings, in rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTvApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MainRowsTest {

    /**
     * Running it both before and after clears accounts and cached resources that Robolectric tests
     * would otherwise share.
     */
    @Before
    @After
    public void noAccounts() {
        TvSteps.noAccounts();
    }

    @Test
    public void rowsListTheCatalogueAndTheAccount() throws Exception {
        TvSteps.signIn("ann.rows@example.com", "Ann");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainFragment main = fragment(controller.get());
            // The rows fill asynchronously from the server, so the sizes of the first two are
            // polled before anything is read.
            assertTrue(await(() -> row(main, 0).size() == 3 && row(main, 1).size() == 2));
            assertEquals("Beginner", ((ColorCardModel) row(main, 0).get(0)).getTitle());
            assertEquals("Morning Breath", ((SlimCourseData) row(main, 1).get(0)).getDisplayTitle());
            assertEquals("Sleep Well", ((SlimCourseData) row(main, 1).get(1)).getDisplayTitle());
            AccountCardModel ann = (AccountCardModel) row(main, 2).get(0);
            assertEquals("Ann", ann.getUserProfile().getFirstName());
            assertTrue(ann.isCurrentUser());
            // The card after the current account has type 0; it is the card the second test clicks
            // to reach code login.
            assertEquals(0, ((AccountCardModel) row(main, 2).get(1)).getType());
            assertEquals(4, row(main, 3).size());

            // A meditation's card opens its session detail.
            Presenter.ViewHolder card = row(main, 1).getPresenter(row(main, 1).get(0)).onCreateViewHolder(new android.widget.FrameLayout(controller.get()));
            // This click passes a real view holder created by the meditation card's presenter, not
            // the bare view the click helper uses.
            main.getOnItemViewClickedListener().onItemClicked(card, row(main, 1).get(0), null, null);
            Intent detail = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(SessionDetailActivity.class.getName(), detail.getComponent().getClassName());

            // The settings cards: language, terms, privacy, cache.
            Class<?>[] settings = {LanguageActivity.class, WebViewActivity.class, WebViewActivity.class, CacheManageActivity.class};
            // Terms and privacy both open WebViewActivity, so only the started class is checked,
            // not which page it shows.
            for (int i = 0; i < settings.length; i++) {
                // Each click's intent is removed as it is read, so every iteration checks the
                // activity its own card started.
                click(main, row(main, 3).get(i));
                assertEquals(settings[i].getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            // The activity is destroyed even when an assertion fails, before the @After clears the
            // accounts.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void secondAccountIsAddedByCodeAndSwitchedTo() throws Exception {
        TvSteps.signIn("ann.switch@example.com", "Ann");
        // Ann's token is kept to prove later that clicking her card restores her session.
        String annToken = PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainFragment main = fragment(controller.get());
            // With Ann the only account, the second card of the accounts row is the one that
            // starts code login.
            click(main, row(main, 2).get(1));
            Intent add = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(CodeLoginActivity.class.getName(), add.getComponent().getClassName());

            CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class, add).setup().get();
            TextView code = login.findViewById(R.id.textCodeLoginValue);
            // The code appears once the server answers; six characters marks it as loaded.
            assertTrue(await(() -> code.getText().length() == 6));
            // Bob's email is new to the server, so confirmCode signs it up with the part before
            // the @ as first name, then confirms the TV's code for him.
            TvSteps.confirmCode("bob.switch@example.com", code.getText().toString());
            // The login screen finishes once it learns the code was confirmed.
            assertTrue(await(login::isFinishing));

            // Bob is added and current; Ann's card switches back to her.
            assertEquals(3, row(main, 2).size());
            // Bob's card comes second, right after Ann's.
            AccountCardModel bob = (AccountCardModel) row(main, 2).get(1);
            // The first name "bob.switch" is the email's part before the @, set by confirmCode.
            assertEquals("bob.switch", bob.getUserProfile().getFirstName());

            assertTrue(bob.isCurrentUser());
            // Clicking Ann's card, while Bob is current, makes her account current again and
            // restores her token.
            click(main, row(main, 2).get(0));
            assertEquals(annToken, PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken());
            assertTrue(((AccountCardModel) row(main, 2).get(0)).isCurrentUser());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void loggingTheLastAccountOutAsksForACodeAgain() throws Exception {
        TvSteps.signIn("ann.logout@example.com", "Ann");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainFragment main = fragment(controller.get());
            AccountCardModel ann = (AccountCardModel) row(main, 2).get(0);
            // The logout screen is opened directly with Ann's profile as an extra, not through a
            // card click.
            Intent logout = new Intent(controller.get(), LogoutActivity.class)
                    .putExtra("intent.key.user.profile", ann.getUserProfile());
            LogoutActivity screen = Robolectric.buildActivity(LogoutActivity.class, logout).setup().get();
            // Ann is the only account, so this logout leaves none.
            screen.findViewById(R.id.btnLogout).performClick();

            assertTrue(screen.isFinishing());
            assertTrue(UserInfoDataManager.INSTANCE.hasNoUsers());
            // With no accounts left, the next started activity, read from the main activity's
            // shadow, is the code login.
            assertEquals(CodeLoginActivity.class.getName(),
                    shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static MainFragment fragment(MainActivity activity) {
        // The browse fragment is looked up by its container id; the assertion fails early if the
        // layout has not attached it.
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        assertNotNull(main);
        return main;
    }

    private static ArrayObjectAdapter row(MainFragment main, int index) {
        // Every row is a ListRow whose adapter the tests treat as an ArrayObjectAdapter; any other
        // adapter fails the cast.
        ObjectAdapter cards = ((ListRow) main.getAdapter().get(index)).getAdapter();
        return (ArrayObjectAdapter) cards;
    }

    private static void click(MainFragment main, Object item) {
        // A bare View wrapped in a view holder stands for the clicked card; the row view and row
        // are null.
        main.getOnItemViewClickedListener().onItemClicked(new Presenter.ViewHolder(new View(main.requireContext())), item, null, null);
    }
}
