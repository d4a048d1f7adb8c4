/*
 * Fills the home header once, in the constructor, from a PageState. The data area and the toolbar
 * both open the same schema, the state's cursor, read a single time. The collapsing title shows
 * pageNo with thousands grouping, training days shows pageSize, and longest streak shows
 * totalCount and offset joined by a slash. No reference to the views or the state is kept, so new
 * data needs a new wrapper.
 */
package com.gartetro.yoga.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.commonui.uilib.KeepFontTextView
import com.gartetro.keep.home.mvp.model.PageState
import com.gartetro.keep.schema.SchemaRouter2

@SuppressLint("SetTextI18n")
class HomeHeaderViewWrapper(
        context: Context,
        it: PageState,
        layoutHomeDatArea: ViewGroup,
        toolbarHome: Toolbar,
        toolbarLayout: CollapsingToolbarLayout,
        textTrainingDays: KeepFontTextView,
        textLongestStreak: KeepFontTextView) {

    init {
        val s = it.cursor
        layoutHomeDatArea.setOnClickListener { SchemaRouter2.openSchema(context, s)}
        toolbarHome.setOnClickListener { SchemaRouter2.openSchema(context, s)}
        toolbarLayout.title = FormatUtils.formatThousands(it.pageNo)
        textTrainingDays.text = it.pageSize.toString()
        textLongestStreak.text = "${it.totalCount}/${it.offset}"
    }
}
