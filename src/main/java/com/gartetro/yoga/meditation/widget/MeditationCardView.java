/*
 * A card view for one meditation list item that serves as its own ViewProvider. inflate builds it
 * from the item layout under a parent, and the getters find the title, duration, cover image and
 * joined text inside it.
 */
package com.gartetro.yoga.meditation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.gartetro.keep.common.utils.ViewUtils;
import com.gartetro.keep.commonui.framework.presenter.ViewProvider;
import com.gartetro.keep.commonui.image.view.KeepImageView;
import com.gartetro.yoga.R;

public class MeditationCardView extends CardView implements ViewProvider {

    public MeditationCardView(Context context) {
        super(context);
    }

    public MeditationCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeditationCardView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static MeditationCardView inflate(ViewGroup parent) {
        return ViewUtils.newInstance(parent, R.layout.view_meditation_card_item);
    }

    /**
     * Looks the child up on every call rather than caching it, as each getter here does;
     * findViewById returns null if the id is absent from the inflated layout.
     */
    public TextView getTitle() {
        return getView().findViewById(R.id.meditationTitle);
    }

    public TextView getDuration() {
        return getView().findViewById(R.id.meditationDuration);
    }

    public KeepImageView getBgImageView() {
        return getView().findViewById(R.id.imgMeditationItemCover);
    }

    public TextView getJoinedTextView() {
        return getView().findViewById(R.id.joined);
    }


    @Override
    public View getView() {
        return this;
    }
}
