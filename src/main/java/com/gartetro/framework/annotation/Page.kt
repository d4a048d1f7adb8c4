package com.gartetro.framework.annotation

/**
 * Marks an Activity or Fragment as a page of the page registries (tag, schema and animation by
 * class name).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Page
