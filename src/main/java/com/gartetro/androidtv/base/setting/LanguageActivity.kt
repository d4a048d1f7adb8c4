/*
 * Lists the app's languages in a guided step and relaunches the app in the one picked. Each
 * language row carries a tag built as languageCode-regionCode, stored in the row's Intent under
 * intent.key.lcid. The row whose tag equals LanguageUtil.getCurrentLanguageTag() is checked. On a
 * click, the tag is read back from that extra. The offline course caches are then cleared and saved,
 * LanguageUtil.changeLanguage applies the tag, and Utils.startMainActivity relaunches the main
 * screen.
 */
package com.gartetro.androidtv.base.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.androidtv.base.utils.Utils
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.LanguageUtil

class LanguageActivity : BaseTVActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added only on a fresh start, because a restored instance already has the fragment.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(
                this, StepFragment().newInstance(), android.R.id.content
            )
        }
    }
    
    class StepFragment : GuidedStepSupportFragment() {
        
        fun newInstance(): LanguageActivity.StepFragment {
            val fragment = LanguageActivity.StepFragment()
            fragment.arguments = Bundle()
            return fragment
        }
        
        override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
            val title = this.getString(R.string.language)
            val description = this.getString(R.string.tv_choose_your_language)
            return GuidanceStylist.Guidance(title, description, null, null)
        }
        
        override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            this.addHeaderAction(actions, this.resources.getString(R.string.tv_choose_your_language))
            val languageList = LanguageUtil.getSupportedLanguages()
            for (language in languageList) {
                val localeTag = getLocaleTag(language)
                // For example, code en and region US give en-US, which is checked only if
                // getCurrentLanguageTag returns exactly en-US; a tag written with an underscore or in
                // other casing would not match.
                val isChecked = localeTag == LanguageUtil.getCurrentLanguageTag()
                // AUTO follows the system's language and has no name of its own.
                val title = if (language == LanguageUtil.LanguageType.AUTO) getString(R.string.system_language) else language.displayLang
                this.addLanguageAction(actions, title, localeTag, isChecked)
            }
        }
        
        override fun onGuidedActionClicked(action: GuidedAction?) {
            if (action != null) {
                val data = action.intent
                // The header row carries no Intent, and a row whose Intent lacks intent.key.lcid
                // is also ignored, so such clicks do nothing.
                if (data != null) {
                    val lcid = data.getStringExtra("intent.key.lcid")
                    if (lcid != null) {
                        applyLanguage(lcid)
                        // The language is applied even if the context is null; only the relaunch is
                        // skipped in that case.
                        context?.let { Utils.startMainActivity(it) }
                    }
                }
            }
        }
        
        private fun addHeaderAction(actions: MutableList<GuidedAction>, header: String) {
            val builder = GuidedAction.Builder(this.context)
            val action = builder.
                    title(header).
                    infoOnly(true).
                    multilineDescription(true).
                    enabled(false).
                    build()
            actions.add(action)
        }
        
        private fun addLanguageAction(actions: MutableList<GuidedAction>, title: String, lcid: String, isChecked: Boolean) {
            val intent = Intent()
            intent.putExtra("intent.key.lcid", lcid)
            val builder = GuidedAction.Builder(this.context)
            val action = builder.
                    title(title).
                    intent(intent).
                    checkSetId(10).
                    build()
            action.isChecked = isChecked
            actions.add(action)
        }
        
        private fun getLocaleTag(language: LanguageUtil.LanguageType): String {
            return language.lang + "-" + language.country
        }
        
        /**
         * Clears the content and setting caches, then resets the locale store, and only then calls
         * setLanguage.
         */
        private fun applyLanguage(lcid: String) {
            PreferenceManager.trainOfflineProvider.collectionCache.clear()
            PreferenceManager.trainOfflineProvider.workoutCache.clear()
            PreferenceManager.trainOfflineProvider.save()
            LanguageUtil.changeLanguage(lcid)

        }
    }
    
    companion object {
        
        fun start(context: Context) {
            val starter = Intent(context, LanguageActivity::class.java)
            context.startActivity(starter)
        }
    }
}
