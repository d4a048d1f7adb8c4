/*
 * Settings list built from PersonMeItem rows: after inflation each row is looked up into a
 * lateinit field, and the goal status row is shown only in the training environment.
 */
package com.gartetro.keep.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

class MySettingsView : LinearLayout, ViewProvider {

    /**
     * All rows are set in onFinishInflate; accessing one earlier throws because they are lateinit.
     */
    lateinit var settings: PersonMeItem
    lateinit var goalStatus: PersonMeItem
    lateinit var trainingHistory: PersonMeItem
    lateinit var trophies: PersonMeItem
    lateinit var supportUs: PersonMeItem
    lateinit var device: PersonMeItem
    lateinit var friends: PersonMeItem
    lateinit var notifications: PersonMeItem

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    private fun bindViews() {
        // findViewById infers PersonMeItem from each field's type, so each id must belong to a
        // PersonMeItem in the layout or the cast fails.
        settings = findViewById(R.id.me_item_settings)
        goalStatus = findViewById(R.id.me_item_goal_status)
        trophies = findViewById(R.id.me_item_trophies)
        trainingHistory = findViewById(R.id.me_item_training_history)
        supportUs = findViewById(R.id.me_item_support)
        device = findViewById(R.id.me_item_device)
        friends = findViewById(R.id.me_item_friends)
        notifications = findViewById(R.id.me_item_notifications)


        // GONE rather than INVISIBLE, so outside training the row takes no space.
        val visibility = if (AppEnvironment.isTraining) View.VISIBLE else View.GONE
        goalStatus.visibility = visibility
    }

    override fun getView(): View {
        return this
    }

    companion object
}
