/*
 * Shows queued coach tip, coin and badge dialogs one at a time, in the order they were added. Each
 * dialog's dismiss listener calls showNext again, so the chain moves on when a dialog is
 * dismissed. Once the queue is empty, showNext calls the end listener. Callers enqueue first, then
 * call showNext once to start.
 */
package com.gartetro.keep.badge

import android.content.Context
import com.gartetro.keep.coins.CoinsDialog
import com.gartetro.keep.data.model.badge.CoachTipsEntity
import com.gartetro.keep.data.model.coins.TrainingEarnCoinsData
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.widgets.BadgeDialog
import com.gartetro.keep.widgets.CoachTipsDialog
import java.util.LinkedList

class TrainingDialogQueue constructor(private val context: Context, private val endListener: BadgeEndListener) {
    private val dialogQueue = LinkedList<TrainingDialogBaseModel>()

    fun showNext() {
        if (dialogQueue.isNotEmpty()) {
            // poll removes the head, so each model is shown at most once.
            val model = dialogQueue.poll()
            // Any other type is dropped without showing a dialog, and showNext is not called again
            // for it.
            when (model.getType()) {
                TrainingDialogBaseModel.DialogType.COACH_TIPS -> showCoachTipsDialog(model as CoachTipsDialogModel)
                TrainingDialogBaseModel.DialogType.COINS -> showCoinsDialog(model as CoinDialogModel)
                TrainingDialogBaseModel.DialogType.BADGE -> showBadgeDialog(model as BadgeDialogModel)
                else -> {}
            }
        } else {
            endListener.onEnd()
        }
    }


    private fun showCoachTipsDialog(model: CoachTipsDialogModel) {
        val coachTipsDialog = CoachTipsDialog(context)
        coachTipsDialog.setOnDismissListener { showNext() }
        coachTipsDialog.showTips(model.getCoachTip())
    }

    private fun showCoinsDialog(model: CoinDialogModel) {
        val coinsDialog = CoinsDialog(context)
        coinsDialog.setOnDismissListener { showNext() }
        // Records must be non-null here; the !! throws otherwise.
        coinsDialog.showRecords(model.getCoinsData().getRecords()!!)
    }

    private fun showBadgeDialog(model: BadgeDialogModel) {
        val badgeDialog = BadgeDialog(context)
        badgeDialog.setOnDismissListener { showNext() }
        val badgeData = model.getBadge()
        badgeDialog.showBadge(badgeData)
    }

    fun enqueueCoachTips(coachTip: CoachTipsEntity.CoachTipsData) {
        dialogQueue.add(CoachTipsDialogModel(coachTip))
    }

    fun enqueueCoins(date: TrainingEarnCoinsData) {
        dialogQueue.add(CoinDialogModel(date))
    }

    /**
     * Each badge becomes its own dialog, kept in list order.
     */
    fun enqueueBadges(badgeList: List<BadgesWallEntity.BadgeData>) {
        for (badge in badgeList)
            dialogQueue.add(BadgeDialogModel(badge))
    }

}
