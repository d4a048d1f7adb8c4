package com.gartetro.keep.commonui.widget

import android.view.Gravity
import android.widget.TextView

/**
 * Run once the dialog's content text is laid out: a single line is centred, longer text starts
 * at the left edge so its lines read evenly.
 */
class TextContentRunnable(private val textView: TextView) : Runnable {
    override fun run() {
        textView.gravity = if (textView.lineCount > 1) Gravity.START else Gravity.CENTER_HORIZONTAL
    }
}
