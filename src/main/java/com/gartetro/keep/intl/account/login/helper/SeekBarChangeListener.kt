package com.gartetro.keep.intl.account.login.helper

import com.zhouyou.view.seekbar.SignSeekBar

/**
 * Empty listener; subclasses override what they need.
 */
abstract class SeekBarChangeListener : SignSeekBar.OnProgressChangedListener {
    override fun onProgressChanged(signSeekBar: SignSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
    }
}
