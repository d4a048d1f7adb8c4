/*
 * Builds circular avatar image views for a RelativeLayout, each with a white 1dp border and
 * vertically centred, and shifts each one right by its index so successive avatars overlap in a
 * row. The dp sizes are turned into pixels once, when the object is first touched, using the
 * context from FeatureBaseComponent.
 */
package com.gartetro.keep.utils

import android.content.Context
import android.widget.RelativeLayout
import com.gartetro.component.FeatureBaseComponent
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.featurebase.R

object AvatarViewFactory {

    /**
     * These are computed once, on first use of this object, so FeatureBaseComponent.getContext() must
     * already be set by then.
     */
    private val smallAvatarSize = ViewUtils.dpToPx(FeatureBaseComponent.getContext(), 21f)
    private val largeAvatarSize = ViewUtils.dpToPx(FeatureBaseComponent.getContext(), 36f)
    private val mediumAvatarSize = ViewUtils.dpToPx(FeatureBaseComponent.getContext(), 33f)

    private val avatarSize = ViewUtils.dpToPx(FeatureBaseComponent.getContext(), 38f)
    /**
     * The step is 10dp less than the 38dp avatar width, so neighbouring avatars overlap by about
     * 10dp.
     */
    private val avatarStep = ViewUtils.dpToPx(FeatureBaseComponent.getContext(), 28f)

    fun createAvatarView(index: Int, context: Context): CircularImageView {
        val circularImageView = CircularImageView(context)
        val params = RelativeLayout.LayoutParams(avatarSize, avatarSize)
        circularImageView.layoutParams = params
        circularImageView.borderColor = ResourceUtils.getColor(R.color.white)
        circularImageView.borderWidth = ViewUtils.dpToPx(FeatureBaseComponent.getContext(), 1f)
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        // Index 0 sits at the left edge; index 2 gets a left margin of 2 * avatarStep, which is
        // 56dp in pixels.
        params.leftMargin = index * avatarStep

        return circularImageView
    }
}
