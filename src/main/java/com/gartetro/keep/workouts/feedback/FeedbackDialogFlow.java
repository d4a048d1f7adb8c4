/*
 * Holds the controls it is given and, on start, passes that same list to the callback in one call.
 */
package com.gartetro.keep.workouts.feedback;

import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;

import java.util.List;

/**
 * Hands the controls to ask on, in the server's order.
 */
public class FeedbackDialogFlow {

    public interface Callback {
        void onControls(List<FeedbackControlEntity> list);
    }

    private final List<FeedbackControlEntity> list;
    private final Callback callback;

    public FeedbackDialogFlow(List<FeedbackControlEntity> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    /**
     * Can be called again; each call hands over the same list.
     */
    public void start() {
        callback.onControls(list);
    }
}
