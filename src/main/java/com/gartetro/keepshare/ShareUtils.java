package com.gartetro.keepshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
        intent.putExtra(Intent.EXTRA_TEXT, builder.url == null ? builder.description : builder.description + " " + builder.url);
        Intent chooser = Intent.createChooser(intent, builder.title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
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

        public Builder setLogParams(ShareLogParams logParams) {
            this.logParams = logParams;
            return this;
        }
    }
}
