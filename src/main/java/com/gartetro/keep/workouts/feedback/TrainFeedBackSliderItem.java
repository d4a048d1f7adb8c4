/*
 * Adds a slider and a confirm button under the title; only the button sends an answer.
 */
package com.gartetro.keep.workouts.feedback;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;
import com.gartetro.keep.featurebase.R;

/** A question answered on a slider (0 to 1), sent with its button. */
public class TrainFeedBackSliderItem extends BaseFeedBackControlItem {

    public TrainFeedBackSliderItem(Context context) {
        super(context);
    }

    @Override
    protected void bindOptions(FeedbackControlEntity control) {
        SeekBar seekBar = new SeekBar(getContext());
        // The range is 0 to 100, starting in the middle at 50.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView send = optionView(getContext().getString(R.string.intl_confirm));
        // Progress is scaled to a fraction and sent with no option: a thumb at 37 sends 0.37, and
        // an untouched one sends 0.5.
        send.setOnClickListener(v -> select(null, seekBar.getProgress() / 100.0));
        addView(send);
    }
}
