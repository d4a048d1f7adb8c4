/*
 * Scrolls a vertical LinearLayout of fixed-height TextViews: offset blank rows, one row per item,
 * then offset blank rows, inside a window exactly 2*offset+1 rows tall. With that layout, scroll
 * position y puts item round(y/itemHeight) in the middle row. While scrolling, rows are resized
 * and recoloured as the middle item changes. A touch release starts a polling runnable that waits
 * for the scroll to stop, snaps to the nearest row and reports it as a user selection, while
 * setSelectedItem scrolls after the next layout pass and reports with isUserTouch false.
 */
package com.gartetro.keep.commonui.widget.picker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: offset empty rows above and below the selected row, the
 * selected row drawn larger and in the selected colour between two lines. A scroll snaps to the
 * nearest row when it settles, and the listener hears each selection.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(boolean isUserTouch, int position, String item);
    }

    /**
     * Milliseconds between scroll-position checks while waiting for a fling to stop.
     */
    private static final int SETTLE_CHECK_DELAY = 50;

    private final LinearLayout container;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();

    private OnWheelViewListener listener;
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;
    private int selectedTextSize;
    private int normalTextSize;
    private int normalTextColor = 0xff666666;
    private int selectedTextColor = 0xff333333;
    private boolean lineVisible;
    /**
     * The scroll position seen at the previous settle check; it is reset to -1 once the wheel has
     * settled.
     */
    private int lastScrollY = -1;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            // If the wheel moved since the last check, the new position is stored and checked
            // again later. It counts as settled only when two checks 50 ms apart see the same
            // scrollY.
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY;
                postDelayed(this, SETTLE_CHECK_DELAY);
                return;
            }
            lastScrollY = -1;
            if (itemHeight == 0 || items.isEmpty()) {
                return;
            }
            // For example, itemHeight 132 and scrollY 200 give 1.52, which rounds to item 1, so
            // the wheel snaps to 132.
            int index = Math.round(scrollY / (float) itemHeight);
            index = Math.max(0, Math.min(index, items.size() - 1));
            smoothScrollTo(0, index * itemHeight);
            // This reports even when the index equals the current selection, so every release that
            // comes to rest notifies the listener.
            select(index, true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        float density = getResources().getDisplayMetrics().density;
        // The defaults of 44, 20 and 16 dp are converted to pixels here, because the text sizes
        // are later applied as raw pixel values.
        itemHeight = (int) (44 * density);
        selectedTextSize = (int) (20 * density);
        normalTextSize = (int) (16 * density);
        linePaint.setStrokeWidth(density);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * The height is in pixels. rebuild recreates every row at the new height, and onMeasure then
     * resizes the window to match.
     */
    public void setItemViewHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        rebuild();
    }

    /**
     * Both sizes are in pixels, since refreshItemViews applies them with COMPLEX_UNIT_PX.
     */
    public void setTextSize(int selectedTextSize, int normalTextSize) {
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
        refreshItemViews();
    }

    public void setTextColor(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
        refreshItemViews();
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        rebuild();
    }

    /**
     * Replaces the items and selects the first one without telling the listener.
     */
    public void setItems(List<String> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        selectedIndex = 0;
        rebuild();
        // Scroll 0 centres the first item, because the offset blank rows fill the window above it.
        scrollTo(0, 0);
    }

    public void setItemsWithDefault(List<String> newItems, String defaultItem) {
        setItems(newItems);
        setSelectedItem(defaultItem);
    }

    /**
     * Selects the item equal to the given one; an item not in the list leaves the selection as it
     * is.
     */
    public void setSelectedItem(String item) {
        final int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        selectedIndex = index;
        refreshItemViews();
        // Posted so the scroll runs once the rebuilt rows have been laid out and the content has
        // its full height.
        post(() -> {
            scrollTo(0, index * itemHeight);
            notifySelected(false);
        });
    }

    private void select(int index, boolean fromUser) {
        selectedIndex = index;
        refreshItemViews();
        notifySelected(fromUser);
    }

    private void notifySelected(boolean fromUser) {
        // The bound check covers an empty list, where selectedIndex stays 0 and nothing is
        // reported.
        if (listener != null && selectedIndex < items.size()) {
            listener.onSelected(fromUser, selectedIndex, items.get(selectedIndex));
        }
    }

    private void rebuild() {
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        for (String item : items) {
            container.addView(createItemView(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        refreshItemViews();
        requestLayout();
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setText(text);
        return textView;
    }

    private void refreshItemViews() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView textView = (TextView) container.getChildAt(i);
            // Child i shows item i - offset, so with offset 1 the selected item 0 is child 1.
            // Blank rows never match, because their i - offset falls outside the item range.
            boolean selected = i - offset == selectedIndex;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : normalTextSize);
            textView.setTextColor(selected ? selectedTextColor : normalTextColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 2*offset+1 rows whatever the parent offers: offset 1
        // with 44 dp rows makes a 132 dp window.
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0 && !items.isEmpty()) {
            // This highlights the row nearest the middle during scrolling but does not notify;
            // notification waits for the settle check.
            int index = Math.max(0, Math.min(Math.round(t / (float) itemHeight), items.size() - 1));
            if (index != selectedIndex) {
                selectedIndex = index;
                refreshItemViews();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each release restarts the settle check, dropping any check still pending from an earlier
        // release.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settleCheck);
            lastScrollY = getScrollY();
            postDelayed(settleCheck, SETTLE_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineVisible) {
            // Canvas coordinates include the scroll, so scrollY is added to keep the two lines
            // fixed around the middle row, offset rows below the top.
            float top = getScrollY() + itemHeight * offset;
            float bottom = top + itemHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }
}
