/*
 * Robolectric tests of the feedback web page the app opens. The URL the WebView was last given is
 * read from its shadow and then fetched directly with HttpURLConnection. read asserts the status
 * and returns the body, and post sends form data as a browser form would. This lets one test post
 * a request, post an empty one, and read the page again to count the listed items. The teardown
 * clears the signed-in user.
 */
package com.gartetro.keep.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.setting.activity.FeedbackActivity;
import com.gartetro.keep.utils.FeedbackUtils;
import com.gartetro.yoga.R;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The server's feedback page that "Email us" opens: a user's sent request is kept and listed, an empty one refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aSentRequestIsListedOnTheUsersPageAndAnEmptyOneIsRefused() throws Exception {
        signIn("ivy@feedback.example.com", "Ivy");
        // A last name is set so the page can be checked for the first and last name shown
        // together.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setLastName("Ray");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackUtils.INSTANCE.openFeedback(home);
        Activity feedback = next(home, FeedbackActivity.class);
        // The URL the WebView was asked to load is taken from its shadow and fetched over HTTP
        // below.
        String page = shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl();

        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        String shown = read(get, 200);
        // The body is passed as the failure message so a mismatch shows the whole page.
        assertTrue(shown, shown.contains("Ivy Ray") && shown.contains("<form method=\"post\""));

        // Form text is URL-encoded: each '+' decodes to a space, so the request comes back as one
        // list item with spaces.
        assertTrue(read(post(page, "text=My+video+stops+halfway"), 200).contains("<li>My video stops halfway</li>"));
        // "text=+" decodes to a single space, which the page refuses with status 400 and an error
        // message.
        String refused = read(post(page, "text=+"), 400);
        assertTrue(refused, refused.contains("Please write your request"));
        String again = read((HttpURLConnection) new URL(page).openConnection(), 200);
        // Splitting on "<li>" gives one more piece than there are items. A page with one item
        // splits into 2 pieces, so this expects exactly 1 item after the refused post.
        assertEquals(again, 1, again.split("<li>").length - 1);
        // Swapping the last name in the URL loads another user's page, which must list nothing, so
        // requests are kept apart per user.
        assertFalse(read((HttpURLConnection) new URL(page.replace("Ray", "Roe")).openConnection(), 200).contains("<li>"));
    }

    @Test
    public void openedWithoutAnAddressItShowsTheFeedbackPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Started with a null address; the page must still load and show its form.
        FeedbackActivity.Companion.start(home, null);
        Activity feedback = next(home, FeedbackActivity.class);
        String page = shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(read((HttpURLConnection) new URL(page).openConnection(), 200).contains("<form method=\"post\""));
    }

    /** The page's form sent as a browser sends it. */
    private static HttpURLConnection post(String page, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setRequestMethod("POST");
        // doOutput allows a request body. The form is written and the stream closed before read
        // asks for the status, which sends the request.
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return post;
    }

    private static String read(HttpURLConnection connection, int status) throws Exception {
        assertEquals(status, connection.getResponseCode());
        // For status 400 and above HttpURLConnection throws on getInputStream, so the error stream
        // is read instead.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
