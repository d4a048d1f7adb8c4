/*
 * Shows a mixed list in which CountryCodeHeaderItem entries render as letter headers and
 * CountryCodeItem entries as country rows. The layout is chosen by item type. setData replaces the
 * whole list and redraws it. Clicking a country row hands the row view to the listener, which
 * reads the calling code from the tag that onBindViewHolder sets on each bind.
 */
package com.gartetro.keep.intl.account.register.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.register.model.CountryCodeItem

/**
 * Country list with letter headers. A tapped country row carries its calling code as the view's
 * tag.
 */
class CountryCodeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = ArrayList<Any>()
    private var onSelect: ((View?) -> Unit)? = null

    fun setData(items: List<Any>) {
        data.clear()
        data.addAll(items)
        // Redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    fun setOnCountryCodeSelectListener(listener: (View?) -> Unit) {
        onSelect = listener
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int =
        if (data[position] is CountryCodeHeaderItem) TYPE_HEADER else TYPE_COUNTRY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) R.layout.item_country_code_header else R.layout.item_country_code
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        if (item is CountryCodeHeaderItem) {
            holder.itemView.findViewById<TextView>(R.id.textCountryHeader).text = item.letter
        } else if (item is CountryCodeItem) {
            holder.itemView.findViewById<TextView>(R.id.textCountryName).text = item.name
            // The code is stored without the plus sign. For example, code "44" displays as "+44"
            // and tags the row with "44".
            holder.itemView.findViewById<TextView>(R.id.textCountryCode).text = "+" + item.code
            // The tag is reset on every bind, so a recycled row never reports the previous
            // country's code.
            holder.itemView.tag = item.code
            holder.itemView.setOnClickListener { onSelect?.invoke(it) }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_COUNTRY = 1
    }
}
