/*
 * Stand-in for Crashlytics (crash reporting, not served): a Fabric kit that keeps the user that
 * crash reports would carry. Nothing is reported anywhere. The members carry the names the app calls.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static volatile String userIdentifier;
    private static volatile String userName;

    /** Sets the user identifier attached to crash reports. */
    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    /** Sets the user name attached to crash reports. */
    public static void setUserName(String name) {
        userName = name;
    }
}
