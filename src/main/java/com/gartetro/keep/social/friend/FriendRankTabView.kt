/*
 * Tabs are created through newInstance, which centres the text and sets it from the TabType's
 * string resource. Each TabType also carries a string id, returned by tabId.
 */
package com.gartetro.keep.social.friend

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.gartetro.keep.featurebase.R

/**
 * The label of a friend-ranking tab: training time or steps.
 */
class FriendRankTabView(context: Context) : AppCompatTextView(context) {

    /**
     * id is private, so callers read it through tabId().
     */
    enum class TabType(private val id: String, val titleRes: Int) {
        TRAINING_TIME("training_time", R.string.friend_rank_training_time),
        STEPS("steps", R.string.friend_rank_steps);

        fun tabId(): String = id
    }

    companion object {
        fun newInstance(context: Context, type: TabType): FriendRankTabView {
            val view = FriendRankTabView(context)
            view.gravity = Gravity.CENTER
            view.setText(type.titleRes)
            return view
        }
    }
}
