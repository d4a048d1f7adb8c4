package com.gartetro.keep.commonui.framework.fragment.viewpager.utils;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Packs and reads the arguments that make a pager fragment open on a given tab: the tab id, an
 * option string and the parameters handed to that tab. A sub tab id becomes the tab id of the
 * parameters, so a pager inside the tab opens on it in turn.
 */
public final class PagerJumpUtils {
    private static final String KEY_TAB_ID = "jump_tab_id";
    private static final String KEY_CONFIG = "jump_config";
    private static final String KEY_PARAMS = "jump_params";

    private PagerJumpUtils() {
    }

    public static Bundle buildJumpBundle(Bundle params, String config, String tabId, String subTabId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAB_ID, tabId);
        bundle.putString(KEY_CONFIG, config);
        Bundle tabParams = params != null ? new Bundle(params) : new Bundle();
        if (!TextUtils.isEmpty(subTabId)) {
            tabParams.putString(KEY_TAB_ID, subTabId);
        }
        bundle.putBundle(KEY_PARAMS, tabParams);
        return bundle;
    }

    /**
     * Returns null when the arguments name no tab.
     */
    public static JumpIndexModel parseJumpIndex(Bundle arguments) {
        if (arguments == null || TextUtils.isEmpty(arguments.getString(KEY_TAB_ID))) {
            return null;
        }
        return new JumpIndexModel(arguments.getString(KEY_TAB_ID), arguments.getString(KEY_CONFIG),
                arguments.getBundle(KEY_PARAMS));
    }

    public static Bundle toBundle(JumpIndexModel model) {
        return model.getParams() != null ? new Bundle(model.getParams()) : null;
    }

    public static class JumpIndexModel {
        private final String tabId;
        private final String config;
        private final Bundle params;

        public JumpIndexModel(String tabId, String config, Bundle params) {
            this.tabId = tabId;
            this.config = config;
            this.params = params;
        }

        public String getTabId() {
            return tabId;
        }

        public String getConfig() {
            return config;
        }

        public Bundle getParams() {
            return params;
        }
    }
}
