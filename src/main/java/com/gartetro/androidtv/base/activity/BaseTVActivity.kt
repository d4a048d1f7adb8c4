/*
 * Base activity for the TV screens: each subclass hands itself to ActivityBinder.bind immediately
 * after the superclass onCreate finishes.
 */
package com.gartetro.androidtv.base.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.gartetro.keep.domain.utils.ActivityBinder

/**
 * TV 基础 Activity
 * 在 onCreate 时把自身交给 ActivityBinder
 */
open class BaseTVActivity : FragmentActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityBinder.bind(this)
    }
}
