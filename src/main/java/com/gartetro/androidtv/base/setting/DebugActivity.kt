/*
 * Lets a tester switch the API host from a leanback guided step. The fragment lists a header
 * action, then the hosts returned by ApiHost.apiHost(false) and apiHost(true), checking whichever
 * equals the current ApiHost.apiHost(). Any click passes e() as text to saveHost. saveHost deletes
 * the debug host file, clears app data through Utils.clearAppData, and saves a DebugHostEntity
 * into the debug host store. The entity holds the chosen API host alongside the web and store
 * hosts from the false variant.
 */
package com.gartetro.androidtv.base.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v17.leanback.app.GuidedStepSupportFragment
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.androidtv.base.utils.Utils
import com.gartetro.keep.data.api.ApiHost
import com.gartetro.keep.data.store.DataComponent
import com.gartetro.keep.data.model.common.DebugHostEntity
import com.gartetro.keep.domain.utils.file.ResourceChecker
import com.gartetro.keep.domain.utils.file.ResourcePaths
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
        
        public override fun c(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
            val title = "Current API Host: ${ApiHost.apiHost()}"
            return GuidanceStylist.Guidance(
                "Switch API Host",
                title,
                null,
                null
            )
        }
        
        public override fun a(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            addHeaderAction(actions, "Choose API Host")
            // A row is checked when its host string equals ApiHost.apiHost(). For example, if that
            // matches apiHost(true), only the second row is checked; if both variants return the
            // same string, both rows are checked.
            addHostAction(actions, getPrimaryHost(), isCurrentHost(getPrimaryHost()))
            addHostAction(actions, getSecondaryHost(), isCurrentHost(getSecondaryHost()))
        }
        
        override fun a(action: GuidedAction?) {
            // Whatever e() holds is converted with toString and becomes the saved API host.
            saveHost(action?.e().toString())
        }
        
        private fun addHeaderAction(actions: MutableList<GuidedAction>, title: String) {
            val builder = GuidedAction.Builder(P())
            val action = builder.a(title).a(true).b(true).c(false).a()
            actions.add(action)
        }
        
        private fun addHostAction(actions: MutableList<GuidedAction>, title: String, isChecked: Boolean) {
            val builder = GuidedAction.Builder(P())
            val action = builder.a(title).a(10).a()
            action.a(isChecked)
            actions.add(action)
        }
        
        private fun isCurrentHost(host: String): Boolean {
            return ApiHost.apiHost() == host
        }
        
        /**
         * The new entity is written only after the old debug host file is deleted and
         * Utils.clearAppData has run, in that order.
         */
        private fun saveHost(host: String) {
            val debugFile = File(ResourcePaths.DEBUG_HOST_FILE)
            ResourceChecker.deleteFile(debugFile)
            
            P()?.let { Utils.clearAppData(it) }
            
            val debugHost = DebugHostEntity()
            val apisEntity = DebugHostEntity.ApisEntity()
            // The web and store hosts always take the false variant, so only the API host follows
            // the choice made in the list.
            apisEntity.setWebHost(ApiHost.webHost(false))
            apisEntity.setStoreHost(ApiHost.storeHost(false))
            apisEntity.setApiHost(host)
            debugHost.setApis(apisEntity)
            
            DataComponent.instance.debugHostStore().save(debugHost)
            
            Handler().postDelayed({}, 500)
        }
        
        private fun getPrimaryHost(): String {
            return ApiHost.apiHost(false)
        }
        
        private fun getSecondaryHost(): String {
            return ApiHost.apiHost(true)
        }
    }
    
    companion object {
        
        fun start(context: Context) {
            val starter = Intent(context, DebugActivity::class.java)
            context.startActivity(starter)
        }
    }
}
