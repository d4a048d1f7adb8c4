/*
 * Turns AppBarLayout offset callbacks into three states: EXPANDED at offset 0, COLLAPSED once the
 * offset's magnitude reaches the total scroll range, IDLE in between. onStateChanged fires only
 * when the state changes, and onPercentChanged fires on every callback.
 */
package com.gartetro.keep.commonui.utils;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as IDLE, so a first callback in the middle range reports no change, while one at
     * offset 0 reports EXPANDED.
     */
    private State state = State.IDLE;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public abstract void onPercentChanged(float offset);

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (this.state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            this.state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (this.state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            this.state = State.COLLAPSED;
        } else {
            if (this.state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            this.state = State.IDLE;
        }
        // Receives the raw vertical offset, not scaled to the scroll range.
        onPercentChanged((float) verticalOffset);
    }
}
