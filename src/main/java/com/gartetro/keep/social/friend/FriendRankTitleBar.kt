/*
 * A title bar that inflates its own layout and turns taps into calls on a single listener. The
 * taps it handles are on its two radio labels, the back icon and the add-friend icon. Until
 * setListener is called, taps are dropped, because every call goes through a null-safe listener
 * reference.
 */
package com.gartetro.keep.social.friend

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.gartetro.keep.featurebase.R

class FriendRankTitleBar : RelativeLayout {

    private var listener: TitleBarListener? = null

    interface TitleBarListener {
        fun onLabelSelected(position: Int)
        fun onAddFriend()
        fun onBack()
    }

    /**
     * This is the only constructor, and it needs both a context and attributes, as layout
     * inflation supplies them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        View.inflate(context, R.layout.friend_rank_title_bar_layout, this)
        gravity = Gravity.CENTER_VERTICAL

        // labelOne maps to position 0 and labelTwo to position 1. Any other checked id reports
        // nothing, including -1 when the group is cleared.
        findViewById<RadioGroup>(R.id.group).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.labelOne) {
                listener?.onLabelSelected(0)
            } else if (checkedId == R.id.labelTwo) {
                listener?.onLabelSelected(1)
            }

        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            listener?.onBack()
        }

        findViewById<ImageView>(R.id.addFriend).setOnClickListener {
            listener?.onAddFriend()
        }
    }
    fun setListener(listener: TitleBarListener?) {
        this.listener = listener
    }

    /**
     * Positions other than 0 and 1 are ignored. Checking a label here also reaches the group
     * listener, which calls onLabelSelected with the same position.
     */
    fun setLabelChecked(i: Int, selected: Boolean) {
        when (i) {
            0 -> findViewById<RadioButton>(R.id.labelOne).isChecked = selected
            1 -> findViewById<RadioButton>(R.id.labelTwo).isChecked = selected
            else -> { }
        }
    }
}
