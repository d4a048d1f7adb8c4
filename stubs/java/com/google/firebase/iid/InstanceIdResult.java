/*
 * Stand-in for Firebase Instance ID's InstanceIdResult (Firebase is not served).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
