/*
 * Turns one Google Fit bucket into an ActivityInputParams. It sums calories and distance over
 * every data point of every data set. A result is built only when one of the totals is positive
 * and ActivityNameMapper finds a sport id for the bucket's activity; otherwise the method returns
 * null.
 */
package com.gartetro.keep.fitnessdata

import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Value
import com.gartetro.keep.data.model.calorie.ActivityInputParams
import com.gartetro.keep.logger.AppLogger
import java.util.concurrent.TimeUnit

object GoogleFitBucketParser {

    @JvmStatic
    fun fromBucket(bucket: Bucket): ActivityInputParams? {
        return buildActivityParams(bucket)
    }

    private fun buildActivityParams(bucket: Bucket): ActivityInputParams? {
        var calInMeals = 0f
        var distance = 0f
        for (dataSet in bucket.dataSets) {
            for (dataPoint in dataSet.dataPoints) {
                val getCalInMeal = getFieldValue(dataPoint, Field.FIELD_CALORIES)
                // A field that cannot be read adds 0, so a point that carries only distance still
                // counts toward the distance total.
                calInMeals += if (getCalInMeal != null) getCalInMeal.asFloat() else 0f
                val getDistance = getFieldValue(dataPoint, Field.FIELD_DISTANCE)
                distance += if (getDistance != null) getDistance.asFloat() else 0f
            }
        }

        // Example: points of 120.5 and 80.2 calories sum to 200.7, which is stored as 200 because
        // toInt truncates. A bucket running from 1,000,000 ms to 1,600,000 ms gets a
        // durationSeconds of 600.
        if (calInMeals > 0 || distance > 0) {
            val sportId = ActivityNameMapper.toSportId(bucket.activity)
            if (sportId != null) {
                val activityParams = ActivityInputParams()
                activityParams.sportId = sportId
                activityParams.trainingTime = bucket.getStartTime(TimeUnit.MILLISECONDS)
                // This line reads trainingTime, which is assigned on the line before, so those two
                // assignments must stay in this order.
                activityParams.durationSeconds = ((bucket.getEndTime(TimeUnit.MILLISECONDS) - activityParams.trainingTime) / 1000).toInt()
                activityParams.calorie = calInMeals.toInt()
                activityParams.distance = distance.toDouble()
                AppLogger.info("GoogleFitApi", "FitnessActivity=$activityParams")
                return activityParams
            }
        }
        return null
    }

    private fun getFieldValue(dataPoint: DataPoint, field: Field): Value? {
        // Any exception thrown by getValue is printed and becomes null, and the summing loop
        // treats that null as 0.
        return try {
            dataPoint.getValue(field)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
