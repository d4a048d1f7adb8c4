// Stand-in for Google Places (play-services-places), which no registry serves: the place picker
// picks the device's own place, from the platform's last known location (named by the platform's
// geocoder where it knows one).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    /** The place's name. */
    CharSequence getName();

    LatLng getLatLng();
}
