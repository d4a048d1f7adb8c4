package com.gartetro.keep.data

/**
 * The outcome of a data request: the data, or a failure (whose message the request has shown).
 */
interface DataCallback<T> {
    fun onSuccess(data: T)

    fun onFailure()
}
