/*
 * Shows the supported languages as a single-choice list and reports the tapped one as a
 * lang-country tag. Selection is held in a map keyed by that tag, not in the items. It starts with
 * the current language marked, and a tap resets every entry, marks the tapped one, calls the
 * callback and redraws the whole list so the check icon moves.
 */
package com.gartetro.keep.setting.language

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.ext.getDrawableWithBounds
import com.gartetro.keep.domain.utils.LanguageUtil
import com.gartetro.keep.domain.utils.LanguageUtil.LanguageType
import com.gartetro.keep.featurebase.R

class LanguageAdapter(private val onLanguageSelected: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val languageList = ArrayList<LanguageType>()
    /**
     * Holds one entry per supported language tag, so bind can rely on the key being present.
     * Exactly one entry is true only when the current tag matches a supported one.
     */
    private val selectedStates = HashMap<String, Boolean>()

    init {
        val languageList = LanguageUtil.getSupportedLanguages()
        this.languageList.addAll(languageList)
        val languageTags = LanguageUtil.getSupportedLanguages().map { formatLanguageTag(it) }
        for (key in languageTags) {
            selectedStates[key] = key == LanguageUtil.getCurrentLanguageTag()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ViewUtils.inflate(parent, R.layout.item_language)
        val holder = LanguageViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = languageList[position]
        (holder as LanguageViewHolder).bind(item)
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val languageText: TextView
        /**
         * Set in bind so the shared click listener, created once per holder, acts on whichever
         * language the recycled holder currently shows.
         */
        private var selectedType:LanguageType? = null
        init {
            languageText =itemView.findViewById(R.id.text_language)
            itemView.setOnClickListener {
                clearSelection()
                selectedStates[formatLanguageTag(selectedType!!)] = true
                onLanguageSelected(formatLanguageTag(selectedType!!))
                // A full refresh is needed because the previously checked row, which may be
                // anywhere in the list, must lose its icon.
                notifyDataSetChanged()
            }
        }

        fun bind(languageType: LanguageType) {
            selectedType = languageType
            showLanguageLabel(languageType)
            // The non-null assertion depends on the map having been filled from the same
            // supported-language list as languageList.
            val selected = selectedStates[formatLanguageTag(languageType)]!!
            val drawableRight = if (selected) {
                val context = itemView.context
                if (AppEnvironment.isWomen){
                    context.getDrawableWithBounds(R.drawable.ic_women_selected)
                } else{
                    context.getDrawableWithBounds(R.drawable.remind_choose)
                }
            } else {
                null
            }
            // Passing null for the right drawable clears any check icon left from a recycled row.
            languageText.setCompoundDrawables(null, null, drawableRight, null)
        }


        private fun showLanguageLabel(type: LanguageType) {
            // AUTO shows a localized system-language label instead of its displayLang.
            if (type == LanguageType.AUTO ) {
                languageText.text = itemView.context.getString(R.string.system_language)
            } else {
                languageText.text = type.displayLang
            }
        }

    }

    private fun clearSelection() {
        selectedStates.keys.forEach {
            selectedStates[it] = false
        }
    }

    /**
     * Joins lang and country with a hyphen, for example lang en and country US give en-US. This
     * same key is used for the map and the callback.
     */
    private fun formatLanguageTag(type: LanguageType): String {
        return type.lang + "-" + type.country
    }
}
