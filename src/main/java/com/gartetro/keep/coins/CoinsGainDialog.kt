/*
 * Shows a dialog announcing coins gained from an event, filled from the server's event data. The
 * Factory's show builds the dialog and binds the data, and binding is what displays it. The coin
 * image is loaded each time the dialog starts, and the confirm button dismisses it.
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

class CoinsGainDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    /**
     * Setting the layout here lets bindData look up views before the dialog is shown.
     */
    init {
        setContentView(R.layout.dialog_coins_gain)
        setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            hideDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        CoinsImageLoader.load(context, findViewById(R.id.coinsImage))
    }

    private fun bindData(data: CoinsEventEntity.CoinsEventData) {
        CoinsTextStyler.style(findViewById(R.id.coinsLabel), R.color.gray_33, data.coins())
        // The layout's label text is replaced only when the server sends a non-blank label.
        data.label()?.run { if (isNotBlank()) findViewById<TextView>(R.id.eventLabel).text = this }
        showDialog()
    }

    companion object Factory {
        fun show(context: Context, coinsEventData: CoinsEventEntity.CoinsEventData) {
            CoinsGainDialog(context).bindData(coinsEventData)
        }
    }
}
