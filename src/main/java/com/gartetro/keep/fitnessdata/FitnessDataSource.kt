/*
 * Defines the contract for a health-data backend. It covers an authorization check, the connection
 * setup, three history reads that report back through a HistoryCallback, and two writes for weight
 * and exercise records.
 */
package com.gartetro.keep.fitnessdata

import android.content.Context
import com.gartetro.keep.data.model.body.History
import com.gartetro.keep.data.model.calorie.ActivityInputParams
import com.gartetro.keep.fitnessdata.FitnessDataRecorder.HistoryCallback

interface FitnessDataSource {
    // Common
    fun isAuthorized(): Boolean
    fun connect(context: Context)
    // Data Import
    fun getCaloriesExpendedHistory(callback: HistoryCallback<ActivityInputParams>)
    fun getStepsHistory(callback: HistoryCallback<History.Step>)
    fun getWeightHistory(callback: HistoryCallback<History.Weight>)
    // Data Export
    fun insertWeight(weight: Float, time: Long)
    /**
     * Duration is given in seconds.
     */
    fun insertExercise(sportId: String?, durationInSeconds: Int, caloriesExpended: Float, exerciseType: ExerciseType?)
}
