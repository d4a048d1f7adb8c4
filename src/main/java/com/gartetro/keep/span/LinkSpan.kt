package com.gartetro.keep.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.gartetro.keep.schema.SchemaRouter2

/**
 * A tappable piece of text that opens its schema; it keeps the piece's colour and has no underline.
 */
class LinkSpan(private val url: String, private val color: Int?) : ClickableSpan() {

    override fun onClick(widget: View) {
        SchemaRouter2.openSchema(widget.context, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        color?.let { ds.color = it }
        ds.isUnderlineText = false
    }
}
