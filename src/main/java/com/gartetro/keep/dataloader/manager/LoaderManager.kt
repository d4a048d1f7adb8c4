package com.gartetro.keep.dataloader.manager

import com.gartetro.keep.dataloader.DataLoader
import com.gartetro.keep.dataloader.LoaderFactory

/**
 * The loaders kept per key (a screen's preload id), so data loaded once under a key is reused until
 * the key is released.
 */
object LoaderManager {

    private val loaders = HashMap<Int, DataLoader<*>>()

    /** Whether the loader kept under this key has loaded its data already. */
    fun isCached(key: Int): Boolean = loaders[key]?.isLoaded == true

    /** A new loader from the factory, kept under the key in place of an earlier one. */
    fun <T> createLoader(key: Int, factory: LoaderFactory<T>): DataLoader<T> {
        val loader = factory.create()
        loaders[key] = loader
        return loader
    }

    fun release(key: Int) {
        loaders.remove(key)
    }
}
