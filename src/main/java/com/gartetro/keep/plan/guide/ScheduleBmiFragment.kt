/*
 * Shows one step of the plan guide: a BMI widget plus the root condition's children as choosable
 * options, all read from a PlanScheduleGuideData passed in the arguments. Binding stores the
 * root's key and value in userParams, and pressing Next stores the chosen child's as well. If that
 * child has children of its own, another ScheduleGuideActivity step opens with it. Otherwise the
 * plan review screen opens with the collected params.
 */
package com.gartetro.keep.plan.guide

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity.ConditionTree
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity.PlanScheduleGuideData
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.PlanStateModel

class ScheduleBmiFragment : LazyFragment() {

    /**
     * Readable from outside but set only here, from the arguments in initView.
     */
    var scheduleData: PlanScheduleGuideData? = null
        private set
    /**
     * -1 means no option chosen yet; the options group callback updates it and also enables Next.
     */
    private var selectedIndex = -1
    /**
     * Gathers the condition key and value pairs and is passed to whichever screen comes next.
     */
    private var userParams = PlanGuideUserParams()

    companion object {
        fun newInstance(context: Context, params: Bundle?): ScheduleBmiFragment {
            return Fragment.instantiate(context, ScheduleBmiFragment::class.java.name, params)
                    as ScheduleBmiFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_schedule_bmi
    }

    override fun initView(view: View?, extras: Bundle?) {
        bindClickListeners()
        scheduleData = arguments?.getParcelable(
                "plan_schedule_condition_tree")
        // Without the argument nothing is bound and no options appear.
        scheduleData?.let {
            bindScheduleData(it)
        }
    }

    private fun bindClickListeners() {
        view!!.findViewById<ImageView>(R.id.close).setOnClickListener {
            activity?.finish()
        }
        view!!.findViewById<KeepButton>(R.id.btnScheduleCreateNext).setOnClickListener {
            scheduleData?.rootTree()
                    ?.children
                    ?.get(selectedIndex)
                    ?.let { conditionTree ->
                        context?.let {
                            recordCondition(conditionTree)
                            // Null children count as a leaf, so the review screen opens.
                            if (conditionTree.children?.isNotEmpty() == true) {
                                ScheduleGuideActivity.Launcher.start(it, conditionTree, userParams)
                            } else {
                                PlanGuideReviewActivity.Launcher.start(it, userParams)
                            }
                        }
                    }
        }
    }

    private fun recordCondition(conditionTree: ConditionTree) {
        val key = conditionTree.key
        val value = conditionTree.value
        // Nodes missing a key or value are skipped; a repeated key replaces the earlier value.
        if (key != null && value != null) {
            userParams.conditions[key] = value
        }
    }

    private fun bindScheduleData(scheduleData: PlanScheduleGuideData) {
        view!!.findViewById<PlanGuideBmiWidget>(R.id.bmiWidget)
                .bindData(scheduleData.bmi())
        // The root's own condition is stored before any option is chosen.
        scheduleData.rootTree()
                ?.let { recordCondition(it) }
        scheduleData.rootTree()
                ?.children
                ?.takeIf { it.isNotEmpty() }
                ?.let { showOptions(it) }
    }

    private fun showOptions(options: List<ConditionTree>) {
        // The heading comes from the first option only; the takeIf in bindScheduleData ensures
        // that option exists.
        options.get(0).groupTitle
                ?.let {
                    view!!.findViewById<TextView>(R.id.title).text = it
                }
        context?.let { ctx ->
            PlanScheduleOptionsGroup(ctx).also {
                val models = ArrayList<PlanStateModel>()
                for (tree in options) {
                    // A null title or description leaves the model's default, while checked and
                    // expanded are copied as they are.
                    models.add(PlanStateModel().also { model ->
                        tree.description?.run { model.description = this }
                        tree.title?.run { model.title = this }
                        model.checked = tree.isChecked
                        model.expanded = tree.isExpanded
                    })
                }
                // Passes the current selection, which is -1 before any choice.
                it.bindOptions(selectedIndex, models) { index ->
                    selectedIndex = index
                    view!!.findViewById<KeepButton>(R.id.btnScheduleCreateNext).isEnabled = true
                }
                view!!.findViewById<LinearLayout>(R.id.layoutScheduleWrapper).addView(it)
            }
        }
    }

    /**
     * All data comes from the arguments in initView, so there is nothing to load here.
     */
    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
