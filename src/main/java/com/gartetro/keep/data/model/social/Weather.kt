/*
 * Groups a Temperature, a name, weather entries and an integer temperature; main must be assigned
 * before it is read.
 */
package com.gartetro.keep.data.model.social

class Weather {
    lateinit var main: Temperature
    var name: String? = null
    var weather: List<WeatherInfo>? = null
    var temperature: Int = 0
    val weatherInfo: String? = null

    /** The sky, e.g. "light rain". */
    val description: String?
        get() = weather?.firstOrNull()?.description

    /** Where: the place's name. */
    val detail: String?
        get() = name
}
