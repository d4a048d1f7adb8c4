package com.gartetro.keep.intl.datacenter.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.data.persistence.local.dao.CountFetcher
import com.gartetro.keep.intl.datacenter.R

/** The banner over the data center that counts the training logs not uploaded yet; hidden when none. */
class DataCenterUnSendLogItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
        AppCompatTextView(context, attributeSet) {

    fun refresh() {
        val count = CountFetcher.getByUploadFlag()
        text = ResourceUtils.getString(R.string.data_center_unsent_logs, count)
        visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
