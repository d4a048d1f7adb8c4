/*
 * Base activity for the TV screens: each subclass hands itself to LanguageUtil.applyLocale immediately
 * after the superclass onCreate finishes.
 */
package com.gartetro.androidtv.base.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

import com.gartetro.keep.domain.utils.LanguageUtil

/**
 * TV 基础 Activity
 * 在 onCreate 时把自身交给 LanguageUtil
 */
open class BaseTVActivity : FragmentActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageUtil.applyLocale(this)
    }
}
