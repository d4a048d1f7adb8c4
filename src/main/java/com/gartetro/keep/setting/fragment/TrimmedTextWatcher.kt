/*
 * Text watcher that pushes each edit's trimmed text to an Rx subscriber, doing nothing when the
 * subscriber is null.
 */
package com.gartetro.keep.setting.fragment

import android.text.Editable
import com.gartetro.keep.common.listeners.SimpleTextWatcher
import rx.Subscriber

class TrimmedTextWatcher(private val subscriber: Subscriber<in String>?) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        s?.toString()?.trim()?.let { subscriber?.onNext(it) }
    }
}
