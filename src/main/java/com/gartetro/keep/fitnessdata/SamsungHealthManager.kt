/*
 * Implements FitnessDataSource on the Samsung Health SDK as a process-wide singleton whose mutable
 * fields are shared by every caller. connect must come first: it initializes the service, creates
 * healthDataStore with connectionListener and starts the connection. requestAccess keeps the
 * Activity weakly and either opens the permission dialog at once or reconnects first, in which
 * case onConnected opens it later. Reads and writes each check isAuthorized, build a
 * HealthDataResolver request and hand the asynchronous result to a listener class such as
 * StepsHistoryListener or WeightHistoryListener.
 */
package com.gartetro.keep.fitnessdata

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.model.body.History
import com.gartetro.keep.data.model.calorie.ActivityInputParams
import com.gartetro.keep.fitnessdata.FitnessDataRecorder.HistoryCallback
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.logger.AppLogger
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataService
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthDeviceManager
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import java.lang.ref.WeakReference
import java.util.TimeZone

@SuppressLint("StaticFieldLeak")
object SamsungHealthManager : FitnessDataSource {

    /**
     * Holds the application context, so the singleton does not keep a strong reference to the
     * Context passed to connect; it is set by connect.
     */
    private var appContext: Context? = null
    /**
     * Held weakly so that a finished Activity can be collected. The connection listener reads it
     * through the activity property to show dialogs or to start the permission request.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var doneCallbackRef: WeakReference<(() -> Unit)>? = null
    /**
     * Tracks the connection rather than any grant: it becomes true in onConnected and false on
     * failure, on disconnect, or when requestPermissions throws. requestAccess uses it to choose
     * between asking for permissions now and reconnecting first.
     */
    private var permissionGranted: Boolean = false
    private var healthDataStore: HealthDataStore? = null

    /**
     * checkPermissions requires every key in this set to be granted, so adding a key here makes
     * isAuthorized return false until the user grants it.
     */
    private val PERMISSION_KEYS: HashSet<HealthPermissionManager.PermissionKey> = hashSetOf(
        HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ),
        HealthPermissionManager.PermissionKey("com.samsung.health.weight", HealthPermissionManager.PermissionType.READ),
        HealthPermissionManager.PermissionKey("com.samsung.health.weight", HealthPermissionManager.PermissionType.WRITE),
        HealthPermissionManager.PermissionKey("com.samsung.health.exercise", HealthPermissionManager.PermissionType.WRITE)
    )

    private val connectionListener = object : HealthDataStore.ConnectionListener {
        // A completed connection is what opens the permission dialog, but only while an Activity
        // stored by requestAccess is still alive.
        override fun onConnected() {
            AppLogger.info("SamsungHealthApi", "onConnected")
            permissionGranted = true
            activity?.let {
                requestPermissions(it)
            }
        }

        // The error dialog appears only if an Activity is still referenced; otherwise the failure
        // is only logged.
        override fun onConnectionFailed(error: HealthConnectionErrorResult) {
            AppLogger.info("SamsungHealthApi", "onConnectionFailed")
            permissionGranted = false
            activity?.let {
                this@SamsungHealthManager.showConnectionError(it, error)
            }
        }

        override fun onDisconnected() {
            AppLogger.info("SamsungHealthApi", "onDisconnected")
            permissionGranted = false
        }

    }

    private val activity: Activity?
        get() = activityRef?.get()

    internal val doneCallback: (() -> Unit)?
        get() = doneCallbackRef?.get()

    override fun isAuthorized(): Boolean {
        return checkPermissions()
    }

    /**
     * Reads, writes and the permission check all go through healthDataStore and skip their work
     * while it is null. A failure in initialize is printed, and the connection is still attempted.
     */
    override fun connect(context: Context) {
        appContext = context.applicationContext
        val healthService = HealthDataService()
        try {
            healthService.initialize(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        healthDataStore = HealthDataStore(context, connectionListener)
        healthDataStore?.connectService()
    }

    /**
     * Returns true only when every key in PERMISSION_KEYS is reported as granted. A null store or
     * an exception from the query gives false.
     */
    private fun checkPermissions(): Boolean {
        healthDataStore?.let {
            val pmsManager = HealthPermissionManager(it)
            try {
                val resultMap: MutableMap<HealthPermissionManager.PermissionKey, Boolean> = pmsManager.isPermissionAcquired(PERMISSION_KEYS)
                return !resultMap.values.contains(false)
            } catch (e: Exception) {
                AppLogger.info("SamsungHealthApi", "Permission request fails.", e)
            }
        }
        return false
    }

    /**
     * A null onDone leaves any earlier callback reference in place. When permissionGranted is
     * false, this only reconnects, and the dialog waits for onConnected.
     */
    fun requestAccess(activity: Activity, onDone: (() -> Unit)?) {
        activityRef = WeakReference(activity)
        onDone?.let {
            doneCallbackRef = WeakReference(it)
        }
        if (permissionGranted) {
            requestPermissions(activity)
        } else {
            healthDataStore?.connectService()
        }
    }

    /**
     * Results go to PermissionResultListener. If the request throws, the flag is cleared and the
     * connection-error dialog is shown with a null result.
     */
    private fun requestPermissions(activity: Activity) {
        val pmsManager = HealthPermissionManager(healthDataStore)
        try {
            pmsManager.requestPermissions(PERMISSION_KEYS, activity)
                    .setResultListener(PermissionResultListener)
        } catch (e: Exception) {
            AppLogger.error("SamsungHealthApi", "Permission setting fails. $e")
            permissionGranted = false
            showConnectionError(activity, null)
        }
    }

    /**
     * Display the error dialog if a connection error occurs.
     */
    private fun showConnectionError(activity: Activity, result: HealthConnectionErrorResult?) {
        // A finishing Activity cannot host a dialog, so nothing is shown.
        if (activity.isFinishing) return
        val builder = AlertDialog.Builder(activity)
        // A null result counts as not resolvable, which gives the not-available message and only
        // an OK button.
        val isResolvable = true == result?.hasResolution()
        if (isResolvable) {
            // Each listed code selects its own message, and any other resolvable code gets the
            // general one.
            when (result?.errorCode) {
                2 -> builder.setMessage(R.string.samsung_msg_req_install)
                4 -> builder.setMessage(R.string.samsung_msg_req_upgrade)
                6 -> builder.setMessage(R.string.samsung_msg_req_enable)
                9 -> builder.setMessage(R.string.samsung_msg_req_agree)
                else -> builder.setMessage(R.string.samsung_msg_req_available)
            }
        } else {
            builder.setMessage(R.string.samsung_msg_conn_not_available)
        }

        // The OK button is wired to ConnectionErrorDialogListener with the same flag, result and
        // Activity. A Cancel button is added only for resolvable errors.
        builder.setPositiveButton(R.string.intl_ok, ConnectionErrorDialogListener(isResolvable, result, activity))

        if (isResolvable) {
            builder.setNegativeButton(R.string.cancel, null)
        }

        builder.show()
    }

    override fun getCaloriesExpendedHistory(callback: HistoryCallback<ActivityInputParams>) {
    }

    /**
     * Reads raw weight samples across FitnessDataRecorder.timeRange, with the end pushed out by
     * 86,400,000 ms (one day). Nothing is reported when isAuthorized is false, and
     * WeightHistoryListener receives the result later.
     */
    override fun getWeightHistory(callback: HistoryCallback<History.Weight>) {
        if (!isAuthorized())
            return
        healthDataStore?.let {
            val resolver = HealthDataResolver(it, null)
            val timeRange = FitnessDataRecorder.timeRange
            val request = HealthDataResolver.ReadRequest.Builder()
                    .setDataType("com.samsung.health.weight")
                    .setProperties(arrayOf("weight", "start_time"))
                    .setLocalTimeRange("start_time", "time_offset", timeRange.startTime, timeRange.endTime + 86400000)
                    .build()
            try {
                resolver.read(request).setResultListener(WeightHistoryListener(callback))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks the SDK to sum step counts per hour of local time, oldest first. Each bin is labelled
     * with steps_binning_time, which StepsHistoryListener turns back into millis through
     * parseDateMillis.
     */
    override fun getStepsHistory(callback: HistoryCallback<History.Step>) {
        if (!isAuthorized())
            return
        healthDataStore?.let {
            val resolver = HealthDataResolver(it, null)
            val timeRange = FitnessDataRecorder.timeRange
            val request = HealthDataResolver.AggregateRequest.Builder()
                    .setDataType("com.samsung.health.step_count")
                    .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "count", "steps_count")
                    .setTimeGroup(HealthDataResolver.AggregateRequest.TimeGroupUnit.HOURLY, 1, "start_time", "time_offset", "steps_binning_time")
                    .setLocalTimeRange("start_time", "time_offset", timeRange.startTime, timeRange.endTime + 86400000)
                    .setSort("steps_binning_time", HealthDataResolver.SortOrder.ASC)
                    .build()

            try {
                resolver.aggregate(request).setResultListener(StepsHistoryListener(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.debug("SamsungHealthApi", "Getting step binning data fails.")
            }
        }
    }

    /**
     * Parses an hour-level label in the yyyy-MM-dd HH form using the device's default time zone. A
     * label whose hour is 14 gives the millis of 14:00 on that day, and a label that fails to
     * parse gives 0.
     */
    internal fun parseDateMillis(dateString: String): Long {
        val tz = TimeZone.getDefault()
        val date = DateUtils.parseDate("yyyy-MM-dd HH", dateString, tz)
        return date?.time ?: 0
    }

    /**
     * Stamps the sample with the local device as its source, with the given time, and with the
     * default zone's offset at that instant in time_offset. time_offset is the field that
     * setLocalTimeRange in getWeightHistory reads.
     */
    override fun insertWeight(weight: Float, time: Long) {
        if (!isAuthorized())
            return

        healthDataStore?.let {
            val deviceManager = HealthDeviceManager(it)
            val device = deviceManager.localDevice
            val healthData = HealthData()
            healthData.setSourceDevice(device.uuid)
            healthData.putLong("start_time", time)
            healthData.putLong("time_offset", TimeZone.getDefault().getOffset(time).toLong())
            healthData.putFloat("weight", weight)

            val resolver = HealthDataResolver(it, null)
            val request = HealthDataResolver.InsertRequest.Builder()
                    .setDataType("com.samsung.health.weight")
                    .build()
            request.addHealthData(healthData)
            try {
                resolver.insert(request).setResultListener(InsertWeightListener(time, weight))
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.error("SamsungHealthApi", "Insert weight failed: $e")
            }
        }
    }

    /**
     * The record is back-dated: the end is the current time and the start is duration seconds
     * earlier. For example, a duration of 1800 gives start = end − 1,800,000 ms and a stored
     * duration of 1,800,000. YOGA and MEDITATION get one exercise_type code, and every other type,
     * including null, gets the other code.
     */
    override fun insertExercise(sportId: String?, duration: Int, calorie: Float, exerciseType: ExerciseType?) {
        if (!isAuthorized())
            return

        healthDataStore?.let {
            val deviceManager = HealthDeviceManager(it)
            val device = deviceManager.localDevice
            val healthData = HealthData()
            healthData.setSourceDevice(device.uuid)
            val endTime = System.currentTimeMillis()
            val startTime = endTime - duration * 1000L
            healthData.putLong("start_time", startTime)
            healthData.putLong("end_time", endTime)
            healthData.putLong("time_offset", TimeZone.getDefault().getOffset(endTime).toLong())
            val type = when (exerciseType) {
                ExerciseType.YOGA,
                ExerciseType.MEDITATION -> 9002
                else -> 10007
            }
            healthData.putInt("exercise_type", type)
            healthData.putFloat("calorie", calorie)
            healthData.putLong("duration", duration * 1000L)

            val resolver = HealthDataResolver(it, null)
            val request = HealthDataResolver.InsertRequest.Builder()
                    .setDataType("com.samsung.health.exercise")
                    .build()
            request.addHealthData(healthData)
            try {
                // InsertExerciseListener receives all of the inputs together with the chosen type
                // code.
                resolver.insert(request).setResultListener(InsertExerciseListener(type, duration, exerciseType, calorie, sportId))
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.error("SamsungHealthApi", "Insert $type failed: $e")
            }
        }
    }
}
