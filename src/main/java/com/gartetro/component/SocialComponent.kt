package com.gartetro.component

import android.content.Context
import com.gartetro.framework.Component
import com.gartetro.framework.services.SocialService

/**
 * The social module's component: registers the social service under its simple name.
 */
class SocialComponent : Component {

    override fun registerComponents(context: Context?, map: MutableMap<String, Class<*>>?) {
        map?.put(SocialService::class.java.simpleName, SocialServiceProvider::class.java)
    }
}
