/*
 * Maps CameraService's simple name to CameraServiceProvider's class at registration; the context
 * is unused.
 */
package com.gartetro.component

import android.content.Context
import com.gartetro.camera.CameraServiceImpl
import com.gartetro.framework.Component
import com.gartetro.framework.IService
import com.gartetro.framework.ServiceProvider
import com.gartetro.framework.services.CameraService

/**
 * The camera module's component: registers the camera service under its simple name.
 */
class CameraComponent : Component {

    override fun registerComponents(context: Context?, map: MutableMap<String, Class<*>>?) {
        map?.put(CameraService::class.java.simpleName, CameraServiceProvider::class.java)
    }
}

class CameraServiceProvider : ServiceProvider {
    /**
     * Builds a new CameraServiceImpl on each call, unlike the providers that keep a single
     * instance.
     */
    override fun provide(): IService = CameraServiceImpl()
}
