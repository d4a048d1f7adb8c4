/*
 * Holds a single private, nullable temp value that is readable only inside the class.
 */
package com.gartetro.keep.data.model.social

class Temperature {
    private val temp: Float? = null
}
