package com.gartetro.keep.workouts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keepshare.ShareEntityData
import com.gartetro.keepshare.ShareSupport
import com.gartetro.keepshare.ShareUtils

/**
 * The log screen's share buttons, one per channel of the user's country; a tap asks the listener
 * to prepare the picture, which then goes out through share().
 */
class TrainingLogShareWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    fun interface ItemClickListener {
        fun onItemClick(entity: ShareEntityData)
    }

    private var listener: ItemClickListener? = null

    init {
        for (entity in ShareSupport.getShareList(context)) {
            addView(TextView(context).apply {
                text = entity.target
                setPadding(24, 16, 24, 16)
                setOnClickListener { listener?.onItemClick(entity) }
            })
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun share(builder: ShareUtils.Builder, entity: ShareEntityData) {
        ShareUtils.share(context, builder.setShareType(entity.type))
    }
}
