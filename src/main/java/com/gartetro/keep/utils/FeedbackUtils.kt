/*
 * Opens the in-app feedback screen at several routes and sends a diagnostic text file to a help
 * desk through a chain of Retrofit calls. The chain runs fetchToken, then the private uploadFile,
 * then createTicket, each started from the previous step's callback, so the access token from the
 * first answer is carried into the headers of the later requests. One ZendeskService, built on
 * first need, is kept in a field and shared by all steps. The caller's callback gets false as soon
 * as a step fails and true only when ticket creation returns a successful HTTP status.
 */
package com.gartetro.keep.utils

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.data.model.settings.ZendeskEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.AppInfoUtils
import com.gartetro.keep.setting.activity.FeedbackActivity
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object FeedbackUtils {
    /**
     * Null until ensureService first builds it; after that the same instance serves every request.
     */
    private var zendeskService: ZendeskService? = null

    fun openFeedback(context: Context) {
        // The user name is URL-encoded so spaces or ampersands in it cannot break the query string
        // of the route.
        FeedbackActivity.start(context, "feedback?uname=$encodedUserName")
    }

    fun openRequestList(context: Context) {
        FeedbackActivity.start(context, "feedback?uname=$encodedUserName#reqlist")
    }

    fun openTicketDetail(context: Context, ticketId: String) {
        FeedbackActivity.start(context, "feedback?uname=$encodedUserName#/detail/$ticketId")
    }

    fun openStarFeedback(context: Context, star: Int) {
        // For star 4 the route becomes feedback?uname=<encoded name>&star=4#/type.
        FeedbackActivity.start(context, "feedback?uname=$encodedUserName&star=$star#/type")
    }

    /**
     * Read again on every access, so a changed user name is picked up without restarting anything.
     */
    private val encodedUserName: String
        get() = urlEncode(PreferenceManager.userInfoDataProvider.userName)

    /**
     * UTF-8 is always supported by the JVM, so the empty-string fallback should not be reached;
     * for example "a b&c" encodes to "a+b%26c".
     */
    private fun urlEncode(value: String?): String {
        return try {
            URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns at once; the outcome arrives later through callback after the token, upload and
     * ticket requests have run in turn.
     */
    fun uploadFile(filePath: String, callback: (successed: Boolean) -> Unit) {
        fetchToken(filePath, callback)
    }

    private fun ensureService() {
        // The client is built only while the field is null; debug builds also get Stetho's network
        // inspection interceptor.
        zendeskService ?: run {
            val builder = OkHttpClient.Builder().addInterceptor(HeaderInterceptor())
            if (AppConstants.isDebug) {
                builder.addInterceptor(StethoInterceptor())
            }
            zendeskService = Retrofit.Builder()
                .client(builder.build())
                .baseUrl("https://helpdesk.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ZendeskService::class.java)
        }
    }

    /**
     * First step: registers an anonymous identity made from the stored user name and an email
     * built from the user id, and asks for the access token the later steps need.
     */
    private fun fetchToken(filePath: String?, callback: (successed: Boolean) -> Unit) {
        ensureService()
        val zendeskEntity = ZendeskEntity()
        ZendeskEntity.ZendeskUserInfo().run {
            setSdkIdentity("YOUR_MOBILE_SDK_IDENTITY")
            setName(PreferenceManager.userInfoDataProvider.userName)
            setEmail(PreferenceManager.userInfoDataProvider.userId + "@users.example")
            zendeskEntity.setUser(this)
        }

        zendeskService?.getToken(zendeskEntity)?.run {
            enqueue(TokenCallback(callback, filePath))
        }
    }

    /**
     * Second step: sends the file at filePath as a text/plain body named diagnose_detail.txt,
     * authorised with the token from fetchToken.
     */
    private fun uploadFile(token: String, filePath: String?, callback: (successed: Boolean) -> Unit) {
        ensureService()
        val fileRequestBody = RequestBody.create(MediaType.parse("text/plain"), File(filePath))
        zendeskService?.upload(buildHeaders(token), "diagnose_detail.txt", fileRequestBody)?.run {
            enqueue(UploadCallback(callback, token))
        }
    }

    /**
     * Last step: files a request whose comment lists the upload token, which links the uploaded
     * file to the new ticket.
     */
    private fun createTicket(token: String, uploadToken: String, description: String, callback: (successed: Boolean) -> Unit) {
        ensureService()
        zendeskService?.create(buildHeaders(token), buildUploadData(uploadToken, description))?.run {
            enqueue(CreateCallback(callback))
        }
    }

    /**
     * Per-call headers carrying the bearer token; HeaderInterceptor adds its fixed headers to the
     * same requests.
     */
    private fun buildHeaders(token: String): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer $token"
        headers["User-Agent"] = "Zendesk-SDK/1.11.0.1 Android/${AppInfoUtils.getAndroidVersion()} Env/Development"
        return headers
    }

    /**
     * Subject and comment body are fixed text; only the description and the upload token vary
     * between calls.
     */
    private fun buildUploadData(uploadToken: String, description: String): ZendeskEntity.UploadData {
        val comment = ZendeskEntity.UploadData.UploadRequest.UploadComment()
        comment.setUploads(listOf(uploadToken))
        comment.setBody("Network Diagnosis")
        val request = ZendeskEntity.UploadData.UploadRequest()
        request.setSubject("Network Diagnosis")
        request.setDescription(description)
        request.setComment(comment)
        val uploadData = ZendeskEntity.UploadData()
        uploadData.setRequest(request)
        return uploadData
    }

    /**
     * A token in the answer starts the upload; any failure ends the chain with false.
     */
    private class TokenCallback(
        private val callback: (successed: Boolean) -> Unit,
        private val filePath: String?
    ) : Callback<ZendeskEntity> {

        override fun onResponse(call: Call<ZendeskEntity>, response: retrofit2.Response<ZendeskEntity>) {
            val token = response.body()?.authentication?.accessToken
            // A successful status alone is not enough: without a token the next request could not
            // be authorised, so it ends the chain with false.
            if (response.isSuccessful && !token.isNullOrEmpty()) {
                uploadFile(token, filePath, callback)
            } else {
                callback(false)
            }
        }

        override fun onFailure(call: Call<ZendeskEntity>, t: Throwable) {
            callback(false)
        }
    }

    /**
     * The upload token in the answer is attached to a new ticket.
     */
    private class UploadCallback(
        private val callback: (successed: Boolean) -> Unit,
        private val token: String
    ) : Callback<ZendeskEntity> {

        override fun onResponse(call: Call<ZendeskEntity>, response: retrofit2.Response<ZendeskEntity>) {
            val uploadToken = response.body()?.upload?.token
            // As with the access token, an empty upload token is treated as failure because the
            // ticket would have nothing to reference.
            if (response.isSuccessful && !uploadToken.isNullOrEmpty()) {
                // A user id of "42" gives the description "userId: 42".
                val description = "userId: " + PreferenceManager.userInfoDataProvider.userId
                createTicket(token, uploadToken, description, callback)
            } else {
                callback(false)
            }
        }

        override fun onFailure(call: Call<ZendeskEntity>, t: Throwable) {
            callback(false)
        }
    }

    private class CreateCallback(private val callback: (successed: Boolean) -> Unit) : Callback<ZendeskEntity> {

        override fun onResponse(call: Call<ZendeskEntity>, response: retrofit2.Response<ZendeskEntity>) {
            // Only the HTTP status decides the final result; the response body is not read.
            callback(response.isSuccessful)
        }

        override fun onFailure(call: Call<ZendeskEntity>, t: Throwable) {
            callback(false)
        }
    }

    /**
     * Retrofit turns these methods into POST requests on paths relative to the base URL set in
     * ensureService.
     */
    interface ZendeskService {
        @POST("access/sdk/anonymous")
        fun getToken(@Body zendeskUser: ZendeskEntity): Call<ZendeskEntity>

        @POST("api/mobile/uploads.json")
        fun upload(@HeaderMap headers: HashMap<String, String>?, @Query("filename") name: String? = "diagnose_detail.txt", @Body body: RequestBody?): Call<ZendeskEntity>

        @POST("api/mobile/requests.json")
        fun create(@HeaderMap headers: HashMap<String, String>?, @Body body: ZendeskEntity.UploadData): Call<ZendeskEntity>
    }

    // Attaches the SDK identification headers to every request
    class HeaderInterceptor : Interceptor {

        /**
         * Filled once in init and never changed, so every request gets the same values.
         */
        private val headers = HashMap<String, String>()

        init {
            headers["Mobile-Sdk-Identity"] = "YOUR_MOBILE_SDK_IDENTITY"
            headers["Client-Identifier"] = "YOUR_CLIENT_IDENTIFIER"
            headers["Accept"] = "application/json"
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            // OkHttp's header() replaces any value already set under the same name rather than
            // adding a second one.
            val newRequest = chain.request().newBuilder().let {
                headers.forEach { (key, value) ->
                    it.header(key, value)
                }
                it
            }
            return chain.proceed(newRequest.build())
        }

    }
}
