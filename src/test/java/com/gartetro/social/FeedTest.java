/*
 * Exercises the feed of the main screen against the local API server, mixing screen steps with
 * direct calls to the social service. Those calls act as whichever user is stored at the time.
 * Tests switch users either with signIn, which registers a new account and stores its token, or
 * with actAs, which restores a saved token and id; every later server call, including the
 * firstEntry and likedByMe checks, speaks for that user. Activities are built through open, which
 * keeps their controllers so that the @After step can destroy them before it clears the stored
 * user.
 */
package com.gartetro.social;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.errorDialog;
import static com.gartetro.start.AppSteps.find;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.http.UrlConfig;
import com.gartetro.keep.data.model.social.EntryBody;
import com.gartetro.keep.data.model.social.EntryData;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.data.preference.store.UserInfoDataProvider;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.social.timeline.article.ArticleDetailActivity;
import com.gartetro.social.timeline.gallery.GalleryActivity;
import com.gartetro.yoga.R;
import com.gartetro.yoga.main.MainActivity;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The feed: posting, the follow feed, likes, comments and articles, through the local API server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class FeedTest {

    /**
     * Controllers of the activities built by open during one test, in build order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void signedOut() {
        // Ends the lifecycle of each activity built in this test before the stored user is cleared
        // for the next one.
        opened.forEach(ActivityController::destroy);
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aPostShowsAtTheTopOfTheAuthorsAndAFollowersFeed() throws Exception {
        signIn("ann@feed.example.com", "Ann");
        String ann = user().getUserId();
        ActivityController<MainActivity> main = feed();
        // Ann has just registered and follows nobody, so the feed shows its empty title before
        // anything is posted.
        assertTrue(await(() -> shown(main.get(), main.get().getString(R.string.feed_follow_empty_title)) != null));

        // The feed's post button opens the post screen; posting returns to the feed, which reloads.
        click(main.get().findViewById(R.id.right_button));
        // The post screen's intent is read from the main screen's shadow and built through open,
        // so it is destroyed with the rest.
        Activity post = open(ContainerActivity.class, shadowOf(main.get()).getNextStartedActivity()).get();
        ((EditText) post.findViewById(R.id.input)).setText("Morning flow done");
        click(post.findViewById(R.id.submitButton));
        // await keeps the looper and the server running until the submit has been handled and the
        // post screen finishes.
        assertTrue(await(post::isFinishing));
        // The post screen was on top, so the feed opens in a new main screen.
        Activity feed = open(MainActivity.class, shadowOf(post).getNextStartedActivity()).get();
        assertTrue(await(() -> shown(feed, "Morning flow done") != null));
        // The toast is read right after the feed shows the text, while the success message is
        // still the latest toast.
        assertEquals(feed.getString(R.string.entry_publish_success), ShadowToast.getTextOfLatestToast());

        // A follower sees it at the top of their feed.
        signIn("bo@feed.example.com", "Bo");
        // Bo is now the stored user, so this call makes Bo follow Ann directly through the social
        // service.
        RestDataSource.INSTANCE.getSocialService().follow(Map.of("userId", ann)).execute();
        post("Bo's first post");
        post("Bo's second post");
        Activity bo = feed().get();
        assertTrue(await(() -> shown(bo, "Morning flow done") != null));
        // Bo's two posts are newer than Ann's, and the test expects the following timeline (null
        // cursor, 12 entries) to start with Bo's second post, ahead of Ann's.
        EntryData top = RestDataSource.INSTANCE.getSocialService().getFollowingTimeline(null, 12).execute()
                .body().getData().getEntries().get(0);
        assertEquals("Bo's second post", top.getText());
    }

    @Test
    public void aFollowerLikesAndCommentsAndTheAuthorSeesBoth() throws Exception {
        signIn("cy@feed.example.com", "Cy");
        String cy = user().getUserId();
        // Cy's token and id are kept so the test can act as Cy again after signIn replaces them
        // with Di's.
        String cyToken = user().getToken();
        post("Sunset stretch");
        signIn("di@feed.example.com", "Di");
        String diToken = user().getToken();
        String diId = user().getUserId();
        RestDataSource.INSTANCE.getSocialService().follow(Map.of("userId", cy)).execute();

        Activity di = feed().get();
        assertTrue(await(() -> shown(di, "Sunset stretch") != null));
        // Di has no posts and follows only Cy, so the top entry, and firstEntry, is Cy's post.
        // After the tap it must read as liked with a count of 1.
        click(di.findViewById(R.id.iconLike));
        assertTrue(await(() -> firstEntry().getLiked() && firstEntry().getLikesCount() == 1));

        // The comments screen lists, posts and deletes one's own comments.
        Activity comments = openComments(di);
        ((EditText) comments.findViewById(R.id.input)).setText("Lovely");
        click(comments.findViewById(R.id.sendImage));
        assertTrue(await(() -> find(comments.findViewById(R.id.recyclerView), "Lovely") != null));
        // An empty input after sending shows the comment went through and the field was reset.
        assertEquals("", ((EditText) comments.findViewById(R.id.input)).getText().toString());
        assertEquals(1, firstEntry().getCommentsCount());

        // The author sees the like and the comment, and may not delete the comment.
        actAs(cyToken, cy);
        Activity cyFeed = feed().get();
        assertTrue(await(() -> shown(cyFeed, "Sunset stretch") != null));
        // The like icon's text is the like count, and the comments line shows each comment as the
        // commenter's first name, a colon and the text.
        assertEquals("1", ((TextView) cyFeed.findViewById(R.id.iconLike)).getText().toString());
        assertEquals("Di: Lovely", ((TextView) cyFeed.findViewById(R.id.commentsContent)).getText().toString());
        Activity cyComments = openComments(cyFeed);
        assertTrue(await(() -> shown(cyComments, "Lovely") != null));
        // On the author's view of someone else's comment, no delete text is shown.
        assertNull(shown(cyComments, cyComments.getString(R.string.comment_delete)));

        // Back as Di, the comment's writer, the delete text appears; using it must bring the
        // entry's comment count back to 0.
        actAs(diToken, diId);
        Activity again = openComments(feed().get());
        assertTrue(await(() -> shown(again, "Lovely") != null));
        click(shown(again, again.getString(R.string.comment_delete)));
        assertTrue(await(() -> shown(again, "Lovely") == null));
        assertEquals(0, firstEntry().getCommentsCount());
    }

    @Test
    public void afterAPostTheRandomClapLikesTheEntriesOfTheOthersItNames() throws Exception {
        signIn("gus@feed.example.com", "Gus");
        post("Gus's balance");
        signIn("hal@feed.example.com", "Hal");
        ActivityController<MainActivity> main = feed();
        click(main.get().findViewById(R.id.right_button));
        Activity post = open(ContainerActivity.class, shadowOf(main.get()).getNextStartedActivity()).get();
        ((EditText) post.findViewById(R.id.input)).setText("Hal's first post");
        click(post.findViewById(R.id.submitButton));
        assertTrue(await(post::isFinishing));
        open(MainActivity.class, shadowOf(post).getNextStartedActivity());

        // The feed offers to clap for a few others' entries, by their authors' names.
        assertTrue(await(() -> errorDialog() != null));
        Dialog clap = errorDialog();
        String[] names = ((TextView) clap.findViewById(R.id.text_content)).getText().toString().split(", ");
        // The check passes when Gus, the other poster in this test, is named or when exactly three
        // names are given.
        assertTrue(List.of(names).contains("Gus") || names.length == 3);
        // The main action likes the named entries; the wait ends when the number of liked entries
        // on the picks timeline equals the number of names.
        click(clap.findViewById(R.id.buttonMainAction));
        assertTrue(await(() -> likedByMe() == names.length));
    }

    /** How many entries the signed-in user likes, of all the server has. */
    private static long likedByMe() {
        try {
            return RestDataSource.INSTANCE.getSocialService().getPicksTimeline(null, 1000).execute().body().getData()
                    .getEntries().stream().filter(EntryData::getLiked).count();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static UserInfoDataProvider user() {
        return PreferenceManager.INSTANCE.getUserInfoDataProvider();
    }

    @Test
    public void anEntrysPicturesShowInAPagerThatOpensTheGallery() throws Exception {
        signIn("flo@feed.example.com", "Flo");
        // The picture URLs sit under the API's media/ path, and post sends them as the entry's
        // pictures.
        String media = UrlConfig.INSTANCE.getApiUrl() + "media/";
        post("Three views", media + "a.png", media + "b.png", media + "c.png");
        Activity feed = feed().get();
        assertTrue(await(() -> shown(feed, "Three views") != null));
        ViewPager pager = feed.findViewById(R.id.viewPagerFixed);
        // The pager has one page for each picture, so three pictures give three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Clicking the first page's image starts the gallery, whose image_path_list extra must
        // carry all three paths.
        click(pager.findViewById(R.id.imageView));
        Intent gallery = shadowOf(feed).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getStringArrayListExtra("image_path_list").size());
    }

    @Test
    public void anArticleShowsTheEntrysPageFromTheLocalServer() throws Exception {
        signIn("eve@feed.example.com", "Eve");
        post("Breathing basics");
        // Eve follows nobody, so the top of her following timeline is her own post, whose id the
        // article route takes.
        String id = firstEntry().getId();
        // A main screen built with no intent gives openArticle an activity to start from.
        Activity main = open(MainActivity.class, null).get();
        SchemaRouter.INSTANCE.openArticle(main, id);
        Activity article = open(ArticleDetailActivity.class, shadowOf(main).getNextStartedActivity()).get();
        String url = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web view must load the show URL followed by "article?id=" and the entry id.
        assertEquals(UrlConfig.INSTANCE.getShowUrl() + "article?id=" + id, url);
        // The page is fetched directly over HTTP to check that the server writes the entry's text
        // into it.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Breathing basics"));
        }
    }

    /** The app acts for another signed-in user from now on. */
    private static void actAs(String token, String userId) {
        // After save, later server calls act for this token and id. The first name and login type
        // stay as the last signIn left them.
        user().setToken(token);
        user().setUserId(userId);
        user().save();
    }

    private static void post(String text, String... pictures) throws Exception {
        EntryBody body = new EntryBody(null);
        body.setContent(text);
        // With no picture arguments the varargs array is empty, so the entry is posted with an
        // empty picture list.
        body.setPictures(List.of(pictures));
        // A non-success status from the server fails the test at once.
        assertTrue(RestDataSource.INSTANCE.getSocialService().postEntry(body).execute().isSuccessful());
    }

    /**
     * The newest entry of the stored user's following timeline, read with a page size of 12. An
     * empty timeline makes get(0) throw, and that error is rethrown as IllegalStateException like
     * any other.
     */
    private static EntryData firstEntry() {
        try {
            return RestDataSource.INSTANCE.getSocialService().getFollowingTimeline(null, 12).execute()
                    .body().getData().getEntries().get(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first entry's comments screen, opened from its action row. */
    private Activity openComments(Activity feed) {
        // The action row exists only once the feed has loaded, so the comments view is awaited
        // before the click.
        assertTrue(await(() -> feed.findViewById(R.id.comments) != null));
        click(feed.findViewById(R.id.comments));
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertNotNull(started);
        Activity comments = open(ContainerActivity.class, started).get();
        // The comments screen must have been started and must not finish itself while it is being
        // created.
        assertFalse(comments.isFinishing());
        return comments;
    }

    /** The main screen on its feed tab. */
    private ActivityController<MainActivity> feed() {
        // The main screen is built without an intent, then the "Feed" text is tapped to switch
        // tabs. The controller is returned so callers can reach the shadow of main.get().
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        click(shown(main.get(), "Feed"));
        return main;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible. Every controller is
        // recorded so the @After step can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }
}
