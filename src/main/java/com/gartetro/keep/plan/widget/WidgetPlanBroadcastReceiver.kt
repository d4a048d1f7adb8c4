package com.gartetro.keep.plan.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Takes the plan page's "com.gartetro.keep.intl.action.widget.PLAN" broadcast and asks each of
 * this app's home-screen widgets that is placed to update itself.
 */
class WidgetPlanBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = AppWidgetManager.getInstance(context) ?: return
        for (info in manager.installedProviders) {
            if (info.provider.packageName != context.packageName) continue
            val ids = manager.getAppWidgetIds(info.provider)
            if (ids.isEmpty()) continue
            context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(info.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
        }
    }
}
