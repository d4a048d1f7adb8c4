/*
 * Shows one level of a plan-schedule guide's condition tree as selectable options and moves the
 * user on when they press next. The tree node and the user's collected parameters arrive as
 * parcelable arguments. Each press first records the chosen child's key and value into those
 * parameters. A child with no children then opens the review activity; any other child is handed
 * to the listener so the next level can be shown. selectedIndex is shared by the options callback,
 * the next button's enabled state and the click handler.
 */
package com.gartetro.keep.plan.guide

import android.content.Context
import android.os.Bundle
import android.view.View
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.PlanStateModel
import kotlinx.android.synthetic.main.fragment_plan_schedule_guide_common.*

class PlanScheduleGuideFragment : LazyFragment() {
    var listener: PlanGuideSelectionListener? = null
        set(value) {
            field = value
        }
    var conditionTree: PlanScheduleGuideEntity.ConditionTree? = null
        private set
    private var userParams: PlanGuideUserParams? = null
    // -1 means nothing is chosen yet, and it is passed to bindOptions as the current selection.
    private var selectedIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_schedule_guide_common
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fields survive configuration changes, so initView's null check skips re-reading the
        // arguments and keeps any conditions already recorded.
        retainInstance = true
    }

    override fun loadData() {

    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        if (conditionTree == null) {
            conditionTree = this@PlanScheduleGuideFragment.arguments?.getParcelable("plan_schedule_guide_children_data")
            userParams = this@PlanScheduleGuideFragment.arguments?.getParcelable("plan_schedule_guide_user_params")
        }
        close.setOnClickListener {
            listener?.onFlowFinished()
        }
        btnScheduleCreateNext.setOnClickListener {
            conditionTree?.let { tree ->
                val children = tree.children ?: return@setOnClickListener
                // selectedIndex is at least 0 here because updateNextButton enables the button
                // only after an option is picked.
                val entity = children[selectedIndex] ?: return@setOnClickListener
                val context = context ?: return@setOnClickListener
                // Recording happens before branching, so both the review page and the listener get
                // parameters that include this choice.
                recordCondition(entity)
                if(entity.children.isNullOrEmpty()) {
                    openReviewPage(context)
                } else {
                    notifyConditionSelected(entity)
                }
            }
        }
        conditionTree?.let {
            showOptions(it)
        }
    }

    private fun openReviewPage(context: Context) {
        userParams?.let{
            PlanGuideReviewActivity.start(context, it)
        }
    }

    private fun notifyConditionSelected(entity: PlanScheduleGuideEntity.ConditionTree) {
        val params = userParams ?: return
        listener?.onConditionChosen(entity, params)
    }

    private fun recordCondition(entity: PlanScheduleGuideEntity.ConditionTree) {
        // Missing parameters are created once and stored, so later selections add to the same map.
        val params = userParams ?: PlanGuideUserParams().also {
            userParams = it
        }
        // A child without a key or value records nothing; choosing again at a level with the same
        // key overwrites the earlier value.
        val key = entity.key ?: return
        val value = entity.value ?: return
        (params.conditions as MutableMap<String, String>)[key] = value
    }

    private fun showOptions(tree: PlanScheduleGuideEntity.ConditionTree) {
        title.apply {
            // The heading comes from the first child's question, so all options at one level are
            // shown under that single question.
            text = tree.children?.firstOrNull()?.question
        }
        val context = context ?: return
        val children = tree.children ?: return
        val options = PlanScheduleOptionsGroup(context)
        // Each child becomes a PlanStateModel; title and description are copied only when
        // non-null, otherwise the model keeps its own defaults.
        children.mapTo(ArrayList(), { entity ->
            PlanStateModel().also { state ->
                entity.description?.let {
                    state.description = it
                }
                entity.title?.let {
                    state.title = it
                }
                state.checked = entity.isChecked
                state.expanded = entity.isExpanded
            }
        }).let {
            options.bindOptions(selectedIndex, it) { index ->
                selectedIndex = index
                updateNextButton()
            }
        }
        layoutScheduleWrapper.addView(options)

        // This sets the button's first state, which is disabled while selectedIndex is still -1.
        updateNextButton()
    }

    private fun updateNextButton() {
        btnScheduleCreateNext.isEnabled = selectedIndex >= 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
