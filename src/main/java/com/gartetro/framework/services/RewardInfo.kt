package com.gartetro.framework.services

/**
 * The user's reward membership as UserInfo carries it; the expiry date may be missing.
 */
data class RewardInfo(
        val rewarded: Boolean = false,
        val expiryDate: String? = null,
        val availableDays: Int = 0)
