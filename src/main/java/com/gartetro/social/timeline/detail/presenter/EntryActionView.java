package com.gartetro.social.timeline.detail.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The like, comment, add-comment and share controls of an entry, bound by EntryActionPresenter.
 */
public interface EntryActionView {
    TextView getLikesButton();

    TextView getCommentsButton();

    View getAddCommentsButton();

    View getShareButton();

    Context getContext();
}
