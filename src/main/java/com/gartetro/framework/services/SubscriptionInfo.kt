package com.gartetro.framework.services

/**
 * The user's subscription as UserInfo carries it; the expiry date may be missing.
 */
data class SubscriptionInfo(
        val subscribed: Boolean = false,
        val expiryDate: String? = null,
        val availableDays: Int = 0)
