/*
 * Adds a "sign" header to outgoing POST requests. The signed text is the UTF-8 request body, then
 * the query string from buildSortedQuery, then the encoded URL path, then two fixed suffixes. The
 * digest of that text from Md5Util.md5 is passed through CrypLib.encrypt with the application
 * context. The header is set only when isTrustedUrl accepts the full URL and the result is
 * non-empty; every other request, and every non-POST request, is passed on unchanged.
 */
package com.gartetro.keep.data.http.interceptor

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.gartetro.keep.common.utils.CrypLib
import com.gartetro.keep.common.utils.crypto.Md5Util
import com.gartetro.keep.common.utils.crypto.StringDecoder
import com.gartetro.keep.data.http.UrlConfig
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.net.URLEncoder
import java.util.HashMap
import java.util.TreeMap

/**
 * 签名拦截器
 */
class SignInterceptor(context: Context) : Interceptor {

    /**
     * Keeps the application context rather than the one passed in, so an interceptor that lives as
     * long as its HTTP client holds no Activity.
     */
    private val appContext: Context = context.applicationContext

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Lower-casing makes the method check case-insensitive; GET and all other methods skip
        // signing.
        val method = request.method().lowercase()
        if (method == "post") {
            val url = request.url().toString()

            val builder = StringBuilder("")
            if (request.body() != null) {
                val requestBuffer = Buffer()
                // writeTo copies the body into an in-memory buffer so it can be read as UTF-8 text
                // for the signature.
                request.body()!!.writeTo(requestBuffer)
                val requestContent = requestBuffer.readUtf8()

                // An empty body adds nothing, so a POST without content signs only the query, the
                // path and the suffixes.
                if (!TextUtils.isEmpty(requestContent)) {
                    builder.append(requestContent)
                }
            }

            // Each query name maps to all of its values, so a repeated parameter such as a=1&a=2
            // keeps both.
            val params = HashMap<String, List<String>>()
            val keys = request.url().queryParameterNames()
            for (key in keys) {
                val values = request.url().queryParameterValues(key)
                params[key] = values
            }

            if (!params.isEmpty()) {
                val queryMap = buildSortedQuery(params)
                if (!TextUtils.isEmpty(queryMap)) {
                    builder.append(queryMap)
                }
            }

            // encodedPath keeps percent-escapes as they appear in the URL, so the signature covers
            // the escaped path text.
            val path = request.url().encodedPath()
            if (!TextUtils.isEmpty(path)) {
                builder.append(path)
            }

            // 签名：请求体 + 查询参数 + 路径 + 两段附加串，取摘要后交给 CrypLib 处理
            val pre = StringDecoder.decode("KeFEQvE-JeF5", 4)
            val end = StringDecoder.decode("T/OgJAHf`Eag", 2)
            // The appending order is end and then pre; swapping them changes the digest.
            val md5 = Md5Util.md5(builder.append(end).append(pre).toString())

            if (!TextUtils.isEmpty(md5)) {
                // CrypLib.encrypt runs before the URL check, so it is called for every POST with a
                // non-empty digest.
                val signValue = CrypLib.encrypt(appContext, md5)
                if (isTrustedUrl(url) && !TextUtils.isEmpty(signValue)) {
                    // 替换Header参数
                    val newBuilder = request.newBuilder()
                    // header() replaces any existing sign header instead of adding a second one.
                    newBuilder.header("sign", signValue)
                    request = newBuilder.build()
                }
            }
        }

        val response = chain.proceed(request)
        return response
    }

    /**
     * Joins the parameters as key=value pairs with & in the order set by SortedKeyComparator. A
     * single value is used as is, and several values become a Gson JSON array; either form is
     * URL-encoded as UTF-8. Example: page=["2"] and tag=["a","b"] give
     * page=2&tag=%5B%22a%22%2C%22b%22%5D when page sorts first. Any exception yields null, and the
     * caller then appends nothing.
     */
    private fun buildSortedQuery(paramsMap: Map<String, List<String>>): String? {
        try {
            val sortedParamMap = TreeMap<String, List<String>>(SortedKeyComparator())
            sortedParamMap.putAll(paramsMap)
            val builder = StringBuilder()
            for (entry in sortedParamMap.entries) {
                val key = entry.key
                val value = entry.value

                // Entries with an empty name are skipped; names are lower-cased only after
                // sorting, so sort order follows the original case.
                if (TextUtils.isEmpty(key)) {
                    continue
                }

                var wholeValue = if (value.size == 1) value[0] else Gson().toJson(value)
                wholeValue = URLEncoder.encode(wholeValue, "utf-8")

                builder.append(key.lowercase()).append("=").append(wholeValue).append("&")
            }

            val result = builder.toString()
            // Drops the trailing & left by the loop; an empty result stays empty.
            return if (result.isNotEmpty()) result.substring(0, result.length - 1) else result
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Matches by prefix on the whole URL string, scheme included, against two fixed CMS hosts and
     * UrlConfig.getApiUrl().
     */
    private fun isTrustedUrl(url: String): Boolean {
        val cmsUrl1 = "http://cms2.fitapp.example/"
        val cmsUrl2 = "http://cms2.pre.fitapp.example/"
        return url.startsWith(cmsUrl1) || url.startsWith(cmsUrl2) || url.startsWith(UrlConfig.getApiUrl())
    }
}
