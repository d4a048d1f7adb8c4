/*
 * Lists the app's languages in a guided step and relaunches the app in the one picked. Each
 * language row carries a tag built as languageCode-regionCode, stored in the row's Intent under
 * intent.key.lcid. The row whose tag equals ActivityBinder.getCurrentLanguage() is checked. On a
 * click, the tag is read back from that extra. The locale store caches are then cleared and reset,
 * ActivityBinder.setLanguage applies the tag, and Utils.startMainActivity relaunches the main
 * screen.
 */
package com.gartetro.androidtv.base.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v17.leanback.app.GuidedStepSupportFragment
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.androidtv.base.utils.Utils
import com.gartetro.keep.data.store.DataComponent
import com.gartetro.keep.domain.utils.ActivityBinder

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
            fragment.g(Bundle())
            return fragment
        }
        
        public override fun c(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
            val title = this.g(R.string.language)
            val description = this.g(R.string.tv_choose_your_language)
            return GuidanceStylist.Guidance(title, description, null, null)
        }
        
        public override fun a(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            this.addHeaderAction(actions, this.S().getString(R.string.tv_choose_your_language))
            val languageList = ActivityBinder.getLanguages()
            for (language in languageList) {
                val localeTag = getLocaleTag(language)
                // For example, code en and region US give en-US, which is checked only if
                // getCurrentLanguage returns exactly en-US; a tag written with an underscore or in
                // other casing would not match.
                val isChecked = localeTag == ActivityBinder.getCurrentLanguage()
                this.addLanguageAction(actions, language.displayName(), localeTag, isChecked)
            }
        }
        
        override fun a(action: GuidedAction?) {
            if (action != null) {
                val data = action.i()
                // The header row carries no Intent, and a row whose Intent lacks intent.key.lcid
                // is also ignored, so such clicks do nothing.
                if (data != null) {
                    val lcid = data.getStringExtra("intent.key.lcid")
                    if (lcid != null) {
                        applyLanguage(lcid)
                        // The language is applied even if P() is null; only the relaunch is
                        // skipped in that case.
                        P()?.let { Utils.startMainActivity(it) }
                    }
                }
            }
        }
        
        private fun addHeaderAction(actions: MutableList<GuidedAction>, header: String) {
            val builder = GuidedAction.Builder(this.P())
            val action = builder.
                    a(header).
                    a(true).
                    b(true).
                    c(false).
                    a()
            actions.add(action)
        }
        
        private fun addLanguageAction(actions: MutableList<GuidedAction>, title: String, lcid: String, isChecked: Boolean) {
            val intent = Intent()
            intent.putExtra("intent.key.lcid", lcid)
            val builder = GuidedAction.Builder(this.P())
            val action = builder.
                    a(title).
                    intent(intent).
                    a(10).
                    a()
            action.a(isChecked)
            actions.add(action)
        }
        
        private fun getLocaleTag(language: ActivityBinder.Language): String {
            return language.languageCode() + "-" + language.regionCode()
        }
        
        /**
         * Clears the content and setting caches, then resets the locale store, and only then calls
         * setLanguage.
         */
        private fun applyLanguage(lcid: String) {
            DataComponent.instance.localeStore().contentCache().clear()
            DataComponent.instance.localeStore().settingCache().clear()
            DataComponent.instance.localeStore().reset()
            ActivityBinder.setLanguage(lcid)
        }
    }
    
    companion object {
        
        fun start(context: Context) {
            val starter = Intent(context, LanguageActivity::class.java)
            context.startActivity(starter)
        }
    }
}
