/*
 * View contract an entry detail screen offers its presenter: list access, scrolling, comment-input
 * control, finish-on-delete.
 */
package com.gartetro.social.timeline.callback;

import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView;

public interface IEntryDetailView {
    void finishWithDelete();

    PullRecyclerView getRecyclerView();

    void scrollToSavedPosition();

    void hideCommentInput();

    void resetCommentInput();

}
