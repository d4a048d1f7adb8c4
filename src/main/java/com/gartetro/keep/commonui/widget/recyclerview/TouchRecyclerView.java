/*
 * RecyclerView that turns scroll-state changes, scroll deltas and raw touches into ScrollCallback
 * events. It reports fling and drag direction while moving, a stop with top and bottom edge checks
 * when idle, and a release at an edge after a single drag. The scroll listener and onTouchEvent
 * share the touching, moved, scrolling and dragCount flags. An idle state resets all of them, so
 * each gesture is counted from zero. The callback is optional and every event checks it for null.
 */
package com.gartetro.keep.commonui.widget.recyclerview;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchRecyclerView extends RecyclerView {

    /**
     * Set on ACTION_DOWN; it is cleared only when the scroll state goes idle.
     */
    private boolean touching = false;
    private boolean moved = false;
    private boolean scrolling = false;
    /**
     * Counts entries into the dragging state since the last idle state; onTouchEvent reports an
     * edge release only when it is exactly 1.
     */
    private int dragCount = 0;
    private ScrollCallback scrollCallback;

    public TouchRecyclerView(Context context) {
        super(context);

        setupScrollListener();
    }

    public TouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupScrollListener();
    }

    public TouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupScrollListener();
    }

    private void setupScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Settling needs no work here; fling direction is reported from onScrolled
                // instead.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragCount++;
                } else {

                    // Stop and edge callbacks fire only if the latest onScrolled saw non-zero dy,
                    // so a touch that never moved the list reports nothing. canScrollVertically(1)
                    // false means the end is reached, and (-1) false means the start.
                    if (scrolling && scrollCallback != null) {
                        // Scrolling stopped
                        scrollCallback.onScrollStopped();
                        if (!canScrollVertically(1))
                            // End
                            scrollCallback.onReachBottom();
                        if (!canScrollVertically(-1))
                            // Start
                            scrollCallback.onReachTop();
                    }

                    touching = false;
                    scrolling = false;
                    moved = false;
                    dragCount = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Overwritten on every scroll step, so it reflects only the latest delta; the idle
                // branch above reads it.
                scrolling = dy != 0;

                // Positive dy is reported as forward; zero dy falls into the backward branches.
                if (recyclerView.getScrollState() == SCROLL_STATE_SETTLING) {
                    // Scrolling
                    if (dy > 0) {
                        // Scrolling up
                        if (scrollCallback != null)
                            scrollCallback.onFlingForward();
                    } else {
                        // Scrolling down
                        if (scrollCallback != null)
                            scrollCallback.onFlingBackward();
                    }
                } else if (recyclerView.getScrollState() == SCROLL_STATE_DRAGGING) {
                    // Dragging
                    if (dy > 0) {
                        // Scrolling up
                        if (scrollCallback != null)
                            scrollCallback.onDragForward();
                    } else {
                        // Scrolling down
                        if (scrollCallback != null)
                            scrollCallback.onDragBackward();
                    }
                } else {
                    // Reached for scroll steps outside a drag or fling; a stop is reported only
                    // when no touch is in progress, and touching is already false inside.
                    if (!touching) {
                        touching = false;
                        if (scrollCallback != null) {
                            // Scrolling stopped
                            scrollCallback.onScrollStopped();
                            if (!canScrollVertically(1))
                                // End
                                scrollCallback.onReachBottom();
                            if (!canScrollVertically(-1))
                                // Start
                                scrollCallback.onReachTop();
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touching = true;

        if (event.getAction() == MotionEvent.ACTION_MOVE)
            moved = true;

        // An edge release needs a move during the touch and exactly one drag since the last idle
        // state. Down, moves and up in one drag at the bottom gives onTouchReleasedAtBottom; a
        // second drag before idle raises dragCount to 2 and suppresses it.
        if (event.getAction() == MotionEvent.ACTION_UP && moved) {
            if (dragCount == 1) {
                if (!canScrollVertically(1) && scrollCallback != null)
                    // Bottom is not scrollable and use touched
                    scrollCallback.onTouchReleasedAtBottom();

                if (!canScrollVertically(-1) && scrollCallback != null)
                    // Top is not scrollable and use touched
                    scrollCallback.onTouchReleasedAtTop();
            }
        }

        // The flags are updated first, then the event is still handled by RecyclerView as usual.
        return super.onTouchEvent(event);
    }
}
