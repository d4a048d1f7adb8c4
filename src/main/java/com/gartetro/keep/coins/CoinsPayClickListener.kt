package com.gartetro.keep.coins

import android.view.View
import com.gartetro.keep.schema.SchemaRouter

class CoinsPayClickListener(private val params: CoinsPayParams, private val dialog: CoinsPayDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The tag is the pay status set by CoinsPayDialog: 0 pay with coins, 1 watch an ad, otherwise earn coins
        val status = v?.tag as Int?
        when (status) {
            0 -> {
                dialog.viewModel?.requestPay(params)
            }
            1 -> {
                dialog.showRewardedAd()
            }
            else -> {
                dialog.activity?.let { SchemaRouter.openCoins(it) }
            }
        }
    }
}
