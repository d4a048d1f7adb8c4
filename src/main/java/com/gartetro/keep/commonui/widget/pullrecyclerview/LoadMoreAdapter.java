/*
 * Presents the wrapped adapter's items at their own positions and, while a footer view is set, one
 * extra last position holding that view. Item type, holder creation and binding are delegated for
 * every position except the footer. The footer uses the reserved type Integer.MIN_VALUE and a bare
 * holder around the footer view. An observer on the wrapped adapter forwards its change
 * notifications with the position ranges unchanged, since the footer only ever follows the items.
 */
package com.gartetro.keep.commonui.widget.pullrecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list's adapter and adds an optional footer view after its last item. Changes of the
 * wrapped adapter are passed on.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This type is reserved for the footer; a wrapped adapter returning Integer.MIN_VALUE as its
     * own view type would be treated as the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter adapter;
    private View footerView;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are forwarded as a full refresh rather than as a move.
                notifyDataSetChanged();
            }
        });
    }

    public void addFooterView(View footer) {
        // Setting the same footer again changes nothing. Replacing one footer with another rebinds
        // the last slot, and adding the first footer inserts it. Position adapter.getItemCount()
        // is the slot right after the wrapped items.
        if (footerView == footer) {
            return;
        }
        boolean hadFooter = footerView != null;
        footerView = footer;
        if (hadFooter) {
            notifyItemChanged(adapter.getItemCount());
        } else {
            notifyItemInserted(adapter.getItemCount());
        }
    }

    public void removeFooterView() {
        if (footerView != null) {
            footerView = null;
            // The footer sat at position adapter.getItemCount(), which is the position reported as
            // removed.
            notifyItemRemoved(adapter.getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView != null && position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A footer still attached to an earlier holder is taken out of it first.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * The wrapped adapter is told too, so it can set up the layout manager (a grid's span sizes).
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are never bound, because their view arrives already built. The raw
        // wrapped adapter makes this call unchecked, hence the suppression above.
        if (getItemViewType(position) != TYPE_FOOTER) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
