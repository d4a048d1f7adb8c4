package com.gartetro.keep.dataloader

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Loads one piece of data and hands it to its observers.
 */
interface DataLoader<T> {
    /** Whether a value was loaded already. */
    val isLoaded: Boolean

    fun load()

    fun observe(owner: LifecycleOwner, observer: Observer<T>)
}
