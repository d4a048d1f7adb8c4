package com.gartetro.keep.notification

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer to the FCM token upload. The token is already saved locally, so neither answer
 * changes anything.
 */
class TokenCallback<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
    }
}
