/*
 * Wraps each kind of post-training dialog data in its own subclass. Each subclass's getType names
 * its kind, so one queue can hold all three together. A caller switches on the DialogType, then
 * casts to reach the wrapped data through that subclass's getter.
 */
package com.gartetro.keep.badge

import com.gartetro.keep.data.model.badge.CoachTipsEntity
import com.gartetro.keep.data.model.coins.TrainingEarnCoinsData
import com.gartetro.keep.data.model.person.BadgesWallEntity

/** One dialog waiting in TrainingDialogQueue. */
abstract class TrainingDialogBaseModel {
    enum class DialogType { COACH_TIPS, COINS, BADGE }

    /**
     * Each concrete model returns one fixed constant, which a caller matches to pick the cast.
     */
    abstract fun getType(): DialogType
}

class CoachTipsDialogModel(private val coachTip: CoachTipsEntity.CoachTipsData) : TrainingDialogBaseModel() {
    fun getCoachTip() = coachTip
    override fun getType() = DialogType.COACH_TIPS
}

class CoinDialogModel(private val coinsData: TrainingEarnCoinsData) : TrainingDialogBaseModel() {
    fun getCoinsData() = coinsData
    override fun getType() = DialogType.COINS
}

class BadgeDialogModel(private val badge: BadgesWallEntity.BadgeData) : TrainingDialogBaseModel() {
    fun getBadge() = badge
    override fun getType() = DialogType.BADGE
}
