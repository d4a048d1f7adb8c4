package com.gartetro.keep.dataloader

/**
 * Makes the loader that [com.gartetro.keep.dataloader.manager.LoaderManager] keeps for a key.
 */
fun interface LoaderFactory<T> {
    fun create(): DataLoader<T>
}
