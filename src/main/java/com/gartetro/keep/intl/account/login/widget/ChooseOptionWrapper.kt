/*
 * Builds one inflated row per ChooseOptionItem and keeps the selection exclusive. Choosing a row,
 * by tap or by tag, marks only that row as selected and passes its item to the callback given with
 * the data. Rows and the options list are filled in the same order, which select relies on to pair
 * child i with option i.
 */
package com.gartetro.keep.intl.account.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keep.intl.account.R

/**
 * Vertical list of single-choice options. A tap selects that option and reports it.
 */
class ChooseOptionWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val options = ArrayList<ChooseOptionItem>()
    private var onSelected: ((ChooseOptionItem?) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Appends rather than replaces, and a later call swaps the callback for every row. A
     * description of 0 hides the description view.
     */
    fun addOptionData(optionList: List<ChooseOptionItem>, onSelected: (ChooseOptionItem?) -> Unit) {
        this.onSelected = onSelected
        options.addAll(optionList)
        optionList.forEach { item ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_choose_option, this, false)
            view.findViewById<TextView>(R.id.textOptionTitle).setText(item.title)
            val description = view.findViewById<TextView>(R.id.textOptionDescription)
            if (item.description != 0) {
                description.setText(item.description)
            } else {
                description.visibility = GONE
            }
            view.setOnClickListener { select(item) }
            addView(view)
        }
    }

    /**
     * Selects the option whose tag equals the value, as a tap on it would.
     */
    fun selectByTag(value: Int) {
        // If no tag matches, nothing is selected and the callback is not called. With duplicate
        // tags, the first match wins.
        options.firstOrNull { it.tag == value }?.let { select(it) }
    }

    private fun select(item: ChooseOptionItem) {
        for (i in 0 until childCount) {
            // Compares by identity, pairing children with options index for index.
            getChildAt(i).isSelected = options[i] === item
        }
        onSelected?.invoke(item)
    }
}
