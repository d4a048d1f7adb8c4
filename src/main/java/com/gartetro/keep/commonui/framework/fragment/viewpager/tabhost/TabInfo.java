/*
 * Holds one tab's fragment class, arguments and tab-strip look. The look is usually built once
 * with Builder, which has no id or class, and then passed as a template to the constructor of
 * TabDelegate, TabConfig or TabItem. Each of these receives the id, class and arguments directly.
 * Arguments can grow later through mergeArguments, and getEventList derives the red-dot events
 * from the dot type.
 */
package com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One tab of a pager: its id, the fragment class shown for it with its arguments, and what the
 * tab strip shows (title, icons, red-dot type).
 */
public class TabInfo {
    private String tabId;
    private Class<? extends Fragment> tabClass;
    private Bundle tabArguments;
    private String title;
    private int iconRes;
    private int selectedIconRes;
    private int dotType;

    /**
     * Id, class and arguments come from the parameters. Title, both icons and the dot type are
     * copied from the template. A null template leaves title null and the icons and dot type at 0.
     */
    protected TabInfo(String tabId, Class<? extends Fragment> tabClass, Bundle tabArguments, TabInfo info) {
        this.tabId = tabId;
        this.tabClass = tabClass;
        this.tabArguments = tabArguments;
        if (info != null) {
            this.title = info.title;
            this.iconRes = info.iconRes;
            this.selectedIconRes = info.selectedIconRes;
            this.dotType = info.dotType;
        }
    }

    public String getTabId() {
        return tabId;
    }

    public Class<? extends Fragment> getTabClass() {
        return tabClass;
    }

    public Bundle getTabArguments() {
        return tabArguments;
    }

    /**
     * Keys of the given bundle replace those already in the tab's arguments.
     */
    public void mergeArguments(Bundle arguments) {
        // A null bundle leaves the arguments untouched.
        if (arguments == null) {
            return;
        }
        // The bundle is created only when the first arguments arrive, so a tab built without
        // arguments still accepts a merge.
        if (tabArguments == null) {
            tabArguments = new Bundle();
        }
        // Existing keys are overwritten: {a=1} merged with {a=2, b=3} becomes {a=2, b=3}. The
        // bundle passed to the constructor is held, not copied, so the caller's bundle changes
        // too.
        tabArguments.putAll(arguments);
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getDotType() {
        return dotType;
    }

    /**
     * Red-dot event ids the tab listens to: its dot type, when it has one.
     */
    public List<Integer> getEventList() {
        // A dot type of 0 means the tab shows no red dot, so it subscribes to no events and gets
        // an immutable empty list.
        if (dotType == 0) {
            return Collections.emptyList();
        }
        // Any other dot type yields a mutable one-element list, for example 7 gives [7].
        List<Integer> events = new ArrayList<>();
        events.add(dotType);
        return events;
    }

    public static class Builder {
        /**
         * As with TabConfig.Builder, build() returns the one instance the setters write into.
         */
        private final TabInfo info = new TabInfo(null, null, null, null);

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            info.iconRes = iconRes;
            return this;
        }

        public Builder setSelectedIconRes(int selectedIconRes) {
            info.selectedIconRes = selectedIconRes;
            return this;
        }

        public Builder setDotType(int dotType) {
            info.dotType = dotType;
            return this;
        }

        public TabInfo build() {
            return info;
        }
    }
}
