/*
 * Turns DataCallback outcomes into ApiResult values and hands them to a MutableLiveData through b.
 * On success the payload is wrapped as it is. On failure the error message is read as a JSON
 * CommonResponse to recover its text and error code.
 */
package com.gartetro.androidtv.base.callback

import android.arch.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.gartetro.keep.commonui.framework.remote.data.ApiResult
import com.gartetro.keep.data.http.DataCallback
import com.gartetro.keep.data.model.common.CommonResponse

/**
 * Description:针对LiveData写的callback
 *
 */

class LiveDataCallback<T> : DataCallback<T>{
    private val liveData: MutableLiveData<ApiResult<T>>

    constructor(liveData: MutableLiveData<ApiResult<T>>) : super() {
        this.liveData = liveData
    }

    /**
     * Works like the first constructor but also forwards useEncryptJson to the DataCallback base.
     */
    constructor(liveData: MutableLiveData<ApiResult<T>>, useEncryptJson: Boolean) : super(useEncryptJson) {
        this.liveData = liveData
    }

    override fun onSuccess(t: T?) {
        liveData.b(ApiResult(t))
    }

    override fun onFailure(code: Int, data: T?, errorMessage: String?, throwable: Throwable?) {
        // The base failure handling runs first, before any result reaches the live data.
        super.onFailure(code, data, errorMessage, throwable)
        try {
            // Gson returns null for a null or empty message and throws on malformed JSON. Both
            // cases end in an ApiResult with empty text and code 0, with the original data kept.
            val commonResponse = Gson().fromJson(errorMessage, CommonResponse::class.java)
            if (commonResponse != null) {
                liveData.b(ApiResult(data, commonResponse.text, commonResponse.errorCode))
            } else {
                liveData.b(ApiResult(data, "", 0))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            liveData.b(ApiResult(data, "", 0))
        }
    }
}
