/*
 * Loads generated registry classes for named modules by reflection and keeps the page and service
 * data they register in process-wide maps. loadModules must run first. For each module it fills
 * pageInfos through a PageRegistry and serviceClasses through two Component classes, then builds
 * Meta lookups by key and by schema from the page data. The getters read those maps and return
 * null or 0 for anything not registered. getService creates a new instance on every call, and
 * repeated loads add to the same maps.
 */
package com.gartetro.framework

import android.content.Context
import android.text.TextUtils
import com.gartetro.keep.logger.AppLogger

object KRouter {
    /**
     * Keyed by the page key that each PageRegistry writes. Each value map is read for "schema",
     * "tag" and "animation".
     */
    private val pageInfos = HashMap<String, Map<String, Any?>>()
    private val metaBySchema = HashMap<String, Meta>()
    private val metaByName = HashMap<String, Meta>()
    private val serviceClasses = HashMap<String, Class<*>>()

    fun loadModules(context: Context, vararg modules: String) {
        if (modules.isEmpty()) {
            AppLogger.warn("Router", "empty modules.")
        } else {
            var clazz: Class<*>
            for (module in modules) {
                // A module name becomes a class-name stem by splitting on hyphens and capitalising
                // each part. For example, "user-center" becomes "UserCenter", and the lookup is
                // for "com.gartetro.framework.compile.UserCenterPageRegistry".
                var moduleObj: PageRegistry?
                val pageClazzName =
                    "com.gartetro.framework.compile.${module.toModuleName()}${PageRegistry::class.java.simpleName}"
                AppLogger.debug("Router", "$pageClazzName --- Wanted.")
                try {
                    clazz = Class.forName(pageClazzName)
                    moduleObj = clazz.getConstructor().newInstance() as PageRegistry
                    AppLogger.debug("Router", "$pageClazzName --- Get!")
                } catch (e: Exception) {
                    e.printStackTrace()
                    moduleObj = null
                }

                if (moduleObj != null) {
                    moduleObj.registerPages(pageInfos)
                }

                var sModuleObj: Component?
                val servModuleClazzName =
                    "com.gartetro.framework.compile.${module.toModuleName()}${Component::class.java.simpleName}"
                AppLogger.debug("Router", "$servModuleClazzName --- Wanted.")
                try {
                    clazz = Class.forName(servModuleClazzName)
                    sModuleObj = clazz.getConstructor().newInstance() as Component
                    AppLogger.debug("Router", "$servModuleClazzName --- Get!")
                } catch (e: Exception) {
                    e.printStackTrace()
                    sModuleObj = null
                }

                if (sModuleObj != null) {
                    sModuleObj.registerComponents(context, serviceClasses)
                }

                // A second component class outside the compile package is tried as well, and it
                // registers into the same serviceClasses map.
                val componentClazzName =
                    "com.gartetro.component.${module.toModuleName()}${Component::class.java.simpleName}"
                AppLogger.debug("Router", "$componentClazzName --- Wanted.")
                try {
                    clazz = Class.forName(componentClazzName)
                    sModuleObj = clazz.getConstructor().newInstance() as Component
                    AppLogger.debug("Router", "$componentClazzName --- Get!")
                } catch (e: Exception) {
                    e.printStackTrace()
                    sModuleObj = null
                }

                if (sModuleObj != null) {
                    sModuleObj.registerComponents(context, serviceClasses)
                }
            }

            AppLogger.info("PageRegistry", pageInfos.toString())
            AppLogger.info("ComponentRegistry", serviceClasses.toString())
        }
        // Runs even when no modules were given, rebuilding metadata from whatever pages are
        // already stored.
        buildMetaMaps()
    }

    private fun buildMetaMaps() {
        if (pageInfos.isNotEmpty()) {
            for ((key, value) in pageInfos) {
                val schema = value["schema"] as String?
                val pageName = value["tag"] as String?
                val animation = value["animation"] as Int? ?: 0
                // Every page gets an entry by key, and only pages with a non-empty schema also get
                // one by schema. A missing animation becomes 0.
                metaByName[key] = Meta(key, schema, pageName, animation)
                if (!TextUtils.isEmpty(schema)) {
                    metaBySchema[schema!!] = Meta(key, schema, pageName, animation)
                }
            }
        }
    }

    fun <T : IService> getService(clazz: Class<T>): T? {
        // Services are looked up by the requested type's simple name, so two types with the same
        // simple name share one entry.
        val cls = serviceClasses[clazz.simpleName]
        val newInstance = cls?.newInstance()

        // Only classes that implement ServiceProvider are used. The result comes from provide(),
        // and an exception there yields null.
        if (newInstance != null && newInstance is ServiceProvider) {
            try {
                @Suppress("UNCHECKED_CAST")
                return newInstance.provide() as T
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun <T> getPageName(clazz: Class<T>): String? {
        // The lookup uses the class's full name, so it finds a page only when the registry key is
        // that name.
        val meta = metaByName[clazz.name]
        return meta?.pageName
    }

    fun <T> getAnimation(clazz: Class<T>): Int {
        val meta = metaByName[clazz.name]
        return meta?.animation ?: 0
    }

    fun getAnimationBySchema(schema: String): Int {
        val meta = metaBySchema[schema]
        return meta?.animation ?: 0
    }

    data class Meta(val className: String?, val schema: String?, val pageName: String?, val animation: Int)
}

/**
 * module splitter
 */
private fun String.toModuleName() =
    split("-")
        .fold("") { prefix, suffix ->
            prefix + if (suffix.isEmpty()) "" else "${Character.toUpperCase(suffix[0])}${suffix.substring(1)}"
        }
        .also { AppLogger.debug("Router", "$this --> $it") }
