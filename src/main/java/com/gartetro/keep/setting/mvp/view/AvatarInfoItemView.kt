/*
 * The avatar row is built in code instead of XML. It has a tip text that takes the remaining width
 * and a square avatar image, and a presenter fills both through the two public fields.
 */
package com.gartetro.keep.setting.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.commonui.image.view.KeepImageView

/**
 * The avatar row of the profile edit screen: the tip and the picture.
 */
class AvatarInfoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ViewProvider {

    val tipsText = TextView(context)
    val imgUserAvatar = KeepImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // This converts 64 dp to pixels, so at density 2.0 the avatar is 128 px square.
        val size = (64 * resources.displayMetrics.density).toInt()
        addView(tipsText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(imgUserAvatar, LayoutParams(size, size))
    }

    override fun getView() = this
}
