// Stand-in for the Samsung Health data SDK, which no registry serves. Samsung Health is not
// installed on this device: connecting fails with "platform not installed" (resolvable, but
// nothing can be installed here), so no permission is ever acquired. The resolver keeps the data
// inserted through it in memory and reads it back.
package com.samsung.android.sdk.healthdata

import android.app.Activity
import android.content.Context
import android.os.Handler
import java.io.Closeable

class HealthDataService {
    fun initialize(context: Context) {}
}

class HealthConnectionErrorResult(val errorCode: Int, private val resolvable: Boolean) {
    fun hasResolution() = resolvable

    /** Would open Samsung Health's install page; there is none here. */
    fun resolve(activity: Activity) {}

    companion object {
        const val PLATFORM_NOT_INSTALLED = 2
    }
}

class HealthDataStore(context: Context, private val listener: ConnectionListener) {
    interface ConnectionListener {
        fun onConnected()
        fun onConnectionFailed(error: HealthConnectionErrorResult)
        fun onDisconnected()
    }

    fun connectService() {
        listener.onConnectionFailed(HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED, true))
    }
}

class HealthResultHolder<T>(private val result: T) {
    interface ResultListener<T> {
        fun onResult(result: T)
    }

    fun setResultListener(listener: ResultListener<T>) = listener.onResult(result)

    open class BaseResult(val status: Int, val count: Int)
}

class HealthPermissionManager(store: HealthDataStore?) {
    enum class PermissionType { READ, WRITE }

    data class PermissionKey(val dataType: String, val permissionType: PermissionType)

    class PermissionResult(val resultMap: Map<PermissionKey, Boolean>)

    fun isPermissionAcquired(keys: Set<PermissionKey>): MutableMap<PermissionKey, Boolean> =
        keys.associateWith { false }.toMutableMap()

    /** No Samsung Health asks the user, so nothing is granted. */
    fun requestPermissions(keys: Set<PermissionKey>, activity: Activity): HealthResultHolder<PermissionResult> =
        HealthResultHolder(PermissionResult(isPermissionAcquired(keys)))
}

class HealthDevice(val uuid: String)

class HealthDeviceManager(store: HealthDataStore) {
    /**
     * A fixed uuid string here; the SDK gives the device's own uuid.
     */
    val localDevice = HealthDevice("local-device")
}

class HealthData {
    private val values = HashMap<String, Any>()
    var sourceDevice: String? = null
        private set

    fun setSourceDevice(uuid: String) {
        sourceDevice = uuid
    }

    fun putLong(key: String, value: Long) = values.put(key, value)
    fun putFloat(key: String, value: Float) = values.put(key, value)
    fun putInt(key: String, value: Int) = values.put(key, value)
    fun getLong(key: String) = (values[key] as? Number)?.toLong() ?: 0L
    fun getFloat(key: String) = (values[key] as? Number)?.toFloat() ?: 0f
    fun getInt(key: String) = (values[key] as? Number)?.toInt() ?: 0
    fun getString(key: String): String = values[key]?.toString() ?: ""
}

class HealthDataResolver(private val store: HealthDataStore, handler: Handler?) {

    enum class SortOrder { ASC, DESC }

    class ReadRequest(val dataType: String?, val from: Long, val to: Long) {
        class Builder {
            private var dataType: String? = null
            private var from = 0L
            private var to = Long.MAX_VALUE
            fun setDataType(type: String) = apply { dataType = type }
            /**
             * The properties are ignored, so a read result carries every value stored with each
             * item, not only the ones asked for.
             */
            fun setProperties(properties: Array<String>) = this
            /**
             * Both property names are ignored: read filters on the stored "start_time" value
             * alone, inclusive at both ends, with no time offset applied.
             */
            fun setLocalTimeRange(startProperty: String, offsetProperty: String, start: Long, end: Long) =
                apply { from = start; to = end }
            fun build() = ReadRequest(dataType, from, to)
        }
    }

    class AggregateRequest(val dataType: String?) {
        enum class AggregateFunction { SUM }
        enum class TimeGroupUnit { HOURLY }

        class Builder {
            private var dataType: String? = null
            fun setDataType(type: String) = apply { dataType = type }
            fun addFunction(function: AggregateFunction, property: String, alias: String) = this
            fun setTimeGroup(unit: TimeGroupUnit, amount: Int, timeProperty: String, offsetProperty: String, alias: String) = this
            fun setLocalTimeRange(startProperty: String, offsetProperty: String, start: Long, end: Long) = this
            fun setSort(property: String, order: SortOrder) = this
            fun build() = AggregateRequest(dataType)
        }
    }

    class InsertRequest(val dataType: String?) {
        val data = ArrayList<HealthData>()
        fun addHealthData(healthData: HealthData) = data.add(healthData)

        class Builder {
            private var dataType: String? = null
            fun setDataType(type: String) = apply { dataType = type }
            fun build() = InsertRequest(dataType)
        }
    }

    open class ReadResult(private val data: List<HealthData>) :
        HealthResultHolder.BaseResult(STATUS_SUCCESSFUL, data.size), Iterable<HealthData>, Closeable {
        override fun iterator() = data.iterator()
        override fun close() {}
    }

    class AggregateResult(data: List<HealthData>) : ReadResult(data)

    fun insert(request: InsertRequest): HealthResultHolder<HealthResultHolder.BaseResult> {
        stored.getOrPut(request.dataType ?: "") { ArrayList() }.addAll(request.data)
        return HealthResultHolder(HealthResultHolder.BaseResult(STATUS_SUCCESSFUL, request.data.size))
    }

    fun read(request: ReadRequest) = HealthResultHolder(ReadResult(
        stored[request.dataType].orEmpty().filter { it.getLong("start_time") in request.from..request.to }))

    /** No step counter writes here, so there is nothing to sum. */
    fun aggregate(request: AggregateRequest) = HealthResultHolder(AggregateResult(emptyList()))

    companion object {
        const val STATUS_SUCCESSFUL = 1
        // Shared by every resolver in the process, whatever store it was given, and lost when the
        // process ends, where the SDK keeps data in Samsung Health.
        private val stored = HashMap<String, MutableList<HealthData>>()
    }
}
