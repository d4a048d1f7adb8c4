/*
 * Supplies the stored user id to analytics. When the stored id is null or empty, it returns an
 * empty string instead.
 */
package com.gartetro.keep

import android.text.TextUtils
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.analytics.api.UserIdSupplier

object UserIdProvider : UserIdSupplier {

    override fun getUserId(): String {
        val userId = PreferenceManager.userInfoDataProvider.userId;
        return if (TextUtils.isEmpty(userId)) {
            ""
        } else {
            userId
        }
    }
}
