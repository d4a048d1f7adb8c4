package com.gartetro.keep.commonui.framework.pager.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list of models. The list handed to setData is kept as it is, so items
 * added to getData() later show after the next notify.
 */
public abstract class BaseRecyclerAdapter2<M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<M> data = new ArrayList<>();

    public List<M> getData() {
        return data;
    }

    public void setData(List<M> data) {
        this.data = data != null ? data : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public M getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
