/*
 * Connects the app to Google Fit through one shared object: `connect` stores the application
 * context, and every later call first checks that the last signed-in account holds the permissions
 * in `fitnessOptions`. When that check fails, reads and writes find no new client and do nothing.
 * Writes cover single weight points and exercise sessions carrying calorie and optional distance
 * data sets; reads turn aggregated steps, calories, heart rate and weight into lists sent through
 * `FitnessDataRecorder.HistoryCallback`. Call `connect` before anything else, then
 * `requestSignIn`, and forward the activity result to `onActivityResult` so data reloads once
 * access is granted. The step goal is kept in shared preferences, and the last known weight is
 * cached in memory.
 */
package com.gartetro.keep.fitnessdata

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.GoalsClient
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.SessionsClient
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.data.Value
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.GoalsReadRequest
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.model.body.History
import com.gartetro.keep.data.model.calorie.ActivityInputParams
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * The object stores only the application context taken in `connect`, never an Activity.
 */
@SuppressLint("StaticFieldLeak")
object FitnessDataManager : FitnessDataSource {

    /**
     * The same options object is checked in `isAuthorized` and requested in `requestSignIn`, so a
     * granted request passes the check. Activity segments, calories, weight and height get write
     * access; heart-rate summary and step types are added with the default read access.
     */
    private val fitnessOptions: FitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY)
            .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .build()

    @SuppressLint("RestrictedApi")
    override fun isAuthorized(): Boolean {
        // Returns false until `connect` has set `appContext`; after that it checks the last
        // signed-in account against `fitnessOptions`.
        return appContext?.run {
            GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this), fitnessOptions)
        } ?: false
    }

    private var appContext: Context? = null
    /**
     * Each client is rebuilt for the current account on every getter call while authorized; when
     * not authorized, the getter returns the last client built, or null if none was ever built.
     */
    private var historyClient: HistoryClient? = null
    private var goalsClient: GoalsClient? = null
    private var sessionsClient: SessionsClient? = null

    /**
     * Backing value 0 or less means "not loaded", so a stored goal of 0 makes every read go back
     * to the "fitness_data" preferences.
     */
    var stepsGoal: Int = 0
        get() {
            if (field <= 0) field = appContext?.getSharedPreferences("fitness_data", Context.MODE_PRIVATE)
                    ?.getInt("steps_goal_daily", 0) ?: 0
            return field
        }
        set(value) {
            // Writes only on change; if `connect` was never called, nothing is persisted but the
            // in-memory value is still set.
            if (field != value) {
                appContext?.getSharedPreferences("fitness_data", Context.MODE_PRIVATE)?.edit()
                        ?.putInt("steps_goal_daily", value)?.apply()
                field = value
            }
        }

    /**
     * Within this object only `weight` is ever assigned, by `loadGoalsAndHistory` and
     * `insertWeight`.
     */
    var steps: Int = 0
    var heartRate: Int = 0
    var weight: Float = 0f

    override fun connect(context: Context) {
        // Keeping the application context lets the singleton outlive the caller; `refresh` loads
        // data at once if access was already granted.
        appContext = context.applicationContext
        refresh()
    }

    @SuppressLint("RestrictedApi")
    private fun getSignedInAccount(): GoogleSignInAccount? {
        return if (isAuthorized()) GoogleSignIn.getLastSignedInAccount(appContext) else null
    }

    private fun getHistoryClient(): HistoryClient? {
        getSignedInAccount()?.let { account ->
            historyClient = appContext?.let { Fitness.getHistoryClient(it, account) }
        }
        return historyClient
    }

    private fun getGoalsClient(): GoalsClient? {
        getSignedInAccount()?.let { account ->
            goalsClient = appContext?.let { Fitness.getGoalsClient(it, account) }
        }
        return goalsClient
    }

    private fun getSessionsClient(): SessionsClient? {
        getSignedInAccount()?.let { account ->
            sessionsClient = appContext?.let { Fitness.getSessionsClient(it, account) }
        }
        return sessionsClient
    }

    @SuppressLint("RestrictedApi")
    fun requestSignIn(activity: Activity) {
        // The result reaches the calling Activity's own result callback, which must pass it to
        // `onActivityResult` here.
        GoogleSignIn.requestPermissions(activity, REQ_SIGN_IN, GoogleSignIn.getLastSignedInAccount(activity), fitnessOptions)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean {
        // Only a successful result carrying this object's request code triggers a reload and
        // returns true; a cancel or any other code returns false, so the caller can handle it
        // itself.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_SIGN_IN) {
            refresh()
            return true
        }
        return false
    }

    private fun refresh() {
        loadGoalsAndHistory()
    }

    private fun loadGoalsAndHistory() {
        getGoalsClient()?.readCurrentGoals(GoalsReadRequest.Builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA).build())
                ?.addOnSuccessListener { }
        getHistoryClient()?.run {
            readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA).addOnSuccessListener { }
            // The weight and height read covers the year before now, with at most one point
            // returned per type.
            val calendar = Calendar.getInstance().apply { time = Date() }
            val endTime = calendar.timeInMillis
            calendar.add(Calendar.YEAR, -1)
            val startTime = calendar.timeInMillis
            val readRequest = DataReadRequest.Builder()
                    .read(DataType.TYPE_WEIGHT)
                    .read(DataType.TYPE_HEIGHT)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .setLimit(1)
                    .build()
            readData(readRequest)
                    .addOnSuccessListener { response ->
                        response.getDataSet(DataType.TYPE_WEIGHT)?.dataPoints?.run {
                            // `weight` changes only when a weight point with a non-null value
                            // comes back; an empty response keeps the cached value.
                            if (isNotEmpty()) first().getValue(Field.FIELD_WEIGHT)?.asFloat()?.let { weight = it }
                        }
                    }
        }
    }

    /**
     * Writes one raw float point; the stream name is built from the field name, so each field gets
     * its own stream.
     */
    private fun insertDataPoint(dataType: DataType, dataField: Field, value: Float, startTime: Long) {
        getHistoryClient()?.run {
            val calendar = Calendar.getInstance().apply { timeInMillis = startTime }
            val endTime = calendar.timeInMillis
            // The point spans the one second ending at `startTime`, e.g. `startTime` 10,000 ms
            // gives the interval 9,000 to 10,000 ms.
            calendar.add(Calendar.SECOND, -1)
            val s = calendar.timeInMillis
            val dataSource = DataSource.Builder().setAppPackageName(appContext)
                    .setDataType(dataType)
                    .setStreamName("GoogleFitApi - ${dataField.name}")
                    .setType(DataSource.TYPE_RAW)
                    .build()
            DataSet.create(dataSource).run {
                val point = createDataPoint().setTimeInterval(s, endTime, TimeUnit.MILLISECONDS)
                point.getValue(dataField).run { setFloat(value) }
                add(point)
                insertData(this).addOnCompleteListener { }
            }
        }
    }

    override fun insertWeight(value: Float, startTime: Long) {
        // Only values from 0 to 299 inclusive are written; others are dropped silently. For
        // accepted values the cache updates even if no client exists or the insert later fails.
        if (value in 0f..299f) {
            insertDataPoint(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, value, startTime)
            weight = value
        }
    }

    override fun insertExercise(name: String?, durationSeconds: Int, calories: Float, type: ExerciseType?) {
        // The session ends now and lasts the given duration, e.g. 90 s becomes 90,000 ms. The
        // multiplication uses Int, so durations above 2,147,483 seconds overflow.
        insertSession(ExerciseRecord(currentTime = System.currentTimeMillis(),
                name = name,
                millis = durationSeconds * 1000,
                calories = calories,
                type = type))
    }

    fun insertSession(exercise: ExerciseRecord) {
        getSessionsClient()?.run {
            // `currentTime` is the session end, and the start is `millis` earlier.
            val calendar = Calendar.getInstance().apply { timeInMillis = exercise.currentTime }
            val endTime = calendar.timeInMillis
            calendar.add(Calendar.MILLISECOND, -exercise.millis)
            val startTime = calendar.timeInMillis

            // A zero or negative duration makes start equal to or later than end, so nothing is
            // inserted.
            if (endTime > startTime) {
                val exerciseName = exercise.name ?: "Workout Exercise"
                // YOGA and MEDITATION get their own activity names; any other type, or a null
                // type, becomes strength training.
                var exerciseType = exercise.type?.run {
                    when (this) {
                        ExerciseType.YOGA -> "yoga"
                        ExerciseType.MEDITATION -> "meditation"
                        else -> "strength_training"
                    }
                } ?: "strength_training"
                // An explicit activity type of the record takes precedence
                if (!exercise.activityType.isNullOrEmpty()) {
                    exerciseType = getFitnessActivity(exercise.activityType!!)
                }

                // The identifier joins the name and end time, so two records with the same name
                // and end time get the same identifier.
                val session = Session.Builder()
                        .setName(exerciseName)
                        .setDescription(exerciseName)
                        .setIdentifier("${exerciseName}_$endTime")
                        .setActivity(exerciseType)
                        .setStartTime(startTime, TimeUnit.MILLISECONDS)
                        .setEndTime(endTime, TimeUnit.MILLISECONDS)
                        .build()

                // The calorie point covers the whole session. `run` returns the request builder
                // with this set already added, so the distance set can be appended to it
                // afterwards.
                val requestBuilder = DataSet.create(DataSource.Builder()
                        .setAppPackageName(appContext)
                        .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                        .setStreamName("$exerciseName - calories")
                        .setType(DataSource.TYPE_RAW)
                        .build())
                        .run {
                            val point = createDataPoint()
                            point.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                            point.getValue(Field.FIELD_CALORIES).run { setFloat(exercise.calories) }
                            add(point)
                            SessionInsertRequest.Builder().setSession(session).addDataSet(this)
                        }
                // A distance set is added only for a positive value; a null or non-positive
                // distance leaves the session with calories alone.
                exercise.distance?.toFloat()?.let { distance ->
                    if (distance > 0) DataSet.create(DataSource.Builder()
                            .setAppPackageName(appContext)
                            .setDataType(DataType.TYPE_DISTANCE_DELTA)
                            .setStreamName("$exerciseName - distance")
                            .setType(DataSource.TYPE_RAW)
                            .build())
                            .run {
                                val point = createDataPoint()
                                point.setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                                point.getValue(Field.FIELD_DISTANCE).run { setFloat(distance) }
                                add(point)
                                requestBuilder.addDataSet(this)
                            }
                }
                // The request is built only here, after every data set has been added.
                insertSession(requestBuilder.build()).addOnCompleteListener {  }
            }
        }
    }

    /**
     * Reads hourly step buckets over the shared time range. A bucket with no step value or zero
     * steps is left out.
     */
    override fun getStepsHistory(onCompleteListener: FitnessDataRecorder.HistoryCallback<History.Step>) {
        getHistoryClient()?.run {
            readData(
                    buildReadRequest(TimeUnit.HOURS)
                            .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                            .build()
            ).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result?.buckets
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { buckets ->
                                ArrayList<History.Step>().apply {
                                    buckets.forEach { bucket ->
                                        bucket?.getValueOf(Field.FIELD_STEPS)?.asInt()
                                                .takeIf { it ?: 0 > 0 }
                                                ?.run {
                                                    add(History.Step(bucket.getStartTime(TimeUnit.MILLISECONDS), this))
                                                }
                                    }
                                }
                            }
                            ?.takeIf { it.isNotEmpty() }
                            ?.apply {
                                onCompleteListener.onComplete(this)
                                // Returning here keeps the failure callback below from firing
                                // after a successful delivery.
                                return@addOnCompleteListener
                            }
                }
                // Reached on failure and also when a successful read yields no usable buckets; in
                // that case the exception text is null.
                onCompleteListener.onComplete(null, task.exception?.toString())
            }
        }
    }

    /**
     * Calories are bucketed by activity segment, with segments shorter than one second excluded.
     * Each bucket goes through `GoogleFitBucketParser.fromBucket`, and null results are dropped.
     */
    override fun getCaloriesExpendedHistory(onCompleteListener: FitnessDataRecorder.HistoryCallback<ActivityInputParams>) {
        getHistoryClient()?.run {
            readData(
                    buildReadRequest()
                            .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                            .bucketByActivitySegment(1, TimeUnit.SECONDS)
                            .build()
            ).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result?.buckets
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { buckets ->
                                ArrayList<ActivityInputParams>().apply {
                                    buckets.forEach { bucket ->
                                        GoogleFitBucketParser.fromBucket(bucket)
                                                ?.run { add(this) }
                                    }
                                }
                            }
                            ?.takeIf { it.isNotEmpty() }
                            ?.apply {
                                onCompleteListener.onComplete(this)
                                return@addOnCompleteListener
                            }
                }
                onCompleteListener.onComplete(null, task.exception?.toString())
            }
        }
    }

    /**
     * Each hourly bucket yields one entry from the first point of its first data set; buckets
     * whose maximum rate is 0 or less are skipped.
     */
    fun getHeartRateHistory(onCompleteListener: FitnessDataRecorder.HistoryCallback<History.HeartRate>) {
        getHistoryClient()?.run {
            readData(
                    buildReadRequest(TimeUnit.HOURS)
                            .aggregate(DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY)
                            .build()
            ).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result?.buckets
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { buckets ->
                                ArrayList<History.HeartRate>().apply {
                                    // `max` is shared across iterations but reassigned for every
                                    // bucket that has a point, so it never carries a value over.
                                    var max = 0
                                    buckets.forEach { bucket ->
                                        bucket.getDataPointOf()?.let { point ->
                                            max = point.getValue(Field.FIELD_MAX).asFloat().toInt()
                                            if(max > 0) {
                                                add(History.HeartRate(
                                                        time = bucket.getStartTime(TimeUnit.MILLISECONDS),
                                                        avg = point.getValue(Field.FIELD_AVERAGE).asFloat().toInt(),
                                                        min = point.getValue(Field.FIELD_MIN).asFloat().toInt(),
                                                        max = max
                                                ))
                                            }
                                        }
                                    }
                                }
                            }
                            ?.takeIf { it.isNotEmpty() }
                            ?.apply {
                                onCompleteListener.onComplete(this)
                                return@addOnCompleteListener
                            }
                }
                onCompleteListener.onComplete(null, task.exception?.toString())
            }
        }
    }

    override fun getWeightHistory(onCompleteListener: FitnessDataRecorder.HistoryCallback<History.Weight>) {
        getHistoryClient()?.run {
            val calendar = Calendar.getInstance().apply { time = Date() }
            val endTime = calendar.timeInMillis
            // The window is FitnessDataRecorder.historyWeight days back from now, separate from the
            // shared timeRange.
            calendar.add(Calendar.DAY_OF_YEAR, -FitnessDataRecorder.historyWeight)
            val startTime = calendar.timeInMillis
            val readRequest = DataReadRequest.Builder()
                    .read(DataType.TYPE_WEIGHT)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()

            readData(readRequest).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Only the first data set is used, since weight is the only type requested.
                    task.result?.dataSets
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { dataSets ->
                                LinkedHashMap<String, History.Weight>().apply {
                                    // A later point replaces an earlier one with the same date label
                                    val weightSet = dataSets[0].dataPoints
                                    // Dates are formatted in local time, so several readings on
                                    // one local day collapse into one entry. The map keeps the
                                    // position where each date first appeared.
                                    weightSet.forEach { point ->
                                        val timeLabel = DateUtils.formatTimeLocal("yyyy-MM-dd", point.getTimestamp(TimeUnit.MILLISECONDS))
                                        // The weight is stored as text via `Float.toString`, e.g.
                                        // 72.5 becomes "72.5".
                                        put(timeLabel, History.Weight(timeLabel, point.getValue(Field.FIELD_WEIGHT).asFloat().toString()))
                                    }
                                }
                            }
                            ?.takeIf { it.isNotEmpty() }
                            ?.apply {
                                // Values are copied into a new list in the map's insertion order.
                                onCompleteListener.onComplete(ArrayList(values))
                                return@addOnCompleteListener
                            }
                }
                onCompleteListener.onComplete(null, task.exception?.toString())
            }
        }
    }

    private fun buildReadRequest(unit: TimeUnit? = null): DataReadRequest.Builder {
        // Steps, calories and heart rate share the range from FitnessDataRecorder.timeRange.
        val (startTime, endTime) = FitnessDataRecorder.timeRange
        // Without a unit, no time bucketing is added and the caller must add its own, as the
        // calorie read does with activity segments.
        return DataReadRequest.Builder()
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .apply {
                    unit?.let { bucketByTime(1, it) }
                }
    }

    /**
     * Returns the first point of the first data set only. It returns null for a null or empty
     * list, or when that first set has no points, even if later sets hold points.
     */
    private fun findFirstPoint(list: List<DataSet>?): DataPoint? {
        list?.takeIf { it.isNotEmpty() }?.run {
            get(0)?.dataPoints?.takeIf { it.isNotEmpty() }?.run {
                return get(0)
            }
        }
        return null
    }

    private fun findFirstValue(list: List<DataSet>?, field: Field): Value? {
        return findFirstPoint(list)?.getValue(field)
    }

    /**
     * Bucket helpers applying the first-point lookup to the bucket's own data sets.
     */
    private fun Bucket.getDataPointOf(): DataPoint? = findFirstPoint(dataSets)

    private fun Bucket.getValueOf(field: Field): Value? = findFirstValue(dataSets, field)

    /**
     * Request code passed to the permission request and matched in `onActivityResult`.
     */
    private const val REQ_SIGN_IN = 0x1111
}
