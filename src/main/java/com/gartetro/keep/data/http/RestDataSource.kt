/*
 * Builds the app's Retrofit service proxies over OkHttp and exposes them as properties once init
 * has run. One OkHttpClient builder gets the header, search-cancelling and signing network
 * interceptors. Outside release builds it also gets Stetho, a header forwarder and an optional
 * proxy. It yields a default-timeout client for most services and then, with 3-second timeouts, a
 * second client for the short-timeout ones. The base URL is read once from UrlConfig during init,
 * so debug hosts must be applied there first.
 */
package com.gartetro.keep.data.http

import android.content.Context
import android.text.TextUtils
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import com.gartetro.keep.common.provider.RequestHeaderProvider
import com.gartetro.keep.common.utils.json.GsonStrategy
import com.gartetro.keep.data.http.adapter.factory.ApiCallAdapterFactory
import com.gartetro.keep.data.http.interceptor.SignInterceptor
import com.gartetro.keep.data.http.service.AccountService
import com.gartetro.keep.data.http.service.CalorieService
import com.gartetro.keep.data.http.service.FitnessService
import com.gartetro.keep.data.http.service.KeepTVService
import com.gartetro.keep.data.http.service.SettingsService
import com.gartetro.keep.data.http.service.ShortTimeoutService
import com.gartetro.keep.data.http.service.SocialService
import com.gartetro.keep.data.http.service.TheOtherService
import com.gartetro.keep.data.http.service.TrainingService
import com.gartetro.keep.data.http.service.UserService
import com.gartetro.keep.data.http.service.YogaService
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.data.preference.store.FitnessConfigStore
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RestDataSource {

    /**
     * A single instance is shared by both clients, since both are built from the same builder;
     * init hands it the header provider last.
     */
    private val commonHeaderInterceptor: CommonHeaderInterceptor by lazy { CommonHeaderInterceptor() }

    /**
     * Each service property stays unset until init assigns it, and reading one earlier throws.
     */
    lateinit var accountService: AccountService
    lateinit var socialService: SocialService
    lateinit var trainingService: TrainingService
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var shortTimeoutService: ShortTimeoutService
    lateinit var keepTVService: KeepTVService
    lateinit var fitnessService: FitnessService
    lateinit var yogaService: YogaService
    /** The meditation calls are the yoga service's. */
    lateinit var meditationService: YogaService
    lateinit var calorieService: CalorieService
    lateinit var theOtherService: TheOtherService
    /**
     * Copied from UrlConfig.getApiUrl() in init, so later host changes in UrlConfig do not move
     * this value, which the header interceptor compares request URLs against.
     */
    private lateinit var baseUrl: String
    /**
     * The default-timeout client; SearchRequestInterceptor scans its dispatcher to cancel older
     * searches.
     */
    private lateinit var authClient: OkHttpClient

    /**
     * Must run before any service or interceptor is used. With isRelease false it adds Stetho, an
     * application-level header forwarder and, when configured, an HTTP proxy.
     */
    fun init(context: Context, isRelease: Boolean, requestHeaderProvider: RequestHeaderProvider) {
        val okHttpBuilder = OkHttpClient.Builder().apply {
            // Network interceptors run in the order they are added, so signing sees the headers
            // the first one has already added.
            addNetworkInterceptor(commonHeaderInterceptor)
            addNetworkInterceptor(SearchRequestInterceptor())
            addNetworkInterceptor(SignInterceptor(context))
        }

        if (!isRelease) {
            okHttpBuilder.addNetworkInterceptor(StethoInterceptor())
            addCommonHeaderInterceptor(context, okHttpBuilder, requestHeaderProvider)
            configureProxy(PreferenceManager.proxyDataProvider, okHttpBuilder)
        }

        // build() snapshots the builder, so the timeout changes made further down do not reach
        // this client.
        authClient = okHttpBuilder.build()
        // Has to come before the services are built and before any request reaches
        // CommonHeaderInterceptor, which reads the lateinit baseUrl.
        initBaseUrl()
        accountService = createService(authClient, baseUrl, AccountService::class.java)
        socialService = createService(authClient, baseUrl, SocialService::class.java)
        trainingService = createService(authClient, baseUrl, TrainingService::class.java)
        userService = createService(authClient, baseUrl, UserService::class.java)
        settingsService = createService(authClient, baseUrl, SettingsService::class.java)
        keepTVService = createService(authClient, baseUrl, KeepTVService::class.java)
        fitnessService = createService(authClient, baseUrl, FitnessService::class.java)
        yogaService = createService(authClient, baseUrl, YogaService::class.java)
        // The same proxy object as yogaService, not a second Retrofit instance.
        meditationService = yogaService
        calorieService = createService(authClient, baseUrl, CalorieService::class.java)

        // The same builder with 3-second timeouts backs the short-timeout services
        val timeout = 3L
        okHttpBuilder.connectTimeout(timeout, TimeUnit.SECONDS)
        okHttpBuilder.readTimeout(timeout, TimeUnit.SECONDS)
        okHttpBuilder.writeTimeout(timeout, TimeUnit.SECONDS)
        // Built from the same builder, this client keeps all interceptors and the proxy, and
        // shares the builder's dispatcher with authClient, so its calls also appear in
        // cancelSearchCalls' scan.
        val shortTimeoutClient = okHttpBuilder.build()
        shortTimeoutService = createService(shortTimeoutClient, baseUrl, ShortTimeoutService::class.java)
        theOtherService = createService(shortTimeoutClient, baseUrl, TheOtherService::class.java)

        // Assigned last; CommonHeaderInterceptor reads it on every request, so no request may run
        // before this line.
        commonHeaderInterceptor.requestHeaderProvider = requestHeaderProvider
    }

    /**
     * Each call builds its own Retrofit with the API call adapter and a Gson converter using
     * GsonStrategy for exclusion; services differ only in client and interface.
     */
    private fun <T> createService(client: OkHttpClient, endpoint: String, clazz: Class<T>): T {
        val retrofit = Retrofit.Builder()
                .client(client)
                .addCallAdapterFactory(ApiCallAdapterFactory())
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setExclusionStrategies(GsonStrategy()).create()))
                .build()
        return retrofit.create(clazz)
    }

    private fun configureProxy(fitnessConfigStore: FitnessConfigStore?, builder: OkHttpClient.Builder) {
        // The proxy is set only when a store exists, useWcpProxy is on and wcpProxyIp is
        // non-empty; the !! below holds because of that check.
        if (fitnessConfigStore != null && fitnessConfigStore.useWcpProxy && !TextUtils.isEmpty(fitnessConfigStore.wcpProxyIp)) {
            // The port is fixed at 8081; only the IP comes from the store.
            val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(fitnessConfigStore.wcpProxyIp!!, 8081))
            builder.proxy(proxy)
        }
    }

    private fun addCommonHeaderInterceptor(context: Context, builder: OkHttpClient.Builder, provider: RequestHeaderProvider) {
        // Registered with addInterceptor, so the forwarder runs once per call, ahead of the
        // network interceptors.
        val requestHeaderHolder = RequestHeaderHolder(true, context)
        builder.addInterceptor(RequestHeaderForwarder(requestHeaderHolder))
        requestHeaderHolder.setRequestHeaderProvider(provider)
    }

    /**
     * Adds every header from the provider to requests aimed at the API base URL or one of two CMS
     * hosts; header() replaces any value already set under the same name.
     */
    class CommonHeaderInterceptor : Interceptor {

        lateinit var requestHeaderProvider: RequestHeaderProvider

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val url = request.url().toString()
            if (url.startsWith(baseUrl) || isCmsUrl(url)) {
                request = request
                        .newBuilder()
                        .also { builder -> requestHeaderProvider.getHeaders().forEach { builder.header(it.key, it.value) } }
                        .build()
            }
            return chain.proceed(request)
        }

        private fun isCmsUrl(url: String): Boolean {
            return url.startsWith("http://cms2.fitcms.example/") ||
                    url.startsWith("http://cms2.pre.fitcms.example/")
        }
    }

    /**
     * Keeps only the newest search in flight: when a search request reaches the network, every
     * other queued or running search on authClient's dispatcher is cancelled.
     */
    private class SearchRequestInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val url = request.url().toString()
            if (isSearchUrl(url)) {
                // chain.call() is the current call, passed in so the loops skip it by identity.
                cancelSearchCalls(chain.call())
                request = request.newBuilder().tag("searchRequest").build()
            }

            return chain.proceed(request)
        }

        private fun isSearchUrl(url: String): Boolean {
            // Read on each check, so it follows UrlConfig's current API host rather than the
            // baseUrl fixed in init.
            val apiUrl = UrlConfig.getApiUrl()
            return url.startsWith(apiUrl + "v1.1/search") ||
                    url.startsWith(apiUrl + "search/v2") ||
                    url.startsWith(apiUrl + "search/v3")
        }

        /**
         * Example: typing "ab" after "a" sends a second search; when it passes this interceptor,
         * the "a" call, whether queued or running, is cancelled and fails as cancelled.
         */
        private fun cancelSearchCalls(tag: Any) {
            for (call in authClient.dispatcher().queuedCalls()) {
                if (call !== tag && isSearchUrl(call.request().url().toString())) {
                    call.cancel()
                }
            }
            for (call in authClient.dispatcher().runningCalls()) {
                if (call !== tag && isSearchUrl(call.request().url().toString())) {
                    call.cancel()
                }
            }
        }
    }

    private fun initBaseUrl() {
        baseUrl = UrlConfig.getApiUrl()
    }
}
