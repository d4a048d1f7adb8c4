/*
 * Each constant pairs one app with its Android application id.
 */
package com.gartetro.keep.common.utils

/**
 * 共用代码的几个 app
 */
enum class App(val packageName: String) {
    training("com.gartetro.keep.intl"),
    yoga("com.gartetro.yoga"),
    women("com.gartetro.women")
}
