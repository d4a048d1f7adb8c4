package com.gartetro.keep.setting.mvp.view.account

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * One bind row of the account page: the account name and the bind switch, laid out in XML.
 */
class AccountBindItemView : LinearLayout, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    val switchBindOrNot: CompoundButton
        get() = findViewById(R.id.switch_bind_or_not)

    override fun getView(): View = this
}
