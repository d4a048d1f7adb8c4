package com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One tab of a tab host: its id, display settings, fragment class and arguments.
 */
public class TabItem extends TabConfig {

    public TabItem(String tabId, TabInfo config, Class<? extends Fragment> tabClass, Bundle tabArguments) {
        super(tabId, tabClass, tabArguments, config);
    }
}
