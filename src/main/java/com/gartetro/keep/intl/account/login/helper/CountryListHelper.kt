/*
 * Builds the list of countries offered for phone sign-up by filtering the bundled "country" JSON
 * asset against a whitelist of country codes. The whitelist comes from the phone-register config,
 * or from the fixed default set when that is null. The result is computed on the first call and
 * then cached in this object for the life of the process, so later config changes are not picked
 * up.
 */
package com.gartetro.keep.intl.account.login.helper

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.gartetro.keep.common.utils.LocalFileUtils
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.register.model.CountryCodeItem

/**
 * Get available countries
 *
 * 白名单来自配置，没有配置时使用默认.
 * 读取全部国家之后根据白名单来进行过滤.
 *
 */
object CountryListHelper {


    private val defaultWhiteSetLazy by lazy {
        setOf("AR", "AU", "BR", "CA", "CL", "CN", "CO", "CR", "DK", "GH", "IN", "ID", "IL", "KG", "LT", "MO", "MX", "PY", "PE", "PH", "PL", "PT", "RU", "SA", "RS", "ZA", "KR", "TH", "TR", "UA", "AE", "GB", "US", "VE", "VN")
    }

    private var cachedCountries: List<CountryCodeItem>? = null

    fun getAvailableCountries(context: Context): List<CountryCodeItem> {
        if (cachedCountries == null) {
            val whiteSet = PreferenceManager.commonConfigProvider.phoneRegisterWhiteList?.toSet() ?: defaultWhiteSet
            val countryCodes = GsonUtils.fromJson<List<CountryCodeItem>>(LocalFileUtils.readJson(context, "country"), object : TypeToken<List<CountryCodeItem>>() {}.type)
            // A null parse result caches an empty list, which is non-null, so the asset is never
            // read again after a failed parse.
            cachedCountries = countryCodes?.filter { whiteSet.contains(it.country) }?.toList() ?: emptyList()
        }
        return cachedCountries!!
    }

    private val defaultWhiteSet: Set<String>
        get() = defaultWhiteSetLazy
}
