/*
 * Declares a one-method callback interface whose onComplete takes no arguments and returns
 * nothing.
 */
package com.gartetro.keep.plan.guide

interface GuideCallback {

    fun onComplete()
}
