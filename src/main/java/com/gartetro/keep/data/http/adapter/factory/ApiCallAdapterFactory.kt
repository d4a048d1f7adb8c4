/*
 * Wraps each Retrofit Call<T> that a service method returns so that the callbacks given to enqueue
 * run on Android's main thread. get accepts only parameterized Call return types. For any other
 * type it returns null, which lets Retrofit ask its other factories. The adapter it builds reports
 * the type argument as the response type and wraps the call in MainThreadCall. MainThreadCall
 * forwards every method to the wrapped call and only reposts enqueue's two callbacks through a
 * main-looper Handler.
 */
package com.gartetro.keep.data.http.adapter.factory

import android.os.Handler
import android.os.Looper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Adapts the services' Call<T> methods so that the callbacks of enqueue run on the main thread.
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {

    /**
     * Call<LoginResponseEntity> gives the response type LoginResponseEntity, and Call<Void> gives
     * Void. A raw Call or a non-Call type gets null here.
     */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        // getParameterUpperBound turns a wildcard such as Call<? extends X> into X.
        val responseType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType(): Type = responseType

            override fun adapt(call: Call<Any>): Call<Any> = MainThreadCall(call)
        }
    }

    private class MainThreadCall<T>(private val delegate: Call<T>) : Call<T> {

        /**
         * Posts go to the main thread's message queue in the order they are made, so each callback
         * runs after whatever the main thread is doing now.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun enqueue(callback: Callback<T>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Passes the wrapper rather than the delegate, so the callback sees the same
                    // Call it was enqueued on.
                    handler.post { callback.onResponse(this@MainThreadCall, response) }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    handler.post { callback.onFailure(this@MainThreadCall, t) }
                }
            })
        }

        /**
         * Runs synchronously on the caller's thread; the handler is not involved.
         */
        override fun execute(): Response<T> = delegate.execute()

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        /**
         * Wraps the clone too, so a retried call keeps main-thread delivery.
         */
        override fun clone(): Call<T> = MainThreadCall(delegate.clone())

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
