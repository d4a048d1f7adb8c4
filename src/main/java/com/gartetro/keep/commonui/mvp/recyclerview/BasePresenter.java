package com.gartetro.keep.commonui.mvp.recyclerview;

import android.view.View;

import java.util.List;

/**
 * Shows one item's model in its view; onViewCreated runs once when the row is made, bind each time
 * the row is bound to a model (model holds the one bound last), unbind when the row is recycled.
 */
public abstract class BasePresenter<M extends BaseModel, V extends ItemViewHolder> {
    protected final V itemView;
    protected M model;

    public BasePresenter(V itemView) {
        this.itemView = itemView;
    }

    public void onViewCreated(BindHolder<? super M, V> holder, View view) {
    }

    public void bind(M model, int position, List<Object> payloads) {
        this.model = model;
    }

    public void unbind() {
    }
}
