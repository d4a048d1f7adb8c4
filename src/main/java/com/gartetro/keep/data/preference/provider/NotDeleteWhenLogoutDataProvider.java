package com.gartetro.keep.data.preference.provider;

import android.content.Context;

import com.gartetro.keep.data.preference.store.CoinsPreference;

/**
 * The "NotDeleteWhenLogout" file that CoinsPreference reads and writes, under the names the splash
 * screen uses: the splash delay is the stored launch interval and a new device is a first launch.
 */
public class NotDeleteWhenLogoutDataProvider extends CoinsPreference {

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
}
