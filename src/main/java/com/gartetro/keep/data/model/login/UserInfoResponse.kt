/*
 * Response wrapping a user profile, with a check that it is present and valid.
 */
package com.gartetro.keep.data.model.login

import com.gartetro.keep.data.model.common.CommonResponse

class UserInfoResponse : CommonResponse() {
    val data: UserProfileEntity? = null

    /**
     * False when data is null, otherwise whatever isValid reports.
     */
    val hasValidProfile: Boolean
        get() = data != null && data.isValid
}
