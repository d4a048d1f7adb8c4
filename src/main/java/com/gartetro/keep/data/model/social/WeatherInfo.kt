/*
 * Holds one weather entry's main label and description, both nullable.
 */
package com.gartetro.keep.data.model.social

class WeatherInfo {
    var description: String? = null
    var main: String? = null
}
