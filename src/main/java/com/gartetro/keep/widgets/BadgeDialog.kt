/*
 * Reuses the coins-gain dialog layout: the badge name fills the coins label and its description
 * fills the event label. The views are wired once in init, so one dialog can show several badges
 * in turn.
 */
package com.gartetro.keep.widgets

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.gartetro.keep.commonui.ext.showDialog
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.featurebase.R

/**
 * A badge just earned: its name and what it was for.
 */
class BadgeDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    init {
        setContentView(R.layout.dialog_coins_gain)
        findViewById<TextView>(R.id.confirmButton).setOnClickListener { dismiss() }
    }

    fun showBadge(badge: BadgesWallEntity.BadgeData) {
        findViewById<TextView>(R.id.coinsLabel).text = badge.name
        findViewById<TextView>(R.id.eventLabel).text = badge.desc
        showDialog()
    }
}
