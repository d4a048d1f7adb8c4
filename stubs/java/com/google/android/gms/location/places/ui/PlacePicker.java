// Stand-in for Google Places (play-services-places), which no registry serves: the place picker
// picks the device's own place, from the platform's last known location (named by the platform's
// geocoder where it knows one).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlacePicker {

    private PlacePicker() {
    }

    public static final class IntentBuilder {
        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    /** The picked place of a picker result; null when none was picked. */
    public static Place getPlace(Context context, Intent data) {
        if (data == null || !data.hasExtra(PlacePickerActivity.EXTRA_LATITUDE)) {
            return null;
        }
        String name = data.getStringExtra(PlacePickerActivity.EXTRA_NAME);
        LatLng latLng = new LatLng(data.getDoubleExtra(PlacePickerActivity.EXTRA_LATITUDE, 0),
                data.getDoubleExtra(PlacePickerActivity.EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }
}
