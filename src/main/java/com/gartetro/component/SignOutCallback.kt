package com.gartetro.component

import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.common.CommonResponse

/**
 * The server's answer to a logout; sign-out has already gone on locally, so nothing waits for it.
 */
class SignOutCallback(showError: Boolean) : ResponseCallback<CommonResponse>(showError) {
    override fun onSuccess(response: CommonResponse?) {
    }
}
