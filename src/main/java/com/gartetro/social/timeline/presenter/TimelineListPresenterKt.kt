/*
 * Converts EntryData into the row models the timeline adapter displays, and formats training
 * durations. An article or a long-form video becomes one model. Any other entry becomes a stack of
 * profile, media, training, text and action models, in that order.
 */
@file:JvmName("TimelineListPresenterKt")

package com.gartetro.social.timeline.presenter

import android.text.TextUtils
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BaseModel
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.social.timeline.mvp.model.ActionModel
import com.gartetro.social.timeline.mvp.model.ImageViewPagerModel
import com.gartetro.social.timeline.mvp.model.ProfileModel
import com.gartetro.social.timeline.mvp.model.SingleImageModel
import com.gartetro.social.timeline.mvp.model.TimelineActionModel
import com.gartetro.social.timeline.mvp.model.TimelineArticleModel
import com.gartetro.social.timeline.mvp.model.TimelineTextLayoutModel
import com.gartetro.social.timeline.mvp.model.VideoModel
import com.gartetro.social.timeline.mvp.model.VideoModelLongForm
import java.util.Formatter

/**
 * @description EntryData --> models
 */

fun toArticleModel(entry: EntryData) : TimelineArticleModel {
    val timelineArticleModel = TimelineArticleModel(entry.id, entry.title)
    timelineArticleModel.setPictures(entry.pictures?.toMutableList())
    timelineArticleModel.setAuthorName(entry.author?.name)
    timelineArticleModel.setViewCount(entry.viewCount)
    timelineArticleModel.setSchema(entry.schema)
    return timelineArticleModel
}

fun toModels(entry: EntryData): List<BaseModel> {
    val models = arrayListOf<BaseModel>()
    if (entry.isArticle) {
        models.add(toArticleModel(entry))
        return models
    }

    if (entry.isVideo) {
        models.add(VideoModelLongForm(entry))
        return models
    }


    // ProfileModel
    models.add(ProfileModel(entry))

    // Picture
    if (entry.hasVideo()) {
        models.add(VideoModel(entry))
    } else if (!CollectionUtils.isEmpty(entry.pictures)) {
        val pictures = entry.pictures
        if (pictures!!.size > 1) {
            models.add(ImageViewPagerModel(pictures, entry.source, true, entry.id))
        } else {
            models.add(SingleImageModel(pictures[0], entry.source, true, entry.id))

        }
    }


    // Only entries with training detail get an action row, with its seconds rendered by
    // formatDuration.
    entry.trainingDetail?.let {
        models.add(
            ActionModel(
                it.displayName,
                formatDuration(it.secondDuration),
                it.calorie,
                it.id
            )
        )
    }

    if (!TextUtils.isEmpty(entry.text)) models.add(TimelineTextLayoutModel(entry.text))

    models.add(TimelineActionModel(entry))

    return models
}


/**
 * Splits seconds into hours, minutes and seconds, each zero-padded to two digits: 3725 gives 1
 * hour, 2 minutes and 5 seconds, "01:02:05". Hours do not wrap, so 90000 gives "25:00:00".
 */
fun formatDuration(duration: Int): String {
    val seconds = duration % 60
    val minutes = duration / 60 % 60
    val hours = duration / 3600
    val stringBuffer = StringBuilder()
    // java.util.Formatter localizes the digits using DateUtils.defaultLocale.
    val mFormatter = Formatter(stringBuffer, DateUtils.defaultLocale)
    stringBuffer.setLength(0)
    return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
}
