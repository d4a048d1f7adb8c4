/*
 * Entry point for launches from outside: it logs an external_launch event, shows an empty
 * transparent layout, hands the account service a listener that holds the intent's URI, and
 * finishes. When login succeeds, the listener opens the URI through the schema router only if it
 * is still the pending link and its scheme is supported. Any error there is logged, not thrown.
 */
package com.gartetro.keep.activity

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.framework.services.SimpleAccountListener
import com.gartetro.keep.domain.utils.DomainLogger
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.schema.SchemaRouter2
import java.util.HashMap

class FilterIntentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = HashMap<String, Any>()
        params["from"] = "others"
        AnalyticsTracker.trackEvent("external_launch", params)
        val rootLayout = LinearLayout(this)
        rootLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Color 0 is fully transparent, so the screen behind stays visible while this activity
        // closes.
        rootLayout.setBackgroundColor(0)
        setContentView(rootLayout)
        val intent = intent
        val uri = intent.data

        // The activity finishes at once, so the URI is carried by the listener and opened only
        // after login succeeds.
        // The account service holds its listeners weakly: the link's listener is kept until the next link.
        pendingLink = UriAccountListener(this, uri)
        KRouter.getService(AccountService::class.java)?.launch(this, pendingLink)
        finish()
    }

    class UriAccountListener(context: Context, private val uri: Uri?) : SimpleAccountListener(context) {
        override fun onLoginSuccess(context: Context, info: Meta) {
            // Only the latest link opens, and only once.
            if (pendingLink !== this) return
            // Clearing the field first means a second success callback on this listener returns at
            // the identity check above.
            pendingLink = null
            try {
                // A null URI or an unsupported scheme is dropped without logging.
                if (uri == null || !isSupportedScheme(uri)) return
                SchemaRouter2.openSchema(context, uri.toString())
            } catch (thr: Throwable) {
                DomainLogger.logError(FilterIntentActivity::class.java, "onLoginSuccess", thr.toString())
            }
        }

        private fun isSupportedScheme(uri: Uri): Boolean {
            return SchemaRouter2.isIntlScheme(uri.scheme)
        }
    }

    companion object {
        private var pendingLink: UriAccountListener? = null
    }

}
