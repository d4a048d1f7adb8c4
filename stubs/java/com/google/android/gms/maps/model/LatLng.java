// Stand-in for Google Places (play-services-places), which no registry serves: the place picker
// picks the device's own place, from the platform's last known location (named by the platform's
// geocoder where it knows one).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
