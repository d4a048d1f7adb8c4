package com.gartetro.keep.home.mvp.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.framework.presenter.ViewProvider

/**
 * A titled horizontal row of workouts: the header text and the list the workouts go in.
 */
interface WorkoutTagView : ViewProvider {
    val textView: TextView
    val recyclerView: RecyclerView
}
