package com.gartetro.keep.domain.utils

import java.util.Date

/**
 * 待展示的邀请奖励，展示一次后清除
 */
object RewardStore {

    class InviteReward(val name: String?, val time: Date?, val avatar: String?)

    private var reward: InviteReward? = null

    @JvmStatic
    fun fetch(): InviteReward? = reward

    @JvmStatic
    fun clear() {
        reward = null
    }

    /**
     * A reward schema waiting to be opened once the main screen starts.
     */
    class PendingReward(val schemaUrl: String)

    private var pendingReward: PendingReward? = null

    @JvmStatic
    fun getPendingReward(): PendingReward? = pendingReward

    /**
     * Keeps an accepted invite for the reward screen and the schema the main screen opens after the
     * reward check.
     */
    @JvmStatic
    fun save(invite: InviteReward, schemaUrl: String) {
        reward = invite
        pendingReward = PendingReward(schemaUrl)
    }

    @JvmStatic
    fun clearPendingReward() {
        pendingReward = null
    }
}
