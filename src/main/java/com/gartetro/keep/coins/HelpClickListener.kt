package com.gartetro.keep.coins

import android.view.View
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.schema.SchemaRouter2

/**
 * Opens the web page that explains how coins are earned and spent.
 */
object HelpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        SchemaRouter2.openSchema(v.context, UrlConfig.getShowUrl() + "coins/help")
    }
}
