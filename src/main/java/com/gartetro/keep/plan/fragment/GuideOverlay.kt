package com.gartetro.keep.plan.fragment

import android.view.View
import com.gartetro.keep.featurebase.R

/**
 * The schedule guide prompt laid over the plan list: a tap on it asks for the guide.
 */
class GuideOverlay(rootView: View, private val onGuide: () -> Unit) {

    private val overlay: View = rootView.findViewById(R.id.layoutPlanGuideOverlay)

    init {
        overlay.visibility = View.VISIBLE
        overlay.setOnClickListener { onGuide() }
    }

    fun hide() {
        overlay.visibility = View.GONE
    }
}
