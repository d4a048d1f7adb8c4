/*
 * Callbacks a TouchImageView sends as a sticker is pressed, dragged, released, tapped or deleted.
 */
package com.gartetro.camera.widget.touchview

import android.view.MotionEvent
import android.view.View

interface OnTouchedCallback {
    fun onTouchDown(view: View, event: MotionEvent)
    fun onTap(view: View)
    fun onTouchMove(view: View, event: MotionEvent)
    fun onTouchUp(view: View, event: MotionEvent)
    fun onDelete(view: View)
}
