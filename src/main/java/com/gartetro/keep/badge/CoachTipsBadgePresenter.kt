/*
 * Fetches coach tips for a training log and workout from the training or yoga service. It retries
 * one second after each failure or unavailable tip. start also arms a three second deadline that
 * reports null to the callback unless a tip was already delivered.
 */
package com.gartetro.keep.badge

import android.os.Handler
import android.os.Looper
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.badge.CoachTipsEntity

class CoachTipsBadgePresenter(
    private val badgeNewCallBack: CoachTipsCallback,
    private val trainingLog: String,
    private val workoutId: String
    ) {

    /**
     * Set by the deadline; fetchTips checks it so no new request starts afterwards.
     */
    private var finished = false
    /**
     * Set when an available tip is delivered, so the deadline no longer reports null.
     */
    private var tipShown = false

    interface CoachTipsCallback {
        fun onTipsReady(coachTipsData: CoachTipsEntity.CoachTipsData?)
    }

    fun start() {
        // Posts on the main looper, so finish runs on the main thread 3000 ms after start.
        Handler(Looper.getMainLooper()).postDelayed(::finish, (3 * 1000).toLong())
        fetchTips()
    }

    private fun finish() {
        if (!tipShown) {
            finished = true
            badgeNewCallBack.onTipsReady(null)
        }
    }

    private fun fetchTips() {
        if (finished) return
        // The environment picks the service; both branches handle responses the same way.
        if (AppEnvironment.isTraining) {
            RestDataSource.trainingService.getCoachTips(trainingLog, workoutId).enqueue(object : ResponseCallback<CoachTipsEntity>() {
                override fun onSuccess(responseData: CoachTipsEntity?) {
                    // A null body or null data ends the cycle with no retry, leaving only the
                    // deadline to report.
                    responseData?.let {
                        handleTips(responseData.data)
                    }
                }

                override fun onFailure(errorCode: Int) {
                    Handler(Looper.getMainLooper()).postDelayed(::fetchTips, (1000).toLong())
                }
            })
        } else {
            RestDataSource.yogaService.getCoachTips(trainingLog, workoutId).enqueue(object : ResponseCallback<CoachTipsEntity>() {
                override fun onSuccess(responseData: CoachTipsEntity?) {
                    responseData?.let {
                        handleTips(responseData.data)
                    }
                }

                override fun onFailure(errorCode: Int) {
                    Handler(Looper.getMainLooper()).postDelayed(::fetchTips, (1000).toLong())
                }
            })
        }
    }

    private fun handleTips(coachTips: CoachTipsEntity.CoachTipsData?) {
        coachTips?.let {
            if (coachTips.isAvailable()) {
                tipShown = true
                badgeNewCallBack.onTipsReady(coachTips)
            } else {
                Handler(Looper.getMainLooper()).postDelayed(::fetchTips, (1000).toLong())
            }
        }
    }
}
