// Stand-in for Google Places (play-services-places), which no registry serves: the place picker
// picks the device's own place, from the platform's last known location (named by the platform's
// geocoder where it knows one).
package com.google.android.gms.location.places.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

public class PlacePickerActivity extends Activity {

    static final String EXTRA_LATITUDE = "latitude";
    static final String EXTRA_LONGITUDE = "longitude";
    static final String EXTRA_NAME = "name";

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // Unlike the real picker, which shows a map for the user to choose on, this activity shows
        // nothing and finishes at once, cancelling when no provider has a last known location.
        if (best == null) {
            setResult(RESULT_CANCELED);
        } else {
            String name = "Current location";
            try {
                List<Address> found = new Geocoder(this).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
                    name = found.get(0).getLocality();
                }
            } catch (IOException | IllegalArgumentException e) {
                // no name known here
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_LATITUDE, best.getLatitude())
                    .putExtra(EXTRA_LONGITUDE, best.getLongitude()).putExtra(EXTRA_NAME, name));
        }
        finish();
    }
}
