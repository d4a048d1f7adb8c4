/*
 * Binds a like-count row: it sets the row's text in bold, fills a resource template with the
 * entry's like count, and opens that entry's like list through `SchemaRouter` when the row is
 * tapped.
 */
package com.gartetro.social.timeline.mvp.presenter;

import android.view.View;

import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.social.R;
import com.gartetro.social.timeline.mvp.model.DetailLikeCountModel;
import com.gartetro.social.timeline.mvp.view.DetailLikeCountView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DetailLikeCountPresenter extends BasePresenter<DetailLikeCountModel, DetailLikeCountView> {

    public DetailLikeCountPresenter(@NotNull DetailLikeCountView view) {
        super(view);
    }

    @Override
    public void bind(@NotNull DetailLikeCountModel model, int i, @Nullable List<Object> list) {
        super.bind(model, i, list);
        getView().likeCountText.getPaint().setFakeBoldText(true);
        // The count is joined onto an empty string so it reaches `String.format` as text, e.g. 12
        // becomes "12".
        String countText = String.format(getView().getContext().getString(R.string.likes_count), "" + model.getLikesCount());
        getView().likeCountText.setText(countText);
        // The listener is replaced on every bind, so a recycled row opens the list for the entry
        // currently bound to it.
        getView().setOnClickListener(v -> onLikeCountClick(model, v));
    }

    private void onLikeCountClick(DetailLikeCountModel model, View v) {
        SchemaRouter.INSTANCE.openEntryLikeList(getView().getContext(), model.getEntryId());
    }
}
