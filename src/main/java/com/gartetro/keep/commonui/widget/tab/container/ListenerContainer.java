package com.gartetro.keep.commonui.widget.tab.container;

import com.gartetro.keep.commonui.widget.tab.listener.OnPageSelectListener;

/**
 * A tab container that reports page selections to OnPageSelectListeners.
 */
public interface ListenerContainer {

    void addListener(OnPageSelectListener listener);
}
