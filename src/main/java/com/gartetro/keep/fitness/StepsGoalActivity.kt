/*
 * Lets the user pick a daily steps goal from a wheel picker and save it. The goal starts from
 * FitnessDataManager.stepsGoal and changes whenever the wheel's centered item changes. On confirm,
 * it is uploaded through the fitness REST service and written back to FitnessDataManager before
 * the screen closes. The canUpdateGoal flag ignores center changes until a delayed initial scroll
 * has placed the wheel on the saved goal.
 */
package com.gartetro.keep.fitness

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.ViewStyler
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.uilib.KeepFontTextView
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.WheelPickerRecyclerView
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.fitness.StepsGoal
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.fitnessdata.FitnessDataManager
import com.gartetro.keep.utils.ActivityNavigator

@Page
class StepsGoalActivity : BaseCompatActivity() {
    /**
     * Read once when the activity is constructed; edits stay local until the confirm button stores
     * them.
     */
    private var stepsGoal = FitnessDataManager.stepsGoal
    /**
     * Stays false until the delayed scroll finishes, so centering events fired while the adapter
     * attaches and the wheel moves do not overwrite the saved goal.
     */
    private var canUpdateGoal: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stepgoal)

        ViewStyler.style(findViewById<LinearLayout>(R.id.background))
        findViewById<KeepFontTextView>(R.id.stepGoalLabel).text = stepsGoal.toString()
        findViewById<CustomTitleBarItem>(R.id.titleBar).leftIcon.setOnClickListener {
            onBackPressed()
        }
        findViewById<CustomTitleBarItem>(R.id.titleBar).rightText.setText(R.string.confirm)
        findViewById<CustomTitleBarItem>(R.id.titleBar).rightText.setTextColor(resources.getColor(R.color.light_green))
        findViewById<CustomTitleBarItem>(R.id.titleBar).rightText.setOnClickListener {
            // The upload is only enqueued; the new goal is stored locally and the activity
            // finishes without waiting for StepsGoalCallback.
            uploadStepsGoal(stepsGoal)
            FitnessDataManager.stepsGoal = stepsGoal
            finish()
        }

        findViewById<CustomTitleBarItem>(R.id.titleBar).rightText.visibility = View.VISIBLE
        val adapter = StepGoalAdapter(this)
        // Maps the saved goal to its row in the wheel, used both as the target center and for the
        // delayed scroll.
        val initPosition = adapter.getPosition(stepsGoal)
        findViewById<WheelPickerRecyclerView>(R.id.stepGoalList).setTargetCenterPos(initPosition)
        findViewById<WheelPickerRecyclerView>(R.id.stepGoalList).setCenterItemListenerListener (object : WheelPickerRecyclerView.OnCenterItemListener {
            override fun onCenterItemChanged(position: Int) {
                if (canUpdateGoal) {
                    setStepsGoalValue(adapter.getGoalItem(position).steps)
                    findViewById<KeepFontTextView>(R.id.stepGoalLabel).text = stepsGoal.toString()
                }
            }
        })
        findViewById<WheelPickerRecyclerView>(R.id.stepGoalList).setAdapter(adapter)
        // After 200 ms the wheel scrolls to the saved goal, and only then may center changes
        // update the goal.
        findViewById<WheelPickerRecyclerView>(R.id.stepGoalList).postDelayed({
            findViewById<WheelPickerRecyclerView>(R.id.stepGoalList).scrollToCenterPos(initPosition)
            canUpdateGoal = true
        }, 200)
    }

    private fun setStepsGoalValue(goal: Int) {
        // Non-positive goals fall back to 7000; for example 0 becomes 7000, while 8000 stays 8000.
        this.stepsGoal = if (goal > 0) goal else 7000
    }

    private fun uploadStepsGoal(goal: Int) {
        val goalModel = StepsGoal(goal)
        RestDataSource.fitnessService.updateStepsGoal(goalModel).enqueue(StepsGoalCallback())
    }

    companion object {
        /**
         * Starts the screen with an empty bundle, since it reads no parameters.
         */
        fun launch(context: Context) {
            ActivityNavigator.startActivityWithBundle(context, StepsGoalActivity::class.java, Bundle())
        }
    }
}
