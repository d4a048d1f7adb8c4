/*
 * Callbacks that the Samsung Health SDK calls when its results arrive. The connection dialog's OK
 * button and the permission answer both end by invoking SamsungHealthManager.doneCallback, so a
 * waiting screen can re-read its state. The weight and exercise insert listeners only log the
 * write's status under the SamsungHealthApi tag.
 */
package com.gartetro.keep.fitnessdata

import android.app.Activity
import android.content.DialogInterface
import com.gartetro.keep.logger.AppLogger
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import com.samsung.android.sdk.healthdata.HealthResultHolder

/**
 * OK on the connection error dialog: a resolvable error opens Samsung Health's own fix (install,
 * update, enable, agree); either way the screen's callback refreshes its state.
 */
internal class ConnectionErrorDialogListener(private val resolvable: Boolean,
                                             private val result: HealthConnectionErrorResult?,
                                             private val activity: Activity) : DialogInterface.OnClickListener {
    /**
     * The which argument is ignored, so any dialog button wired to this listener acts the same
     * way.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (resolvable) {
            // With a null result nothing is resolved, but the callback below still runs.
            result?.resolve(activity)
        }
        // doneCallback is nullable, so when no screen has set one the call is skipped.
        SamsungHealthManager.doneCallback?.invoke()
    }
}

/** The permission request's answer: the screen's callback reads the new state. */
internal object PermissionResultListener : HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> {
    override fun onResult(result: HealthPermissionManager.PermissionResult) {
        // The full result map is logged and not inspected, so granted and denied permissions are
        // both handled by the callback alone.
        AppLogger.info("SamsungHealthApi", "permissions: ${result.resultMap}")
        SamsungHealthManager.doneCallback?.invoke()
    }
}

/**
 * Holds the time and weight only so they can appear in the log line once the write finishes.
 */
internal class InsertWeightListener(private val time: Long, private val weight: Float) :
    HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> {
    override fun onResult(result: HealthResultHolder.BaseResult) {
        AppLogger.info("SamsungHealthApi", "Insert weight $weight at $time: status ${result.status}")
    }
}

/**
 * All five values are kept only for the log line. Nothing here reacts to a failed status.
 */
internal class InsertExerciseListener(private val type: Int, private val duration: Int, private val exerciseType: ExerciseType?,
                                      private val calorie: Float, private val sportId: String?) :
    HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> {
    override fun onResult(result: HealthResultHolder.BaseResult) {
        AppLogger.info("SamsungHealthApi", "Insert $type ($exerciseType $sportId, $duration s, $calorie kcal): status ${result.status}")
    }
}
