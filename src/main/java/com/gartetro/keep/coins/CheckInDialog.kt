/*
 * Builds a check-in dialog and fills it with the coins count in gray and an optional event label,
 * then shows it. Tapping the confirm button hides it.
 */
package com.gartetro.keep.coins

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.gartetro.keep.commonui.ext.hideDialog
import com.gartetro.keep.commonui.ext.showDialog
import com.gartetro.keep.data.model.coins.CoinsEventEntity
import com.gartetro.keep.featurebase.R

/**
 * Shows the coins gained by the daily check-in. Use Factory.show: it binds the data, then shows
 * the dialog.
 */
class CheckInDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    /**
     * The layout is set in init, not in onCreate, so bindData can find the views before the dialog
     * is first shown.
     */
    init {
        setContentView(R.layout.dialog_check_in_coins)
        setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs on the first show, so the listener is in place before the user can tap.
        findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            hideDialog()
        }
    }

    private fun bindData(data: CoinsEventEntity.CoinsEventData) {
        CoinsTextStyler.style(findViewById(R.id.coinsLabel), R.color.gray_33, data.coins())
        // A null or blank label leaves the layout's own text in place.
        data.label()?.run { if (isNotBlank()) findViewById<TextView>(R.id.eventLabel).text = this }
        showDialog()
    }

    companion object Factory {
        fun show(context: Context, coinsEventData: CoinsEventEntity.CoinsEventData) {
            CheckInDialog(context).bindData(coinsEventData)
        }
    }
}
