package com.gartetro.keep.data.preference.store;

import android.content.Context;

import com.gartetro.keep.data.preference.BasePreference;
import com.gartetro.keep.data.preference.item.PrefixedPreference;

/**
 * State of the in-app activity tips; emptied on logout.
 */
public class ActivityDataProvider extends BasePreference {

    /**
     * Activity ids whose tip was shown, each stored as a flag under "show_activity_tips_" + id.
     */
    private PrefixedPreference showActivityTips;

    public ActivityDataProvider(Context context) {
        preferences = context.getSharedPreferences("activity_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    public PrefixedPreference getShowActivityTips() {
        return showActivityTips;
    }

    public void save() {
        showActivityTips.save();
    }

    @Override
    protected void loadPreferences() {
        showActivityTips = new PrefixedPreference("show_activity_tips_", preferences, preferences.getAll());
    }
}
