/*
 * Robolectric tests of the guest gate, a RequestLoginActivity that shows a
 * RegisterToContinueDialog; they check where the dialog's buttons lead and what closing it reports
 * to account listeners. Other tests run goal setting through its four choose screens and check the
 * stored goal, locally and on the server. The rest edit the profile's name, avatar and birthday.
 * goalSetting opens the goal screens through a deep link, and drawn reads an option row's
 * background colour. @After clears the PreferenceManager user info so each test starts signed out.
 */
package com.gartetro.keep.intl.account;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.type;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.AccountListener;
import com.gartetro.framework.services.AccountService;
import com.gartetro.framework.services.Meta;
import com.gartetro.keep.activity.FilterIntentActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.guestmode.RegisterToContinueDialog;
import com.gartetro.keep.intl.account.guestmode.RequestLoginActivity;
import com.gartetro.keep.intl.account.login.activity.ChooseBMRActivity;
import com.gartetro.keep.intl.account.login.activity.ChooseExperienceActivity;
import com.gartetro.keep.intl.account.login.activity.ChooseGoalActivity;
import com.gartetro.keep.intl.account.login.activity.ChooseWorkNatureActivity;
import com.gartetro.keep.intl.account.login.activity.LoginActivity;
import com.gartetro.keep.intl.account.profile.UserProfileActivity;
import com.gartetro.keep.intl.account.register.activity.RegisterActivity;
import com.gartetro.keep.setting.mvp.view.UserInfoItemView;
import com.gartetro.keep.user.AvatarSelectAndUploadActivity;
import com.gartetro.keep.user.UserManager;
import com.gartetro.start.AppSteps;
import com.gartetro.yoga.R;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The guest gate, goal setting later, and the profile edit screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestAndProfileTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void theGateOffersRegistration() {
        Activity gate = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
        // The dialog is shown from posted work, so the looper is idled before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.emailSignUpButton));
        next(gate, RegisterActivity.class);
    }

    @Test
    public void closingTheGateLeavesAGuest() {
        // Turned first: the one dialog stays, and closing it still ends the gate.
        Activity gate = Robolectric.buildActivity(RequestLoginActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the recreation there is exactly one RegisterToContinueDialog fragment, not a
        // second one stacked on the first.
        assertEquals(1, ((FragmentActivity) gate).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof RegisterToContinueDialog).count());
        // A one-element array, because the anonymous listener can only capture a final local and
        // so writes its result into the array.
        Meta[] told = new Meta[1];
        AccountListener listener = new AccountListener() {
            @Override public void onNotSignedIn(Meta info) {
                told[0] = info;
            }
        };
        // Registered before the close, so the report that follows reaches it.
        KRouter.INSTANCE.getService(AccountService.class).addListener(listener);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ivClose));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Closing reports onNotSignedIn with a Meta whose type is -1.
        assertEquals(-1, told[0].getType());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void aMemberLoggingInFromTheGateClosesIt() throws Exception {
        // Creates the account and saves a gender on the server, then clears only the local user
        // info. The app is signed out while the server keeps the account and its profile.
        AppSteps.signIn("gwen@example.com", "Gwen");
        UserProfileEntity answers = new UserProfileEntity();
        answers.setGender("F");
        RestDataSource.INSTANCE.getAccountService().updateProfile(answers).execute();
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();

        Activity gate = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvAlreadyHaveAccount));
        Activity login = next(gate, LoginActivity.class);
        type(login, R.id.text_login_email, "gwen@example.com");
        type(login, R.id.edit_text_login_password, "secret123");
        click(login.findViewById(R.id.btn_email_login_sign_up));
        // A successful login ends both the login screen and the gate beneath it.
        assertTrue(await(() -> login.isFinishing() && gate.isFinishing()));
    }

    @Test
    public void goalSettingLaterSavesOnTheServer() throws Exception {
        AppSteps.signIn("gil@example.com", "Gil");
        // As at the start: the splash finds the user signed in.
        KRouter.INSTANCE.getService(AccountService.class).checkSignIn(RuntimeEnvironment.getApplication(), new AccountListener() { });
        Activity goal = goalSetting();
        click(shown(goal, "Build muscle"));
        // The picked row stands out from the others.
        assertEquals(goal.getColor(R.color.choose_option_selected), drawn(goal, "Build muscle"));
        // An unpicked row's colour is 0, a fully transparent colour.
        assertEquals(0, drawn(goal, "Lose weight"));
        click(goal.findViewById(R.id.btnChooseNext));
        Activity experience = next(goal, ChooseExperienceActivity.class);
        // The options are picked by position in the wrapper: here the second one.
        click(((ViewGroup) experience.findViewById(R.id.layoutOptionWrapper)).getChildAt(1));
        click(experience.findViewById(R.id.btnChooseNext));
        Activity bmr = next(experience, ChooseBMRActivity.class);
        // The BMR screen is passed with its defaults.
        click(bmr.findViewById(R.id.btnChooseNext));
        Activity work = next(bmr, ChooseWorkNatureActivity.class);
        // The third work-nature option.
        click(((ViewGroup) work.findViewById(R.id.layoutOptionWrapper)).getChildAt(2));
        click(work.findViewById(R.id.btnChooseNext));

        String userId = PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId();
        // The goal is first saved locally, asynchronously; the server's profile is then read back
        // and must hold the same value.
        assertTrue(await(() -> PreferenceManager.INSTANCE.getUserInfoDataProvider().getGoal() == 3));
        UserProfileEntity saved = RestDataSource.INSTANCE.getAccountService().getProfile(userId).execute().body().getData();
        assertEquals(Integer.valueOf(3), saved.getGoal());
        // Opened again, goal setting shows the stored goal picked.
        Activity again = goalSetting();
        assertEquals(goal.getColor(R.color.choose_option_selected), drawn(again, "Build muscle"));
        assertEquals(0, drawn(again, "Be more active"));
    }

    /**
     * FilterIntentActivity turns the goal-setting deep link into ChooseGoalActivity.
     */
    private static Activity goalSetting() {
        Activity filter = Robolectric.buildActivity(FilterIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("keepintl://goal_setting"))).setup().get();
        return next(filter, ChooseGoalActivity.class);
    }

    /** The colour the option row showing the text draws behind it. */
    private static int drawn(Activity activity, String text) {
        // The text view's parent is the option row. getCurrent gives the drawable the row's
        // background currently draws, which must be a ColorDrawable or the cast fails.
        return ((ColorDrawable) ((View) shown(activity, text).getParent()).getBackground().getCurrent()).getColor();
    }

    @Test
    public void aNewNameAndAvatarAreSavedWithTheUploadedPicture() throws Exception {
        AppSteps.signIn("pat@example.com", "Pat");
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setGender("F");
        Activity filter = Robolectric.buildActivity(FilterIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("keepintl://profile/edit"))).setup().get();
        Activity profile = next(filter, UserProfileActivity.class);
        // Runs posted work so the fields are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        UserInfoItemView firstName = profile.findViewById(R.id.first_name_view);
        // The first name is prefilled from the signed-in user's name.
        assertEquals("Pat", firstName.getEditText().getText().toString());
        firstName.getEditText().setText("Patty");

        click(profile.findViewById(R.id.avatar_view));
        // The avatar screen is not driven. The test writes a small file and hands its path to
        // UserManager, as that screen's result would.
        next(profile, AvatarSelectAndUploadActivity.class);
        // The picked photo, cropped, as the avatar screen hands it on.
        File photo = new File(profile.getCacheDir(), "avatar.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        UserManager.getInstance().setAvatarPath(photo.getPath());
        // The title bar's right text saves the profile, and the screen finishes once the save is
        // done.
        click(profile.findViewById(R.id.right_text));
        assertTrue(await(profile::isFinishing));

        String userId = PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId();
        UserProfileEntity saved = RestDataSource.INSTANCE.getAccountService().getProfile(userId).execute().body().getData();
        assertEquals("Patty", saved.getFirstName());
        // The avatar URL kept locally is the one the server stored.
        assertEquals(saved.getAvatar(), PreferenceManager.INSTANCE.getUserInfoDataProvider().getAvatar());
        try (InputStream in = new URL(saved.getAvatar()).openStream()) {
            // Downloading the stored avatar must give back exactly the bytes written.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void theBirthdayPickerOpensOnTheStoredDate() throws Exception {
        AppSteps.signIn("kim@example.com", "Kim");
        // Stored with the month abbreviated.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setBirthday("08 Jul 1990");
        Activity filter = Robolectric.buildActivity(FilterIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("keepintl://profile/edit"))).setup().get();
        Activity profile = next(filter, UserProfileActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        UserInfoItemView birthday = profile.findViewById(R.id.birthday_view);
        click(birthday);
        // Confirmed unturned, the picker hands back the date it opened on, its month named as its wheel names it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction));
        // Shown again with the month written in full.
        assertEquals("08 July 1990", birthday.getInfoText().getText().toString());
    }
}
