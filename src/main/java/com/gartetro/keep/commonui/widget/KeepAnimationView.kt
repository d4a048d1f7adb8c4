/*
 * Image view that passes its own animation start and end callbacks on to one optional listener,
 * handing it the view's current animation. Setting a listener replaces the earlier one, and null
 * stops the forwarding.
 */
package com.gartetro.keep.commonui.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.animation.Animation

/**
 * 封装后这个动画控件可以设置动画监听事件
 */
class KeepAnimationView : AppCompatImageView {

    private var listener: Animation.AnimationListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    fun setAnimationListener(listener: Animation.AnimationListener?) {
        this.listener = listener
    }

    override fun onAnimationStart() {
        super.onAnimationStart()
        // super runs first so the base view finishes its own start handling before the listener is
        // told.
        listener?.onAnimationStart(animation)
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        listener?.onAnimationEnd(animation)
    }
}
