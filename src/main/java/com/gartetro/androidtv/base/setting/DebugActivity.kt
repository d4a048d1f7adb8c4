/*
 * Lets a tester switch the API host from a leanback guided step. The fragment lists a header
 * action, then the hosts returned by UrlConfig.getApiUrl(false, null) and (true, null), checking whichever
 * equals the current UrlConfig.getApiUrl(). Any click passes the title as text to saveHost. saveHost deletes
 * the debug host file, clears app data through Utils.clearAppData, and saves a DebugHostEntity
 * into the system data store. The entity holds the chosen API host alongside the show and apm
 * hosts from the false variant.
 */
package com.gartetro.androidtv.base.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.androidtv.base.utils.Utils
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.data.model.common.DebugHostEntity
import com.gartetro.keep.domain.utils.file.FileDirs
import com.gartetro.keep.domain.utils.file.FileUtils
import java.io.File

class DebugActivity : BaseTVActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the framework restores the fragment itself, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(
                this,
                StepFragment().newInstance(),
                android.R.id.content
            )
        }
    }
    
    class StepFragment : GuidedStepSupportFragment() {
        
        /**
         * Returns a fresh instance with no arguments; the receiver's own state is not used.
         */
        fun newInstance(): StepFragment {
            return StepFragment()
        }
        
        override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
            val title = "Current API Host: ${UrlConfig.getApiUrl()}"
            return GuidanceStylist.Guidance(
                "Switch API Host",
                title,
                null,
                null
            )
        }
        
        override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            addHeaderAction(actions, "Choose API Host")
            // A row is checked when its host string equals UrlConfig.getApiUrl(). For example, if that
            // matches getApiUrl(true, null), only the second row is checked; if both variants return the
            // same string, both rows are checked.
            addHostAction(actions, getPrimaryHost(), isCurrentHost(getPrimaryHost()))
            addHostAction(actions, getSecondaryHost(), isCurrentHost(getSecondaryHost()))
        }
        
        override fun onGuidedActionClicked(action: GuidedAction?) {
            // Whatever the title holds is converted with toString and becomes the saved API host.
            saveHost(action?.title.toString())
        }
        
        private fun addHeaderAction(actions: MutableList<GuidedAction>, title: String) {
            val builder = GuidedAction.Builder(context)
            val action = builder.title(title).infoOnly(true).multilineDescription(true).enabled(false).build()
            actions.add(action)
        }
        
        private fun addHostAction(actions: MutableList<GuidedAction>, title: String, isChecked: Boolean) {
            val builder = GuidedAction.Builder(context)
            val action = builder.title(title).checkSetId(10).build()
            action.isChecked = isChecked
            actions.add(action)
        }
        
        private fun isCurrentHost(host: String): Boolean {
            return UrlConfig.getApiUrl() == host
        }
        
        /**
         * The new entity is written only after the old debug host file is deleted and
         * Utils.clearAppData has run, in that order.
         */
        private fun saveHost(host: String) {
            val debugFile = File(FileDirs.debugHostFile)
            FileUtils.deleteFile(debugFile)
            
            context?.let { Utils.clearAppData(it) }
            
            val debugHost = DebugHostEntity()
            val apisEntity = DebugHostEntity.ApisEntity()
            // The show and apm hosts always take the false variant, so only the API host follows
            // the choice made in the list.
            apisEntity.show = UrlConfig.getShowUrl(false, null)
            apisEntity.apm = UrlConfig.getApmUrl(false, null)
            apisEntity.api = host
            debugHost.apis = apisEntity
            
            PreferenceManager.systemDataProvider.setDebugHost(debugHost)
            PreferenceManager.systemDataProvider.save()
            
            Handler().postDelayed({}, 500)
        }
        
        private fun getPrimaryHost(): String {
            return UrlConfig.getApiUrl(false, null)
        }
        
        private fun getSecondaryHost(): String {
            return UrlConfig.getApiUrl(true, null)

        }
    }
    
    companion object {
        
        fun start(context: Context) {
            val starter = Intent(context, DebugActivity::class.java)
            context.startActivity(starter)
        }
    }
}
