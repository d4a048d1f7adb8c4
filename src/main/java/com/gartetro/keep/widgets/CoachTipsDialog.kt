/*
 * Reuses the coins-gain dialog layout, putting the tip's title in the coins label and its text in
 * the event label; the confirm button only dismisses, and showTips can be called again on the same
 * dialog.
 */
package com.gartetro.keep.widgets

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.gartetro.keep.commonui.ext.showDialog
import com.gartetro.keep.data.model.badge.CoachTipsEntity
import com.gartetro.keep.featurebase.R

/**
 * The coach's tip after a workout: its title and text.
 */
class CoachTipsDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    init {
        setContentView(R.layout.dialog_coins_gain)
        findViewById<TextView>(R.id.confirmButton).setOnClickListener { dismiss() }
    }

    fun showTips(tips: CoachTipsEntity.CoachTipsData) {
        findViewById<TextView>(R.id.coinsLabel).text = tips.title
        findViewById<TextView>(R.id.eventLabel).text = tips.coachTip
        showDialog()
    }
}
