package com.gartetro.keep.preload

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Loads one piece of a screen's data, possibly before the screen asks for it; observers get it
 * once loaded.
 */
interface PreLoader<T> {
    fun load()

    fun observe(owner: LifecycleOwner, observer: Observer<T>)
}
