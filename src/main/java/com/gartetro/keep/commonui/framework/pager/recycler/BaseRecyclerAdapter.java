/*
 * Builds RecyclerView rows from a view provider and a presenter created together for each view
 * type, and keeps the presenter on the holder so every bind reuses it. onBindViewHolder hands the
 * holder to bindViewHolder, which looks up the model and calls bindPresenter. bindPresenter
 * releases the presenter's previous state and then binds the new item.
 */
package com.gartetro.keep.commonui.framework.pager.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.keep.commonui.framework.presenter.Presenter;
import com.gartetro.keep.commonui.framework.presenter.ViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list of models. The list handed to setData is kept as it is, so items
 * added to getData() later show after the next notify.
 * Only PresenterViewHolder instances are created here, so the cast in onBindViewHolder holds
 * unless onCreateViewHolder is overridden.
 */
@Deprecated
public abstract class BaseRecyclerAdapter<M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<M> data = new ArrayList<>();

    public List<M> getData() {
        return data;
    }

    public void setData(List<M> data) {
        // A null list is replaced by a new empty one, so getItemCount never dereferences null.
        this.data = data != null ? data : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public M getItem(int position) {
        // There is no bounds check, so a position outside 0 to size minus 1 throws from List.get.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPresenterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PresenterViewHolder) holder, position);
    }

    public PresenterViewHolder createPresenterViewHolder(ViewGroup parent, int viewType) {
        ViewProvider viewProvider = createView(parent, viewType);
        Presenter presenter = createPresenter(viewProvider.getView(), viewType);
        return new PresenterViewHolder(viewProvider.getView(), presenter);
    }

    public void bindViewHolder(PresenterViewHolder holder, int position) {
        // With a null presenter the row stays unbound and keeps whatever it showed before.
        if (holder.presenter == null) {
            return;
        }
        bindPresenter(holder.presenter, getItem(position));
    }

    protected void bindPresenter(Presenter presenter, M item) {
        // release runs on every bind, including the first, so a presenter must cope with being
        // released before any data was bound.
        presenter.release();
        presenter.bindData(item);
    }

    protected abstract Presenter createPresenter(View view, int viewType);

    protected abstract ViewProvider createView(ViewGroup parent, int viewType);

    public static final class PresenterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null when createPresenter returned null for this view type.
         */
        public final Presenter presenter;

        public PresenterViewHolder(View view, Presenter presenter) {
            super(view);
            this.presenter = presenter;
        }
    }
}
