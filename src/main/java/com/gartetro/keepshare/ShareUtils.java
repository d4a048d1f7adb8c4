/*
 * Builds an ACTION_SEND intent from a Builder, wraps it in the system chooser titled with the
 * builder's title, and starts it. Afterwards it reports a share event with the builder's log
 * parameters, if any were set. A text share carries the description followed by the url, and
 * setting a uri turns it into a picture share. The Builder only stores values and does not keep
 * the Activity it is given.
 */
package com.gartetro.keepshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gartetro.keep.intl.analytics.BranchEventTracker;

/**
 * Shares a title and a description as text through the system's share sheet and reports the share
 * with its log parameters.
 */
public class ShareUtils {

    public static void share(Context context, Builder builder) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, builder.title);
        // With description "Great run" and url "u" the text is "Great run u"; without a url only
        // the description is sent, even if it is null.
        intent.putExtra(Intent.EXTRA_TEXT, builder.url == null ? builder.description : builder.description + " " + builder.url);
        if (builder.uri != null) {
            // A picture share sends the file itself; Instagram's share goes to that app alone.
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, builder.uri);
            // Grants the receiving app read access to the content uri passed as the stream.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (builder.shareType == Type.TYPE_INSTAGRAM) {
                intent.setPackage("com.instagram.android");
            }
        }
        Intent chooser = Intent.createChooser(intent, builder.title);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // The event is tracked right after the chooser starts, whether or not the user then picks
        // a target.
        if (builder.logParams != null) {
            BranchEventTracker.INSTANCE.trackEvent(context, BranchEventTracker.INSTANCE.getShareEvent(),
                    builder.logParams.getParams());
        }
    }

    public static class Builder {
        private String title;
        private String description;
        private String url;
        private ShareLogParams logParams;
        private Uri uri;
        /**
         * Null unless set; it changes the intent only when a uri is set and the type is
         * TYPE_INSTAGRAM.
         */
        private Type shareType;

        public Builder(Activity activity) {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setShareType(Type shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setLogParams(ShareLogParams logParams) {
            this.logParams = logParams;
            return this;
        }
    }

    /**
     * Where a picture is shared to; the name goes into the share's log parameters.
     */
    public enum Type {
        TYPE_INSTAGRAM("instagram"),
        TYPE_OTHER("other");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
