/*
 * Fetches the server's common config with a blocking call and copies each field the reply carries
 * into the store, then saves the store.
 */
package com.gartetro.keep.domain.utils

import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.preference.store.CommonConfigStore
import java.io.IOException

/**
 * 启动时拉取服务端的通用配置并保存，需在后台线程调用
 */
object RemoteConfigHelper {

    @JvmStatic
    fun init(store: CommonConfigStore) {
        // A network failure, an empty body or a reply without data returns here, leaving the store
        // unsaved.
        val data = try {
            RestDataSource.settingsService.getConfig().execute().body()?.data
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } ?: return
        // A field absent from the reply keeps its stored value.
        data.cdnHosts?.let { store.videoHosts = it }
        data.registerRedirectSchema?.let { store.registerRedirectSchema = it }
        data.localShareConfig?.let { store.shareConfig = it }
        data.adsWhiteList?.let { store.adsWhiteList = it }
        store.save()
    }
}
