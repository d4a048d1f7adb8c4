/*
 * Exercises the social screens against the API server as several users. Each test signs in its
 * users in turn, sets up follows, logs, posts or likes through the REST services, and then opens
 * the screen under test the way a link does, from a fresh main screen. When a test must act as an
 * earlier user again, it puts back that user's stored token and id instead of signing in. Results
 * are checked on screen, by walking the view tree for labels, rows and the red dot, and on the
 * server through polling helpers. Every activity built here is recorded so the after-step can
 * destroy it.
 */
package com.gartetro.keep.social;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.saveLog;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.social.EntryBody;
import com.gartetro.keep.data.model.social.RelationUser;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.data.preference.store.UserInfoDataProvider;
import com.gartetro.keep.domain.utils.RewardStore;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.social.userpage.UserPageActivity;
import com.gartetro.yoga.R;
import com.gartetro.yoga.main.MainActivity;
import com.gartetro.yoga.session.activity.SessionDetailActivity;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** User pages, follows, the notifications inbox, friends and invites, through the local API server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SocialPeopleTest {

    /**
     * Controllers of every activity built through open, kept so they can be destroyed after the
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void signedOut() {
        opened.forEach(ActivityController::destroy);
        // An accepted invite leaves its reward check for the next main screen.
        RewardStore.clearPendingReward();
        // Clears the shared stored user so that the next test starts signed out.
        user().clearUserInfo();
    }

    @Test
    public void aUserFollowsAnotherFromTheirPageAndShowsInTheirFollowers() throws Exception {
        signIn("bea@people.example.com", "Bea");
        // Each sign-in replaces the stored user, so each id is read right after its sign-in; the
        // last user signed in is the one acting.
        String bea = user().getUserId();
        signIn("abe@people.example.com", "Abe");
        String abe = user().getUserId();

        // Opens the first user's page while signed in as the second user.
        Activity page = open("keepintl://user?id=" + bea, UserPageActivity.class);
        assertTrue(await(() -> shown(page, "Bea") != null));
        click(page.findViewById(R.id.btnFollow));
        // The follow is checked on the server: the followers list must hold only the second user's
        // id.
        assertTrue(await(() -> followers(bea).equals(List.of(abe))));

        // Bea's followers count opens her followers list, which shows Abe.
        click(page.findViewById(R.id.textFollowers));
        // This is the class's own next, which idles the looper and builds the started container
        // screen.
        Activity list = next(page, ContainerActivity.class);
        assertTrue(await(() -> shown(list, "Abe") != null));

        // Unfollowing asks first; then Abe is no longer among her followers.
        click(page.findViewById(R.id.btnFollow));
        // The latest dialog is the unfollow confirmation that was just shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.buttonMainAction));
        assertTrue(await(() -> followers(bea).isEmpty()));
    }

    @Test
    public void aFollowIsANotificationWhoseReadingClearsTheMeTabsDot() throws Exception {
        signIn("cal@people.example.com", "Cal");
        String cal = user().getUserId();
        // The token is kept so this user can be put back after the second user has acted.
        String calToken = user().getToken();
        signIn("dan@people.example.com", "Dan");
        // The second user follows the first through the API, which gives the first user a follow
        // notification.
        RestDataSource.INSTANCE.getSocialService().follow(Map.of("userId", cal)).execute();
        // Putting back the first user's token and id and saving them makes the app act as that
        // user again without another sign-in.
        user().setToken(calToken);
        user().setUserId(cal);
        user().save();

        // The main screen asks for the unread count a moment after it opens; the me tab shows the dot.
        Activity main = open(MainActivity.class, null).get();
        // Advances the main looper's clock by three seconds so that the delayed unread request
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(await(() -> redDotShown(main.getWindow().getDecorView())));

        Activity inbox = open("keepintl://notifications", ContainerActivity.class);
        assertTrue(await(() -> shown(inbox, "started following you") != null));
        // Opening the notification marks it read. The server's count must reach zero, and then the
        // dot on the first main screen must hide, even though the inbox was opened from a second
        // main screen.
        click(shown(inbox, "Dan"));
        assertTrue(await(() -> unread() == 0));
        assertTrue(await(() -> !redDotShown(main.getWindow().getDecorView())));

        // A long press offers to delete it.
        View row = (View) shown(inbox, "Dan").getParent().getParent();
        row.performLongClick();
        // Item 0 of the list dialog is the delete choice; the entry must then disappear both on
        // screen and on the server.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(await(() -> shown(inbox, "Dan") == null));
        assertTrue(RestDataSource.INSTANCE.getSocialService().getMessageList("").execute().body().getMessages().isEmpty());
    }

    @Test
    public void anInviteLinkMakesFriendsWhoRankByTheirMinutesThisWeek() throws Exception {
        signIn("eva@people.example.com", "Eva");
        String eva = user().getUserId();
        // The 30 minutes logged today count toward this week's training time.
        saveLog(minutesToday(30));
        signIn("fay@people.example.com", "Fay");
        // The second user logs 10 minutes and is the one who opens the first user's invite.
        saveLog(minutesToday(10));

        Activity invite = open("keepintl://friend/add/" + eva, ContainerActivity.class);
        assertTrue(await(() -> shown(invite, "Eva ") != null));
        click(invite.findViewById(R.id.acceptButton));
        assertTrue(await(invite::isFinishing));

        // The link asks for this week ranked by training time, so with 30 against 10 minutes the
        // inviter should rank first.
        Activity ranking = open("keepintl://friends?this_week=1&training_time=1", ContainerActivity.class);
        assertTrue(await(() -> shown(ranking, "Eva") != null && shown(ranking, "Fay") != null));
        // The list is the name label's grandparent, the RecyclerView whose children rows reads.
        RecyclerView list = (RecyclerView) shown(ranking, "Eva").getParent().getParent();
        assertEquals(List.of("Eva 30 min", "Fay 10 min"), rows(list));

        // A long press deletes a friend: she leaves the ranking.
        ((View) shown(ranking, "Eva").getParent()).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(await(() -> rows(list).equals(List.of("Fay 10 min"))));
        assertEquals(1, RestDataSource.INSTANCE.getSocialService().getFriendRankingList(null, "").execute().body()
                .getList().size());
    }

    @Test
    public void aWorkoutsUsersAreWhoTrainedOrJoinedItAndOneIsFollowedFromTheList() throws Exception {
        signIn("gus@people.example.com", "Gus");
        String gus = user().getUserId();
        // The first user trains the workout today while the second only joins it, so the list
        // should put the trainer ahead of the joiner.
        saveLog("{\"workoutId\":\"gentle-stretch\",\"doneDate\":\"" + LocalDate.now() + " 10:00:00\",\"duration\":15}");
        signIn("hal@people.example.com", "Hal");
        String hal = user().getUserId();
        RestDataSource.INSTANCE.getYogaService().joinSession("gentle-stretch").execute();

        // The detail's training users row (the server's count of them) lists who trained the workout (most
        // first), then who joined it.
        Activity detail = open("keepintl://workouts/gentle-stretch", SessionDetailActivity.class);
        // The expected row text is built from the server's own count, so the test does not fix how
        // many users it reports.
        int users = RestDataSource.INSTANCE.getYogaService().getSessionDynamic("gentle-stretch").execute().body()
                .getData().getTrainingUserCount();
        String training = detail.getString(R.string.workout_intro_training_users, users);
        assertTrue(await(() -> shown(detail, training) != null));
        click(shown(detail, training));
        Activity list = next(detail, ContainerActivity.class);
        // indexOf gives -1 for a missing name, so the order check also waits for the joiner to
        // appear: a trainer at 0 and an absent joiner at -1 fail, because 0 < -1 is false.
        assertTrue(await(() -> names(list).contains("Gus") && names(list).indexOf("Gus") < names(list).indexOf("Hal")));

        // Hal follows Gus from the list.
        View gusRow = (View) labels(list.getWindow().getDecorView()).get(names(list).indexOf("Gus")).getParent();
        click(gusRow.findViewById(R.id.actionButton));
        assertTrue(await(() -> followers(gus).equals(List.of(hal))));
        // After the follow, the row's button should show the following text.
        assertTrue(await(() -> shown(list, list.getString(R.string.following)) != null));
    }

    @Test
    public void aLikeIsANotificationThatOpensWhoLikedTheEntry() throws Exception {
        signIn("ivy@people.example.com", "Ivy");
        String ivy = user().getUserId();
        String ivyToken = user().getToken();
        // The first user posts an entry through the API; its id is taken from the first entry of
        // that user's timeline, the only one posted.
        EntryBody post = new EntryBody(null);
        post.setContent("Morning flow");
        RestDataSource.INSTANCE.getSocialService().postEntry(post).execute();
        String entry = RestDataSource.INSTANCE.getSocialService().profileTimeline(ivy, null, null).execute().body()
                .getData().getEntries().get(0).getId();
        signIn("jon@people.example.com", "Jon");
        // The second user likes the entry, and then the first user is put back in the same way as
        // in the follow test.
        RestDataSource.INSTANCE.getSocialService().socialEntityThumbUp(entry, Map.of()).execute();
        user().setToken(ivyToken);
        user().setUserId(ivy);
        user().save();

        Activity inbox = open("keepintl://notifications", ContainerActivity.class);
        assertTrue(await(() -> shown(inbox, "liked your post") != null));
        // Tapping the liker's name opens the likers list, which must hold that one name alone.
        click(shown(inbox, "Jon"));
        Activity likes = next(inbox, ContainerActivity.class);
        assertTrue(await(() -> names(likes).equals(List.of("Jon"))));
    }

    /** The names on a user list's shown rows, top to bottom. */
    private static List<String> names(Activity list) {
        // Keeps each label's first line as the name; for example, a label reading a name, a line
        // break and then more text yields just the name.
        return labels(list.getWindow().getDecorView()).stream().map(label -> label.getText().toString().split("\n")[0])
                .collect(Collectors.toList());
    }

    private static List<TextView> labels(View view) {
        List<TextView> labels = new ArrayList<>();
        // isShown skips labels that are hidden themselves or through an ancestor, so only visible
        // rows count. The walk is depth-first in child order.
        if (view.getId() == R.id.mainLabel && view.isShown()) labels.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) labels.addAll(labels(((ViewGroup) view).getChildAt(i)));
        }
        return labels;
    }

    /** The names and times of a ranking's rows. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A RecyclerView's children are only its laid-out rows, and a child without a name
            // view is skipped. Each row reads as its name, a space, then its duration text; for
            // example, a name and 30 min give the name followed by 30 min.
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) rows.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.durationLabel)).getText());
        }
        return rows;
    }

    private static String minutesToday(int minutes) {
        // Builds a log dated today, by the system default time zone, at 10:00; for example, 30
        // gives duration 30 and no secondDuration field.
        return "{\"workoutId\":\"sun-salutation\",\"doneDate\":\"" + LocalDate.now() + " 10:00:00\",\"duration\":" + minutes + "}";
    }

    private static int unread() {
        try {
            // Rethrown unchecked so it can be polled inside the await conditions.
            return RestDataSource.INSTANCE.getSocialService().getNotificationInfo().execute().body().getData().getUnread();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean redDotShown(View view) {
        // A view with the redDot id decides for itself, so its subtree is not searched, and only
        // its own visibility counts, not its ancestors'. Returns true at the first visible dot
        // found depth-first.
        if (view.getId() == R.id.redDot) return view.getVisibility() == View.VISIBLE;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (redDotShown(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static List<String> followers(String userId) {
        try {
            // Gives the follower ids in the order the server returns them.
            return RestDataSource.INSTANCE.getSocialService().getFollowers(userId, null).execute().body().getData()
                    .getUsers().stream().map(RelationUser::getUserId).collect(Collectors.toList());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static UserInfoDataProvider user() {
        // Shorthand for the shared stored-user provider that sign-in and the user restores write
        // to.
        return PreferenceManager.INSTANCE.getUserInfoDataProvider();
    }

    /** The screen a link opens, from the main screen. */
    private Activity open(String uri, Class<? extends Activity> expected) {
        // Each link gets a fresh main screen as its starting point, so one test can have several
        // main screens open.
        Activity main = open(MainActivity.class, null).get();
        SchemaRouter2.INSTANCE.openSchema(main, uri);
        return next(main, expected);
    }

    private Activity next(Activity from, Class<? extends Activity> expected) {
        // Idling first lets a posted start run; getNextStartedActivity then takes the oldest start
        // recorded on that activity, so each start is read only once.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started, this line throws a NullPointerException; a wrong screen fails
        // the assertion.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The started intent is passed on so the new activity receives the link's data and extras.
        return open((Class<Activity>) expected, intent).get();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs create through resume, and the controller is kept so the after-step can
        // destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }
}
