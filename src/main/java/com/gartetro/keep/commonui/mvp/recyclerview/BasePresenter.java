package com.gartetro.keep.commonui.mvp.recyclerview;

import java.util.List;

/**
 * Shows one item's model in its view; bind runs each time the row is bound to a model, and model
 * holds the one bound last.
 */
public abstract class BasePresenter<M extends BaseModel, V extends ItemViewHolder> {
    protected final V itemView;
    protected M model;

    public BasePresenter(V itemView) {
        this.itemView = itemView;
    }

    public void bind(M model, int position, List<Object> payloads) {
        this.model = model;
    }
}
