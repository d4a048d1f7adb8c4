/*
 * Profile header view with an avatar, a name, a total training value, a level label and a level
 * progress bar. After inflation it looks up its children into lateinit fields and styles them by
 * AppEnvironment: training gets its own background and a light green progress bar, and any other
 * environment gets a green gradient, a white progress bar, white text and a white arrow.
 */
package com.gartetro.keep.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R

class MyHeaderUserProfileView : RelativeLayout, ViewProvider {

    /**
     * Set only in onFinishInflate, so reading them before inflation finishes throws.
     */
    lateinit var avatar: KeepImageView
    lateinit var name: TextView
    lateinit var textTotalValue: TextView
    lateinit var textTrainLevel: TextView
    lateinit var textTotalArrow: TextView
    lateinit var viewClickArea: View
    lateinit var progressBarTrainLevel: ProgressBar

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    private fun bindViews() {
        avatar = findViewById(R.id.img_me_avatar)
        name = findViewById(R.id.text_user_name)
        textTotalValue = findViewById(R.id.text_user_total_train_min_value)
        textTrainLevel = findViewById(R.id.text_user_train_level)
        viewClickArea = findViewById(R.id.view_me_click_area)
        textTotalArrow = findViewById(R.id.ic_user_total_arrow)
        progressBarTrainLevel = findViewById(R.id.progress_bar_train_level)

        // Defaults for the training look; the else branch switches both to white.
        var textColorRes = R.color.white_50
        var iconRes = R.drawable.ic_arrow_right

        if (AppEnvironment.isTraining) {
            this.setBackgroundResource(R.drawable.bg_tab_me_profile)
            // Only one of floatTrainer or floatYoga is made visible here; the other keeps whatever
            // visibility the layout gives it.
            findViewById<ImageView>(R.id.floatTrainer).visibility = View.VISIBLE
            progressBarTrainLevel.progressDrawable =
                resources.getDrawable(R.drawable.progress_style_light_green)
        } else {
            this.setBackgroundResource(R.drawable.bg_yoga_green_gradient)
            findViewById<ImageView>(R.id.floatYoga).visibility = View.VISIBLE
            progressBarTrainLevel.progressDrawable =
                resources.getDrawable(R.drawable.progress_style_white)

            textColorRes = R.color.white
            iconRes = R.drawable.ic_arrow_white
        }

        // view is getView(), which returns this view. The level text color is set first because
        // the other three texts copy its ColorStateList.
        textTrainLevel.setTextColor(view.resources.getColor(textColorRes))
        textTotalValue.setTextColor(textTrainLevel.textColors)
        view.findViewById<TextView>(R.id.text_user_total_train_min_hint).setTextColor(textTrainLevel.textColors)
        view.findViewById<TextView>(R.id.text_user_total_train_min_unit).setTextColor(textTrainLevel.textColors)
        textTotalArrow.setBackgroundResource(iconRes)
    }

    override fun getView(): View {
        return this
    }

    companion object
}
