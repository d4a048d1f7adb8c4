/*
 * Maps user data into the account service's types from two sources, the stored
 * PreferenceManager.userInfoDataProvider and the data of a LoginResponseEntity. fromLoginResponse
 * falls back to the stored copy when a response carries no data. Both paths share the reward and
 * subscription converters. toMeta then wraps either result in a Meta whose type depends only on
 * whether an id is present.
 */
package com.gartetro.keep.intl.account.data

import com.gartetro.framework.services.Meta
import com.gartetro.framework.services.RewardInfo
import com.gartetro.framework.services.SubscriptionInfo
import com.gartetro.framework.services.UserInfo
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.model.login.UserProfileEntity
import com.gartetro.keep.data.preference.PreferenceManager

/**
 * Builds the account service's Meta and UserInfo from the stored user info or a profile response.
 */
object UserMetaMapper {

    /**
     * Type 1 (signed in) when the info names a user, else 0.
     */
    fun toMeta(userInfo: UserInfo): Meta {
        // Example: an id of null or "" gives Meta(0, info), and an id of "42" gives Meta(1, info).
        // Other fields play no part in the type.
        return Meta(if (userInfo.id.isNullOrEmpty()) 0 else 1, userInfo)
    }

    /**
     * The user info as stored locally.
     */
    fun createDefaultUserInfo(): UserInfo {
        // Each field is copied from the provider as it stands now. Nothing is defaulted here, so
        // stored values pass through as the provider returns them.
        val provider = PreferenceManager.userInfoDataProvider
        // Named arguments tie each field to its parameter by name. hourseworkTime is filled from
        // the provider's houseworkTime.
        return UserInfo(
            id = provider.userId,
            goal = provider.goal,
            level = provider.level,
            totalDuration = provider.totalDuration,
            gender = provider.gender,
            avatar = provider.avatar,
            lastName = provider.lastName,
            birthday = provider.birthday,
            firstName = provider.firstName,
            height = provider.height,
            heightUnit = provider.heightUnit,
            weight = provider.weight,
            weightUnit = provider.weightUnit,
            trainingLevelName = provider.trainingLevelName,
            levelProgressRate = provider.levelProgressRate,
            canUpdateGender = provider.canUpdateGender,
            rewardInfo = toRewardInfo(provider.rewardInfo),
            subscriptionInfo = toSubscriptionInfo(provider.subscriptionInfo),
            bmr = provider.bmr,
            workNature = provider.workNature,
            walkingTime = provider.walkingTime,
            hourseworkTime = provider.houseworkTime
        )
    }

    /**
     * The user info of a profile response; a response without data gives the stored info.
     */
    fun fromLoginResponse(response: LoginResponseEntity): UserInfo {
        // A null data returns early with the stored info, so the caller always gets a UserInfo and
        // never null.
        val data = response.data ?: return createDefaultUserInfo()
        // goal, level and totalDuration default to 0, and levelProgressRate to 0f, when missing.
        // Every other field, bmr included, is passed through as received. This differs from
        // LoginHelper.onLoginSuccess, which stores bmr as 1.2 when it is missing.
        return UserInfo(
            id = data.id,
            goal = data.goal ?: 0,
            level = data.level ?: 0,
            totalDuration = data.totalDuration ?: 0,
            gender = data.gender,
            avatar = data.avatar,
            lastName = data.lastName,
            birthday = data.birthday,
            firstName = data.firstName,
            height = data.height,
            heightUnit = data.heightUnit,
            weight = data.weight,
            weightUnit = data.weightUnit,
            trainingLevelName = data.trainingLevelName,
            levelProgressRate = data.levelProgressRate ?: 0f,
            canUpdateGender = data.canUpdateGender,
            rewardInfo = toRewardInfo(data.rewardInfo),
            subscriptionInfo = toSubscriptionInfo(data.subscriptionInfo),
            bmr = data.bmr,
            workNature = data.workNature,
            walkingTime = data.walkingTime,
            hourseworkTime = data.hourseworkTime
        )
    }

    private fun toRewardInfo(info: UserProfileEntity.RewardInfo?): RewardInfo? {
        // A null info maps to null. Otherwise rewarded, expiryDate and availableDays are copied
        // positionally, so the constructor's parameter order must match.
        return info?.let { RewardInfo(it.rewarded, it.expiryDate, it.availableDays) }
    }

    private fun toSubscriptionInfo(info: UserProfileEntity.SubscriptionInfo?): SubscriptionInfo? {
        // Same null rule as the reward converter: null in gives null out, else subscribed,
        // expiryDate and availableDays are passed in that order.
        return info?.let { SubscriptionInfo(it.subscribed, it.expiryDate, it.availableDays) }
    }
}
