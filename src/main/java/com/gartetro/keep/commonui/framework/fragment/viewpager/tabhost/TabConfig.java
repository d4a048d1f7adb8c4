/*
 * Extends TabInfo with the tab's index among the host's tab types. The position is set through the
 * Builder, or copied from another TabConfig passed as the template.
 */
package com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A tab's display settings and its position in the host's list of tab types.
 */
public class TabConfig extends TabInfo {
    private int position;

    protected TabConfig(String tabId, Class<? extends Fragment> tabClass, Bundle tabArguments, TabInfo config) {
        super(tabId, tabClass, tabArguments, config);
        // The position is copied only when the template is itself a TabConfig; a plain TabInfo
        // template leaves it at 0.
        if (config instanceof TabConfig) {
            this.position = ((TabConfig) config).position;
        }
    }

    public int getPosition() {
        return position;
    }

    public static class Builder {
        /**
         * The builder holds a single instance and build() returns that same object, so a
         * setPosition call made after build() still changes the config already handed out.
         */
        private final TabConfig config = new TabConfig(null, null, null, null);

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public TabConfig build() {
            return config;
        }
    }
}
