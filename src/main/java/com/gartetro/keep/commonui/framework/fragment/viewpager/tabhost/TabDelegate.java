package com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A tab built from its id, the strip's TabInfo, the fragment class and that fragment's arguments.
 */
public class TabDelegate extends TabInfo {

    public TabDelegate(String tabId, TabInfo info, Class<? extends Fragment> tabClass, Bundle arguments) {
        super(tabId, tabClass, arguments, info);
    }
}
