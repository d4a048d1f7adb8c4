package com.gartetro.keep.data.preference.provider;

import android.content.Context;

import com.gartetro.keep.data.preference.store.CoinsPreference;

/**
 * The "NotDeleteWhenLogout" file that CoinsPreference reads and writes, under the names the splash
 * screen uses: the splash delay is the stored launch interval and a new device is a first launch.
 */
public class NotDeleteWhenLogoutDataProvider extends CoinsPreference {
    private static final String MORE_CONTENT_TIPS_SHOWN = "more_content_tips_shown";

    private boolean moreContentTipsShown;

    public NotDeleteWhenLogoutDataProvider(Context context) {
        super(context);
    }

    public int getSplashDelay() {
        return getLaunchIntervalTime();
    }

    public boolean isNewDevice() {
        return isFirstLaunch();
    }

    public void setNewDevice(boolean newDevice) {
        setFirstLaunch(newDevice);
    }

    public boolean isMoreContentTipsShown() {
        return moreContentTipsShown;
    }

    public void setMoreContentTipsShown(boolean moreContentTipsShown) {
        this.moreContentTipsShown = moreContentTipsShown;
    }

    /** Rated: the rating prompt is not shown again. */
    public void setRated(boolean rated) {
        setRateUsTips(rated);
    }

    /** Seen: the other app's screen is not shown again. */
    public boolean getRecommendSeen() {
        return isRiverTips();
    }

    public void setRecommendSeen(boolean seen) {
        setRiverTips(seen);
    }

    public void apply() {
        save();
    }

    public void commit() {
        save();
    }

    @Override
    protected void loadPreferences() {
        super.loadPreferences();
        moreContentTipsShown = preferences.getBoolean(MORE_CONTENT_TIPS_SHOWN, false);
    }

    @Override
    public void save() {
        super.save();
        preferences.edit().putBoolean(MORE_CONTENT_TIPS_SHOWN, moreContentTipsShown).apply();
    }
}
