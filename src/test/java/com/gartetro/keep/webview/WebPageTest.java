package com.gartetro.keep.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;
import com.gartetro.keep.activity.OutsideWebViewActivity;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web pages in the app's web view and the JS bridge calls a page makes. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void anOutsideLinkOpensInTheWebViewWhosePageSetsTheTitleAndClosesIt() {
        // The local server under another host name than the app's own web pages: an outside link.
        String page = LocalApiServer.start().getBaseUrl().replace("127.0.0.1", "localhost") + "pages/opening-hours";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, page);
        Activity web = next(home, OutsideWebViewActivity.class);
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // What the page's script sends through the bridge once it is ready, then its button.
        pageCalls(webView, "{\"handlerName\":\"setTitle\",\"data\":\"{\\\"title\\\":\\\"Opening hours\\\"}\"}");
        assertEquals("Opening hours",
                ((TextView) web.findViewById(R.id.titleBarWeb).findViewById(R.id.title)).getText().toString());
        pageCalls(webView, "{\"handlerName\":\"closeWebview\"}");
        assertTrue(web.isFinishing());
    }

    private static void pageCalls(WebView webView, String message) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://" + Uri.encode(message));
    }
}
