package com.gartetro.keep.data.http

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the held app headers to every request, whatever its host, leaving headers the request
 * already carries as they are.
 */
class RequestHeaderForwarder(private val requestHeaderHolder: RequestHeaderHolder) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        requestHeaderHolder.getHeaders().forEach {
            if (request.header(it.key) == null) {
                builder.header(it.key, it.value)
            }
        }
        return chain.proceed(builder.build())
    }
}
