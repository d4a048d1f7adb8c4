/*
 * A user's profile, training progress, body measurements and optional reward and subscription
 * details, held as one value record. Every property has a default, so callers can build it from
 * any subset of fields. Only avatar is declared var, so it is the one property that can be
 * reassigned after construction.
 */
package com.gartetro.framework.services

/**
 * Height and weight are kept as strings, each with its own unit string. As a data class it gets
 * equals, hashCode and copy over all of these properties.
 */
data class UserInfo(
        val id: String? = null,
        val goal: Int = 0,
        val level: Int = 0,
        val totalDuration: Int = 0,
        val gender: String? = null,
        var avatar: String? = null,
        val lastName: String? = null,
        val birthday: String? = null,
        val firstName: String? = null,
        val height: String? = null,
        val heightUnit: String? = null,
        val weight: String? = null,
        val weightUnit: String? = null,
        val trainingLevelName: String? = null,
        val levelProgressRate: Float = 0.0f,
        val canUpdateGender: Boolean = false,
        val rewardInfo: RewardInfo? = null,
        val subscriptionInfo: SubscriptionInfo? = null,
        val bmr: Float? = null,
        val workNature: Int? = null,
        val walkingTime: Int? = null,
        val hourseworkTime: Int? = null)
