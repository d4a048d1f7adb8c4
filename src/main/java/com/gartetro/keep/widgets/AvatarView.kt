/*
 * A circular avatar image that remembers the user id given to loadAvatar and opens that user's
 * page through SchemaRouter when tapped; taps do nothing before loadAvatar is called or while the
 * id is blank.
 */
package com.gartetro.keep.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.schema.SchemaRouter

class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CircularImageView(context, attrs, defStyleAttr) {

    private var userId: String? = null

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBorderWidth(0)
        setOnClickListener {
            if (userId.isNullOrBlank()) {
                return@setOnClickListener
            }
            SchemaRouter.openUser(it.context, userId!!)
        }
    }

    fun loadAvatar(userId: String, imageUrl: String?, defaultDrawableId: String?) {
        // The id is stored before the image load starts, so a click on a reused view opens the
        // latest user rather than an earlier one.
        this.userId = userId
        AvatarUtils.loadAvatar(this, imageUrl, defaultDrawableId)
    }
}
