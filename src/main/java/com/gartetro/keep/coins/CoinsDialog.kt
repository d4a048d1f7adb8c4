/*
 * Fills and shows a coins dialog from a list of records. It must be displayed through showRecords,
 * which loads the image, writes the total and the per-record lines, and then shows it.
 */
package com.gartetro.keep.coins

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.gartetro.keep.commonui.ext.hideDialog
import com.gartetro.keep.commonui.ext.showDialog
import com.gartetro.keep.data.model.coins.TrainingEarnCoinsData
import com.gartetro.keep.featurebase.R

/**
 * The coins a workout earned: their sum, and what each was for.
 */
class CoinsDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    init {
        setContentView(R.layout.dialog_coins_gain)
        findViewById<TextView>(R.id.confirmButton).setOnClickListener { hideDialog() }
    }

    fun showRecords(records: List<TrainingEarnCoinsData.CoinRecord>) {
        CoinsImageLoader.load(context, findViewById(R.id.coinsImage))
        // The total is the sum of coin over all records: records worth 5 and 10 give 15, and an
        // empty list gives 0.
        CoinsTextStyler.style(findViewById(R.id.coinsLabel), R.color.gray_33, records.sumOf { it.coin })
        // Each record becomes "title +coin" on its own line, for example "Run +10" above "Streak
        // +5".
        findViewById<TextView>(R.id.eventLabel).text = records.joinToString("\n") { "${it.title} +${it.coin}" }
        showDialog()
    }
}
