package com.gartetro.start;

import com.gartetro.tv.yoga.intl.TVYogaApplication;

/**
 * The TV program with the local API server as its backend, as StartPhoneApplication does for the
 * phone: the server is saved as the debug host before TVYogaApplication's onCreate reads it.
 */
public class StartTvApplication extends TVYogaApplication {

    @Override
    public void onCreate() {
        StartPhoneApplication.useLocalServer(this);
        super.onCreate();
    }
}
