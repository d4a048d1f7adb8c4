/*
 * Holds a user's profile as a Serializable bean, with nested reward and subscription holders; the
 * two computed properties read only the token and name fields.
 */
package com.gartetro.keep.data.model.login

import android.text.TextUtils
import java.io.Serializable

class UserProfileEntity : Serializable {
    var id: String? = null
    var lastName: String? = null
    var trainingLevelName: String? = null
    var firstName: String? = null
    var gender: String? = null
    var token: String? = null
    var birthday: String? = null
    var goal: Int? = null
    var height: String? = null
    var weight: String? = null
    var heightUnit: String? = null
    var weightUnit: String? = null
    var hourseworkTime: Int? = null
    var walkingTime: Int? = null
    var workNature: Int? = null
    var bmr: Float? = null
    var level: Int? = null
    var totalDuration: Int? = null
    var originUserId: String? = null
    var avatar: String? = null
    var keepCode: String? = null
    var levelProgressRate: Float? = null
    var createTime: Long = 0
        /**
         * Fields with a private setter are read-only from outside, and no code in this class
         * assigns them.
         */
        private set
    var rewardInfo: RewardInfo? = null
        private set
    var subscriptionInfo: SubscriptionInfo? = null
        private set
    var canUpdateGender: Boolean = false
        private set
    var userLevel: Int = 0
        private set

    /**
     * False when token is null or empty.
     */
    val isValid: Boolean
        get() = !TextUtils.isEmpty(token)

    /**
     * Gives "Keeper" only when both names are null or empty; otherwise it joins them with a space
     * and treats a null part as empty, so firstName "A" with lastName null gives "A ".
     */
    val displayName: String
        get()= if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) "Keeper"  else "${firstName.orEmpty()} ${lastName.orEmpty()}"

    class RewardInfo : Serializable {
        var expiryDate: String = ""
        var availableDays: Int = 0
        var rewarded: Boolean = false
    }

    class SubscriptionInfo : Serializable {
        var expiryDate: String = ""
        var availableDays: Int = 0
        var subscribed: Boolean = false
    }
}
