package com.gartetro.camera.editor.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import com.gartetro.keep.commonui.utils.PermissionUtils
import com.gartetro.keep.data.model.social.Weather
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlacePicker
import java.util.Locale

/**
 * Formats coordinates text.
 *
 * @receiver place of GMS Location API.
 * @return formatted coordinates.
 */
fun Place.formatCoordinates(): String {
    val stringBuilder = StringBuilder()
    val geoText = latLng.run {
        val neg = latitude < 0
        // Example: latitude -31.95, longitude 115.86 gives "31.95'S 115.86'E" before the final
        // replace.
        stringBuilder.append(String.format(Locale.US, "%.2f", if (neg) -latitude else latitude))
        stringBuilder.append("\'").append(if (neg) "S" else "N")
        if (stringBuilder.isNotEmpty()) stringBuilder.append(" ")
        val negLongitude = longitude < 0
        stringBuilder.append(String.format(Locale.US, "%.2f", if (negLongitude) -longitude else longitude))
                .append("\'").append(if (negLongitude) "W" else "E").toString()
    }
    // Every "." becomes a degree sign, so the example ends as "31°95'S 115°86'E".
    return geoText.replace(".", "\u00b0")
}

/** The place's coordinates as the location sticker shows them. */
fun Place.latLngLabel(): String = formatCoordinates()

/**
 * Where the photo editor's location and weather stickers come from: the place picker (on the
 * device's location) and the weather of the device's last known location.
 */
object LocationApi {
    const val REQUEST_PLACE = 301

    fun requestPlace(activity: Activity) {
        PermissionUtils.requestLocation(activity) {
            activity.startActivityForResult(PlacePicker.IntentBuilder().build(activity), REQUEST_PLACE)
        }
    }

    fun getPlace(context: Context, data: Intent?): Place? = data?.let { PlacePicker.getPlace(context, it) }

    /** onResult gets the weather, or null when the server has none; nothing without a location. */
    fun requestWeather(activity: Activity, onResult: (Weather?) -> Unit) {
        PermissionUtils.requestLocation(activity) {
            WeatherInfoListener(onResult).onSuccess(lastKnownLocation(activity))
        }
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
