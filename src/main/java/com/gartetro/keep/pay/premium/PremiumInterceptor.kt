package com.gartetro.keep.pay.premium

import com.chenenyu.router.RouteInterceptor
import com.chenenyu.router.RouteRequest

/**
 * The interceptor PremiumActivity's routes name: picks the page the activity loads ("intent.key.path"
 * under the show host). keepintl://subscription opens the promotion page, keepintl://subscription/interstitial
 * the interstitial one; the link's query (source, code) goes with it. The request always goes on.
 */
object PremiumInterceptor : RouteInterceptor {

    override fun intercept(obj: Any?, request: RouteRequest?): Boolean {
        val uri = request?.uri ?: return false
        val page = if (uri.path == "/interstitial") "subscription/interstitial" else "promotion"
        request.extras.putString("intent.key.path", if (uri.encodedQuery != null) "$page?${uri.encodedQuery}" else page)
        return false
    }
}
