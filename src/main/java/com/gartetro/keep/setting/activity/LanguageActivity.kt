/*
 * Lets the user choose an app language from a list and apply it. language starts as the saved user
 * language and is overwritten by each choice the LanguageAdapter reports. Nothing is applied until
 * the Done text in the title bar is tapped. That tap clears and saves the offline collection and
 * workout caches, changes the language, records a language_confirm event with the chosen value,
 * and restarts the app.
 */
package com.gartetro.keep.setting.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.LanguageUtil
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.setting.language.LanguageAdapter

@Page
class LanguageActivity : BaseActivity() {

    /**
     * Read once when the activity is constructed. If no row is tapped, Done applies this saved
     * value again, and the caches are still cleared and the app restarted.
     */
    private var language: String = PreferenceManager.notDeleteWhenLogoutDataProvider.userLanguage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        // The back icon only finishes, so a pending choice is discarded.
        findViewById<CustomTitleBarItem>(R.id.custom_bar_language).leftIcon.setOnClickListener { finish() }
        findViewById<CustomTitleBarItem>(R.id.custom_bar_language).rightText.visibility = View.VISIBLE
        findViewById<CustomTitleBarItem>(R.id.custom_bar_language).rightText
                .text = ResourceUtils.getString(R.string.intl_done)
        findViewById<CustomTitleBarItem>(R.id.custom_bar_language).rightText.setOnClickListener {
            // Both caches are emptied before save() is called once, so the persisted offline state
            // is empty before the language switch and the restart.
            PreferenceManager.trainOfflineProvider.collectionCache.clear()
            PreferenceManager.trainOfflineProvider.workoutCache.clear()
            PreferenceManager.trainOfflineProvider.save()
            LanguageUtil.changeLanguage(language)
            val map = HashMap<String, Any>()
            map["language"] = language
            AnalyticsTracker.track("language_confirm", map)
            // Restart comes last, after the language change and the tracking call have been made.
            SchemaRouter.restartApp(this@LanguageActivity)
        }
        findViewById<RecyclerView>(R.id.list_view_language).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_view_language).adapter = LanguageAdapter {
            language = it
        }
    }

    companion object
}
