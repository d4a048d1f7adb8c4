/*
 * Joins text pieces into one spannable and colors each piece that has a color. A piece with a
 * non-blank url also becomes a link. The result can be placed on a text view with link clicking
 * enabled.
 */
package com.gartetro.keep.span

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView

fun buildSpannedText(contents: List<SpanItem>, view: TextView? = null): SpannableStringBuilder {
    val spannable = SpannableStringBuilder()
    var start = 0
    var end: Int
    contents.forEach { content ->
        end = start + content.text.length
        spannable.append(content.text)

        content.color?.let {
            spannable.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if (!content.url.isNullOrBlank()) {
            spannable.setSpan(LinkSpan(content.url, content.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        start = end
    }
    view?.run {
        movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight keeps a tapped link from showing a colored press background.
        highlightColor = Color.TRANSPARENT
        text = spannable
    }
    return spannable
}
