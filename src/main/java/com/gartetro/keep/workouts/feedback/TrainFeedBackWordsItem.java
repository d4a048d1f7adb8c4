/*
 * Turns each option of the control into a tappable answer under the title.
 */
package com.gartetro.keep.workouts.feedback;

import android.content.Context;
import android.widget.TextView;

import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;

/** A question answered by one of its words. */
public class TrainFeedBackWordsItem extends BaseFeedBackControlItem {

    public TrainFeedBackWordsItem(Context context) {
        super(context);
    }

    @Override
    protected void bindOptions(FeedbackControlEntity control) {
        // A control without options shows only its title.
        if (control.getOptions() == null) {
            return;
        }
        for (FeedbackControlEntity.Option option : control.getOptions()) {
            TextView view = optionView(option.getTitle());
            // The tap sends this option and no slider value.
            view.setOnClickListener(v -> select(option, null));
            addView(view);
        }
    }
}
