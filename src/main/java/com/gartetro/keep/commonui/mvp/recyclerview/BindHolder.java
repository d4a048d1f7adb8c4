package com.gartetro.keep.commonui.mvp.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row a BaseAdapter binds: the view of the item's view holder and the presenter that shows its
 * model.
 */
public class BindHolder<M extends BaseModel, V extends ItemViewHolder> extends RecyclerView.ViewHolder {
    public final BasePresenter<M, V> presenter;

    public BindHolder(V itemViewHolder, BasePresenter<M, V> presenter) {
        super(itemViewHolder.getView());
        this.presenter = presenter;
    }
}
