/*
 * Checks that each sync row on the add-friends screen ends with the server listing a known account
 * as a new friend with the matching source. Each test first creates the account to be found, then
 * signs in as a different user and opens the screen by routing its link from a main screen. It
 * then taps the row and polls the server through source until the expected source appears.
 * Activity controllers built by open are kept in a list so the after-step can destroy them, and
 * the after-step also clears the stored user.
 */
package com.gartetro.keep.social;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.social.User;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.yoga.R;
import com.gartetro.yoga.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The add-friends screen's syncs: the phone's contacts and the Facebook friends go to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AddFriendsTest {

    /**
     * Every activity built through open; destroyed after each test so that none outlives it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void signedOut() {
        opened.forEach(ActivityController::destroy);
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void syncingContactsUploadsThemAndTheServerFindsTheAccountsAmongThem() throws Exception {
        signIn("jo@friends.example.com", "Jo");
        // Read before the second sign-in replaces the stored user; this is the account that the
        // contact's address should lead the server to.
        String jo = PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId();
        signIn("ivy@friends.example.com", "Ivy");
        // The contacts sync reads the address book, so the permission is granted to the
        // application up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, "Jo");
        contact.put(ContactsContract.CommonDataKinds.Email.ADDRESS, "jo@friends.example.com");
        // Registers the in-memory provider under the contacts authority and adds one email row
        // carrying the first account's address.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY)
                .insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, contact);

        Activity friends = addFriends();
        click(row(friends.getWindow().getDecorView(), friends.getString(R.string.sync_contacts)));
        // Polls until the server lists the first account as a new friend found through contacts.
        assertTrue(await(() -> "contacts".equals(source(jo))));
    }

    @Test
    public void connectingFacebookSignsInAndSyncsItsFriends() throws Exception {
        LoginParams facebook = new LoginParams();
        facebook.setType("facebook");
        facebook.setAccessToken("facebook-kai-friend");
        facebook.setFirstName("Kai");
        // Creates the account to be found by registering a vendor login of type facebook; its id
        // is what the Facebook sync should turn up.
        String kai = RestDataSource.INSTANCE.getAccountService().vendorRegister(facebook).execute().body().getData().getId();
        // The sign-in makes a different user the active one, so the Facebook account is someone to
        // find.
        signIn("lu@friends.example.com", "Lu");

        Activity friends = addFriends();
        click(row(friends.getWindow().getDecorView(), friends.getString(R.string.connect_facebook)));
        assertTrue(await(() -> "facebook".equals(source(kai))));
    }

    /** How the server says the signed-in user knows the account: "contacts", "facebook" or null. */
    private static String source(String userId) {
        // Looks only at the first page of new friends. The first entry with the id gives its
        // source; an absent id gives null, which makes the await condition false, so polling goes
        // on.
        try {
            return RestDataSource.INSTANCE.getSocialService().getNewFriends(1).execute().body().getData().getFriendList()
                    .stream().filter(user -> userId.equals(user.getUserId())).findFirst().map(User::getSource).orElse(null);
        } catch (Exception e) {
            // Rethrown unchecked so the call can sit inside the await conditions.
            throw new IllegalStateException(e);
        }
    }

    /** The add-friends screen, opened from the main screen, with its sync rows shown. */
    private Activity addFriends() {
        // The main screen is the context that the router starts the add-friends screen from.
        Activity main = open(MainActivity.class, null);
        SchemaRouter2.INSTANCE.openSchema(main, "keepintl://friends/add");
        // Idling the main looper runs any start the router posted, so the started intent is
        // recorded before it is read. If nothing was started, the intent is null and the next
        // assertion throws a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        Activity friends = open(ContainerActivity.class, intent);
        // Waits for the contacts row, since the rows may be filled in after setup returns.
        assertTrue(await(() -> row(friends.getWindow().getDecorView(), friends.getString(R.string.sync_contacts)) != null));
        return friends;
    }

    /** The sync row whose label starts with the text (its second line tells when it last synced). */
    private static TextView row(View view, String label) {
        // Matches by prefix because the label's text goes on to say when the row last synced; a
        // view with the mainLabel id is cast to TextView.
        if (view.getId() == R.id.mainLabel && ((TextView) view).getText().toString().startsWith(label)) {
            return (TextView) view;
        }
        // Searches depth-first over the children in order; the ViewGroup check ends the loop at
        // once for leaf views. Returns the first match, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = row(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist before it
        // is returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }
}
