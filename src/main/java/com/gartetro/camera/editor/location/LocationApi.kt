package com.gartetro.camera.editor.location

import com.google.android.gms.location.places.Place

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
        stringBuilder.append(String.format("%.2f", if (neg) -latitude else latitude))
        stringBuilder.append("\'").append(if (neg) "S" else "N")
        if (stringBuilder.isNotEmpty()) stringBuilder.append(" ")
        val negLongitude = longitude < 0
        stringBuilder.append(String.format("%.2f", if (negLongitude) -longitude else longitude))
                .append("\'").append(if (negLongitude) "W" else "E").toString()
    }
    // Every "." becomes a degree sign, so the example ends as "31°95'S 115°86'E".
    return geoText.replace(".", "\u00b0")
}
