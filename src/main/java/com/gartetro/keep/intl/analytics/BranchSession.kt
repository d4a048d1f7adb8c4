package com.gartetro.keep.intl.analytics

import android.content.Context
import io.branch.referral.Branch

/**
 * The Branch session of this launch: the referring parameters Branch holds for it.
 */
class BranchSession(private val context: Context) {

    private var branch: Branch? = null

    fun initialize() {
        branch = Branch.getAutoInstance(context.applicationContext)
    }

    /**
     * The latest referring parameters as JSON; "" before initialize.
     */
    fun getData(): String {
        return branch?.latestReferringParams?.toString() ?: ""
    }

    /**
     * The link the session was referred by; "" when there is none.
     */
    fun getToken(): String {
        return branch?.latestReferringParams?.optString("~referring_link") ?: ""
    }
}
