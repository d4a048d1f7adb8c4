package com.gartetro.keep.span

/**
 * One piece of a spanned text: its text, an optional colour and an optional schema a tap opens.
 */
class SpanItem(val text: String, val color: Int? = null, val url: String? = null)
