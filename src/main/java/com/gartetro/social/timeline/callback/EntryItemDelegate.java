package com.gartetro.social.timeline.callback;

/**
 * A feed row's presenter that reports the actions taken on its entry to the list's callback.
 */
public interface EntryItemDelegate {
    void setCallback(OnEntryActionCallback callback);
}
