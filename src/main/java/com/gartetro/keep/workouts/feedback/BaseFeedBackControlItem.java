/*
 * Builds one feedback question as a vertical, horizontally centered column. setData stores the
 * control, adds a title and lets the subclass add answer views through bindOptions. Those views
 * call select, which packs the control's id and title with the chosen option or slider value into
 * an upload entity. The entity then goes to the callback set by setFeedBackSelectCallBack.
 */
package com.gartetro.keep.workouts.feedback;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;
import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;

/**
 * A feedback question: its title, then the answers its kind offers; an answer goes to the
 * callback.
 */
public abstract class BaseFeedBackControlItem extends LinearLayout {

    protected FeedBackSelectCallBack callBack;
    protected FeedbackControlEntity control;

    public BaseFeedBackControlItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setFeedBackSelectCallBack(FeedBackSelectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Appends to whatever views are already present, so each call adds another title and set of
     * answers.
     */
    public void setData(FeedbackControlEntity control) {
        this.control = control;
        TextView title = new TextView(getContext());
        title.setText(control.getTitle());
        title.setTextSize(18);
        addView(title);
        bindOptions(control);
    }

    protected abstract void bindOptions(FeedbackControlEntity control);

    /**
     * Either argument may be null: word answers pass no slider value and the slider passes no
     * option, leaving the option fields unset and the slider location null.
     */
    protected void select(FeedbackControlEntity.Option option, Double sliderLocation) {
        FeedBackUploadEntity.FeedBackEntity entity = new FeedBackUploadEntity.FeedBackEntity();
        entity.setControlId(control.getId());
        entity.setQuestion(control.getTitle());
        if (option != null) {
            entity.setOptionId(option.getId());
            entity.setOptionTitle(option.getTitle());
            entity.setOptionPicUrl(option.getPicUrl());
        }
        entity.setSliderLocation(sliderLocation);
        // With no callback set, the answer is built and then dropped.
        if (callBack != null) {
            callBack.onFeedBackSelected(entity);
        }
    }

    /** A tappable answer. */
    protected TextView optionView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // The padding and the margin below are raw pixels, not density-scaled.
        view.setPadding(24, 16, 24, 16);
        view.setBackgroundColor(0xFF24C789);
        view.setTextColor(0xFFFFFFFF);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 12;
        view.setLayoutParams(params);
        return view;
    }
}
