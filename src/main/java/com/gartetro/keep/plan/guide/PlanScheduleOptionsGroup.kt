/*
 * Builds a vertical, centred list of option cards from PlanStateModel items, keeps at most one
 * card marked as checked and reports each new selection through a callback. bindOptions stores the
 * list, the callback and the initial index before it inflates the cards, because creating a card
 * can select it automatically, and that path needs both the callback and the index. Clicks go
 * through selectOption, which unchecks the previous card, checks the tapped card and reports its
 * position.
 */
package com.gartetro.keep.plan.guide

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.plan.mvp.model.PlanStateModel

class PlanScheduleOptionsGroup: LinearLayout, ViewProvider {

    private var optionList: List<PlanStateModel>? = null
    /**
     * -1 means nothing is selected, and updateOptionState ignores any index that falls outside
     * optionViews.
     */
    private var selectedIndex: Int = -1

    constructor(context: Context): this(context, null)

    constructor(context: Context, set: AttributeSet?): super(context, set) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    lateinit var callback: (Int) -> Unit

    private val optionViews: MutableList<PlanScheduleGuideOptionView> = mutableListOf()

    fun bindOptions(selected: Int, optionList: List<PlanStateModel>, callback: (index: Int) -> Unit) {
        this.optionList = optionList
        this.callback = callback
        this.selectedIndex = selected

        optionList.forEach { item ->
            addView(createOptionView(item))
        }

        // This checks the preset card; if a card was auto-selected during creation, it is already
        // checked and this only applies the same style again.
        updateOptionState(true)
    }

    private fun createOptionView(item: PlanStateModel): PlanScheduleGuideOptionView {
        return PlanScheduleGuideOptionView.inflate(this).apply {
            bind(item)
            setOnClickListener { selectOption(this) }
            optionViews.add(this)

            // With no preset selection, the option flagged by the model selects itself
            if (selectedIndex == -1 && item.expanded) {
                // performClick runs selectOption at once, so the callback fires inside bindOptions
                // and selectedIndex moves to this card. For example, the first flagged card at
                // position 2 sets the index to 2, and later flagged cards no longer auto-select.
                performClick()
            }
        }
    }

    private fun selectOption(view: PlanScheduleGuideOptionView) {
        // Views use identity equality, so this gives the card's creation position, which matches
        // its position in optionList.
        val index = optionViews.indexOf(view)
        // Tapping the card that is already selected does nothing, so the callback never fires
        // twice in a row for the same index.
        if (index != selectedIndex) {
            updateOptionState(false)
            view.setChecked(true)
            callback.invoke(index)
            selectedIndex = index
        }
    }

    private fun updateOptionState(checked: Boolean) {
        if (selectedIndex >= 0 && selectedIndex < optionViews.size) {
            optionViews[selectedIndex].setChecked(checked)
        }
    }

    override fun getView(): View {
        return this
    }
}
