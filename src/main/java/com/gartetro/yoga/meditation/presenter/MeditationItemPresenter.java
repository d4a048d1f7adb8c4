/*
 * Binds one course card in the meditation list. It loads the cover with a placeholder and sets the
 * title, the duration with a "min" suffix and the joined count. A tap on the card opens the detail
 * screen for that course's display id.
 */
package com.gartetro.yoga.meditation.presenter;

import android.view.View;

import com.gartetro.keep.commonui.framework.presenter.Presenter;
import com.gartetro.keep.commonui.image.options.ImageOptions;
import com.gartetro.keep.commonui.image.type.OfflineType;
import com.gartetro.keep.data.model.training.SlimCourseData;
import com.gartetro.yoga.R;
import com.gartetro.yoga.meditation.activity.MeditationDetailActivity;
import com.gartetro.yoga.meditation.widget.MeditationCardView;

public class MeditationItemPresenter extends Presenter<MeditationCardView, SlimCourseData> {
    public MeditationItemPresenter(MeditationCardView view) {
        super(view);
    }

    @Override
    public void bindData(SlimCourseData model) {
        ImageOptions options = new ImageOptions().setOfflineType(OfflineType.TRAIN)
                .setPlaceholder(R.drawable.placeholder292_292);
        view.getBgImageView().loadImage(model.getPicture(), options);
        view.getTitle().setText(model.getDisplayTitle());
        view.getDuration().setText(model.getDisplayDuration() + "min");
        // The joined text is set only for a positive count; otherwise the text view is
        // cleared.
        if (model.getPioneer() > 0) {
            // The count is turned into a string and filled into the localized join format.
            view.getJoinedTextView().setText(String.format(view.getContext().getString(R.string.intl_workout_join), "" + model.getPioneer()));
        } else {
            view.getJoinedTextView().setText("");
        }
        // The listener is set again on every bind, so a reused card always opens the course it
        // currently shows.
        view.setOnClickListener(v -> onItemClicked(model, v));
    }

    private void onItemClicked(SlimCourseData model, View v) {
        MeditationDetailActivity.start(view.getContext(), model.getDisplayId());
    }
}
