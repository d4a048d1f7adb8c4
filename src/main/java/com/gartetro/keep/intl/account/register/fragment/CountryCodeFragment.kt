/*
 * Shows a country list grouped under one header for each initial letter, with an alphabet index
 * bar beside it, and returns the tapped country's code to the calling activity. initView builds
 * one flat list of headers and entries, plus parallel lists of letters and header positions for
 * the IndexBar. Tapping a row finishes with RESULT_OK and a "country_code" extra.
 */
package com.gartetro.keep.intl.account.register.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.IndexBar
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.helper.CountryListHelper
import com.gartetro.keep.intl.account.register.adapter.CountryCodeAdapter
import com.gartetro.keep.intl.account.register.adapter.CountryCodeHeaderItem

class CountryCodeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_country_code
    }
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            activity?.finish()
        }
        // context!! throws if the fragment is not attached when initView runs, and everything
        // below depends on that context.
        context!!.let {
            val excludeCountry = CountryListHelper.getAvailableCountries(it)
            var lastCategory: String? = null
            val indexList = arrayListOf<String>()
            val positionList = arrayListOf<Int>()
            val dataList = arrayListOf<Any>()
            // Insert a header item before the first country of each initial letter
            excludeCountry.forEach { countryCodeEntity ->
                val firstLetter = countryCodeEntity.name[0].toString()
                // A group starts only when the letter differs from the previous name's letter, so
                // a letter that comes back after another letter gets a second header. An empty
                // name makes name[0] throw. For Albania, Algeria, Brazil, dataList becomes [A
                // header, Albania, Algeria, B header, Brazil], indexList [A, B] and positionList
                // [0, 3].
                if (firstLetter != lastCategory) {
                    indexList.add(firstLetter)
                    // The position is read before the header is added, so each stored position is
                    // that header's own index in dataList.
                    positionList.add(dataList.size)
                    dataList.add(CountryCodeHeaderItem(firstLetter))
                    lastCategory = firstLetter
                }
                dataList.add(countryCodeEntity)
            }
            // The IndexBar and the RecyclerView are given the same layout manager instance, so the
            // bar works on the layout the list itself uses.
            val layoutManager = LinearLayoutManager(it)
            requireView().findViewById<IndexBar>(R.id.countryIndexBar).apply {
                setIndexes(indexList, positionList)
                setLayoutManager(layoutManager)
                setOverlayView(requireView().findViewById(R.id.countryOverlayText))
            }
            requireView().findViewById<RecyclerView>(R.id.countryRecyclerView).apply {
                setLayoutManager(layoutManager)
                val adapter = CountryCodeAdapter()
                adapter.setData(dataList)
                // Rows are identified by their view tag, and a tag that is not a String is
                // ignored.
                adapter.setOnCountryCodeSelectListener { view ->
                    (view?.tag as? String)?.let { countryCode ->
                        activity?.apply {
                            val intent = Intent().apply {
                                putExtra("country_code", countryCode)
                            }
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
                setAdapter(adapter)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
