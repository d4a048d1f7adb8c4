package com.gartetro.keep.commonui.widget.recyclerview;

/**
 * What a TouchRecyclerView tells of its scrolling and touches.
 */
public interface ScrollCallback {
    void onScrollStopped();

    void onReachBottom();

    void onReachTop();

    void onFlingForward();

    void onFlingBackward();

    void onDragForward();

    void onDragBackward();

    void onTouchReleasedAtBottom();

    void onTouchReleasedAtTop();
}
