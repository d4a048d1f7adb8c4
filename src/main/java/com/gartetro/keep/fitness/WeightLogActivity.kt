/*
 * Lets the user pick a date and a weight, then stores the weight locally and sends it to the
 * fitness service. The init block seeds the calendar, selected time and weight before onCreate.
 * onCreate wires the back, date, weight and save views and calls updateWeightViews, which converts
 * the weight into the user's display unit. The date picker and input dialog report back through
 * dateListener and weightListener, which update the shared calendar, time, weight and unit fields.
 * Saving converts back to kilograms, persists and records the value, then uploads it; the screen
 * closes only when the upload callback returns, whether it succeeds or fails.
 */
package com.gartetro.keep.fitness

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.widget.DatePickerPanel
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.body.History
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.BodyDataUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.fitnessdata.FitnessDataManager
import com.gartetro.keep.fitnessdata.FitnessDataRecorder
import com.gartetro.keep.fitnessdata.FitnessInputDialog
import com.gartetro.keep.utils.ActivityNavigator
import retrofit2.Call
import java.util.Calendar

@Page
final class WeightLogActivity : BaseCompatActivity() {
    companion object {
        fun start(context: Context) {
            ActivityNavigator.startActivity(context, WeightLogActivity::class.java)
        }
    }

    /**
     * Shared with DatePickerPanel, so the picker opens at the last chosen date.
     */
    private val calendar: Calendar
    private var selectedTimeMillis: Long = 0
    private var unit: String = ""
    /**
     * Held in the current display unit (kg or lbs), not always in kilograms.
     */
    private var weight: Float = 0.toFloat()
    private var initialWeight: Float = 0.toFloat()
    /**
     * Pending upload, kept so onDestroy can cancel it.
     */
    private var syncCall: Call<CommonResponse>? = null

    private val dateListener = object : DatePickerPanel.OnDateSelectedListener {
        // The year, month and day arguments are not used; only the millis and the preformatted
        // string are kept.
        override fun onDateSet(dateString: String, timeMillis: Long, year: Int, month: Int, day: Int) {
            setCalendarTime(timeMillis)
            val view = findViewById<TextView>(R.id.dateValue)
            view.setText(dateString)
        }
    }

    private val weightListener = object : FitnessInputDialog.OnDataSetListener {
        @SuppressLint("SetTextI18n")
        override fun onDataSet(value: Float, unit: String) {
            // The dialog's value is kept as-is in the chosen unit; getDisplayWeight converts it to
            // kilograms only at save time.
            weight = value
            this@WeightLogActivity.unit = unit
            val view = findViewById<TextView>(R.id.weightValue)
            // Shows the raw float text, unlike updateWeightViews, which formats through
            // BodyDataUtils.formatWeight.
            view.setText(weight.toString() + this@WeightLogActivity.unit)
        }
    }

    init {
        calendar = Calendar.getInstance()
        selectedTimeMillis = calendar.getTimeInMillis()
        unit = "kg"
        // Runs at construction, before onCreate; updateWeightViews treats this value as kilograms
        // when converting.
        weight = FitnessDataManager.weight
        initialWeight = weight
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weightlog)
        val view = findViewById<ImageView>(R.id.backButton)
        val onClickListener = object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                this@WeightLogActivity.onBackPressed()
            }
        }
        view.setOnClickListener(onClickListener)
        val thisView = findViewById<TextView>(R.id.dateValue)
        val dateClickListener = object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                DatePickerPanel(this@WeightLogActivity, dateListener, calendar).show()
            }
        }
        thisView.setOnClickListener(dateClickListener)
        val weightView = findViewById<TextView>(R.id.weightValue)
        val weightClickListener = object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                showWeightPicker()
            }
        }
        weightView.setOnClickListener(weightClickListener)
        val saveView = findViewById<TextView>(R.id.saveButton)
        val saveClickListener = object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                saveWeight()
            }
        }
        saveView.setOnClickListener(saveClickListener)
        val dateView = findViewById<TextView>(R.id.dateValue)
        dateView.setText(DateUtils.toDateString(selectedTimeMillis))
        // Must follow setContentView and the init block, since it reads the seeded weight and
        // writes into weightValue.
        updateWeightViews()
        applyThemeColors()
    }

    private fun saveWeight() {
        val provider = PreferenceManager.bodyDataProvider
        provider.setWeightUnit(unit)
        // The saved unit is the display unit, while the saved weight is always the kilogram value
        // from getDisplayWeight.
        provider.setWeight(getDisplayWeight())
        provider.save()
        FitnessDataRecorder.insertWeight(getDisplayWeight(), selectedTimeMillis)
        // Upload comes last; its callback finishes the activity, so the screen stays open until
        // the request returns.
        uploadWeight(selectedTimeMillis, getDisplayWeight())
    }

    private fun getDisplayWeight(): Float {
        // With unit lbs the entered number goes through lbsToKg; with kg it is returned unchanged.
        return if ("lbs" == unit) BodyDataUtils.lbsToKg(weight.toDouble()).toFloat() else weight
    }

    @SuppressLint("SetTextI18n")
    private fun updateWeightViews() {
        // An invalid seeded weight is replaced by the saved preference weight before any
        // conversion.
        if (!BodyDataUtils.isValidWeight(weight)) {
            weight = PreferenceManager.bodyDataProvider.weight
        }
        // Imperial users see the kilogram value converted by kgToLbs and labelled lbs; otherwise
        // the unit is reset to kg, overriding whatever the field held.
        if (BodyDataUtils.isImperial()) {
            unit = "lbs"
            weight = BodyDataUtils.kgToLbs(weight.toDouble()).toFloat()
        }
        else {
            unit = "kg"
        }
        val view = findViewById<TextView>(R.id.weightValue)
        view.setText(BodyDataUtils.formatWeight(weight.toDouble()) + unit)
    }

    private fun applyThemeColors() {
        val view = findViewById<TextView>(R.id.saveButton)
        // An expression when with no else, so the compiler requires every App value to be listed;
        // a new App value needs a branch here and in the title colour below.
        val color = when (AppEnvironment.currentApp) {
            App.training -> ContextCompat.getColor(getBaseContext(), R.color.light_green)
            App.yoga -> ContextCompat.getColor(getBaseContext(), R.color.light_green)
            App.women -> ContextCompat.getColor(getBaseContext(), R.color.white)
        }
        view.setTextColor(color)

        val thisView = findViewById<TextView>(R.id.titleBar)
        val titleColor = when (AppEnvironment.currentApp) {
            App.training -> ContextCompat.getColor(getBaseContext(), R.color.purple)
            App.yoga -> ContextCompat.getColor(getBaseContext(), R.color.yoga_green)
            App.women -> ContextCompat.getColor(getBaseContext(), R.color.women_pink)
        }
        thisView.setBackgroundColor(titleColor)
    }

    private fun showWeightPicker() {
        val dialog = FitnessInputDialog(this)
        val title = getString(R.string.intl_your_weight)

        // Current unit first, then the other of "kg" and "lbs"
        val strings = listOf(unit, "kglbs".replace(unit, ""))
        // With unit lbs the options are lbs then kg; the user's choice returns through
        // weightListener.
        dialog.configure(title, strings, weightListener).show()
    }

    private fun uploadWeight(dateList: Long, weightList: Float) {
        val datas = mutableListOf<History.Weight>()
        // A single entry: the selected date formatted by DateUtils.toDateString and the kilogram
        // weight as text.
        val weightData = History.Weight(DateUtils.toDateString(dateList), weightList.toString())
        datas.add(weightData)

        val body = mutableMapOf<String, Any>()
        // The service receives a map whose bodyWeightList key holds this one-element list.
        body["bodyWeightList"] = datas
        syncCall = RestDataSource.fitnessService.syncWeightData(body)
        syncCall?.enqueue(object : ResponseCallback<CommonResponse>() {
            override fun onSuccess(response: CommonResponse?) {
                this@WeightLogActivity.finish()
            }

            override fun onFailure(code: Int) {
                this@WeightLogActivity.finish()
            }
        })
    }

    override fun onDestroy() {
        // Cancels any upload still in flight when the activity is destroyed.
        if (syncCall != null) {
            syncCall!!.cancel()
        }
        super.onDestroy()
    }

    private fun setCalendarTime(timeMillis: Long) {
        // Non-positive times are ignored, leaving the previous selection and calendar unchanged.
        if (timeMillis > 0L) {
            selectedTimeMillis = timeMillis
            calendar.timeInMillis = selectedTimeMillis
        }
    }
}
