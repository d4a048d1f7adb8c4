/*
 * Formats a view count: null or non-positive gives "0", otherwise FormatUtils.formatThousands.
 */
@file:JvmName("TimelineArticlePresenterKt")

package com.gartetro.social.timeline.mvp.presenter

import com.gartetro.keep.common.utils.FormatUtils

fun formatViewCount(viewCount: Int?): String =
        if (viewCount == null || viewCount <= 0) {
            "0"
        } else {
            FormatUtils.formatThousands(viewCount)
        }
