/*
 * A vertical list picker that tracks the item at the vertical middle of the view and tells the
 * adapter and an optional listener when that item changes. On each scroll callback it takes either
 * the child under the center line or a position set through setTargetCenterPos, which is used only
 * once, then deselects the old holder and selects the new one. After the first layout the adapter
 * receives half the measured height. Only WheelPickerAdapter instances are accepted, which keeps
 * the adapter casts in both listeners valid.
 */
package com.gartetro.keep.commonui.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class WheelPickerRecyclerView extends RecyclerView {
    /**
     * Starts at 0, so position 0 counts as selected already, and a first scroll that lands on 0
     * makes no callbacks.
     */
    private int selectedPosition;
    private int targetCenterPos = -1; // 居中的 item position
    private OnCenterItemListener centerItemListener;
    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int centerPosition;
            if (targetCenterPos < 0) {
                // The probe is at x 0 and half the height; for example, a height of 301 probes y
                // 150.
                int centerY = getHeight() / 2;
                View centerView = findChildViewUnder(0.0F, centerY);
                centerPosition = centerView != null ? getChildAdapterPosition(centerView) : NO_POSITION;
            } else {
                centerPosition = targetCenterPos;
                // Reset right after it is read, so a target position overrides only one scroll
                // callback.
                targetCenterPos = -1;
            }

            WheelPickerAdapter adapter = (WheelPickerAdapter)getAdapter();
            // Nothing happens when the center position has not changed or no adapter is set.
            if (selectedPosition != centerPosition && adapter != null) {
                ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                if (vh != null && !(vh instanceof PlaceholderViewHolder)) {
                    adapter.onItemDeselected(vh, selectedPosition);
                }
                vh = recyclerView.findViewHolderForAdapterPosition(centerPosition);
                // If the new holder is null or a placeholder, selectedPosition keeps its old
                // value, so a later scroll tries again; the old holder has still been deselected
                // at that point.
                if (vh != null && !(vh instanceof PlaceholderViewHolder)) {
                    adapter.onItemSelected(vh, centerPosition);
                    if (centerItemListener != null) {
                        centerItemListener.onCenterItemChanged(centerPosition);
                    }
                    // Updated only after onItemSelected has run, so selectedPosition always names
                    // a position that received a select callback.
                    selectedPosition = centerPosition;
                }
            }
        }
    };

    public WheelPickerRecyclerView(Context context) {
        super(context);
        init();
    }

    public WheelPickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Position to treat as centered on the next scroll callback
    public void setTargetCenterPos(int pos) {
        targetCenterPos = pos;
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        addOnScrollListener(scrollListener);
        // Pass half of the measured height to the adapter once laid out
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Because the listener removes itself, only the first layout reports the value; an
                // adapter set later, or a change in height, never receives an update through this.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                WheelPickerAdapter adapter = (WheelPickerAdapter)getAdapter();
                if (adapter != null) {
                    // Adding 1 before halving rounds up, so a height of 301 gives 151 and a height
                    // of 300 gives 150.
                    adapter.setCenterPosition((getMeasuredHeight() + 1) / 2);
                }
            }
        });
    }

    /** Scrolls so that the item at pos sits at the vertical middle; the scroll callback then selects it. */
    public void scrollToCenterPos(int pos) {
        Adapter adapter = getAdapter();
        int itemHeight = adapter instanceof WheelAdapter ? ((WheelAdapter) adapter).getItemHeight() : 0;
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(pos, (getHeight() - itemHeight) / 2);
    }

    public void setCenterItemListenerListener(OnCenterItemListener centerItemListener) {
        this.centerItemListener = centerItemListener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter, including null, is ignored and the current adapter stays in place.
        if (!(adapter instanceof WheelPickerAdapter)) {
            return;
        }
        super.setAdapter(adapter);
    }

    public interface OnCenterItemListener {
        void onCenterItemChanged(int position);
    }

    static class PlaceholderViewHolder extends ViewHolder {
        protected PlaceholderViewHolder() {
            super(null);
        }
    }

    public abstract static class WheelPickerAdapter<M, T extends ViewHolder> extends Adapter<ViewHolder> {
        private int centerPosition;

        /**
         * Private, but the enclosing view can still call it because this class is nested; it
         * stores the half height sent from the first layout.
         */
        private void setCenterPosition(int centerPosition) {
            this.centerPosition = centerPosition;
            notifyDataSetChanged();
        }

        public abstract void onItemSelected(T holder, int position);
        public abstract void onItemDeselected(T holder, int position);
    }

    /**
     * A wheel of getCount() rows of getItemHeight() each, created and bound by the subclass.
     */
    public abstract static class WheelAdapter extends WheelPickerAdapter<Object, ViewHolder> {
        protected final Context context;

        public WheelAdapter(Context context) {
            this.context = context;
        }

        public abstract ViewHolder onCreateItemHolder(ViewGroup parent);

        public abstract void onBindItem(ViewHolder holder, int position);

        public abstract void onItemUnselected(ViewHolder holder, int position);

        public abstract int getItemHeight();

        public abstract int getCount();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = onCreateItemHolder(parent);
            holder.itemView.getLayoutParams().height = getItemHeight();
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return getCount();
        }

        @Override
        public void onItemDeselected(ViewHolder holder, int position) {
            onItemUnselected(holder, position);
        }
    }
}
