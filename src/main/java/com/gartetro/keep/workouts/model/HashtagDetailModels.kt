package com.gartetro.keep.workouts.model

import com.gartetro.keep.data.model.article.ArticleEntity
import com.gartetro.keep.home.mvp.model.HashtagDetailBaseModel

/** The hashtag's description, its list's header. */
class HashtagDescriptionModel(val description: String?) : HashtagDetailBaseModel(ItemType.HEADER)

/** The title above the hashtag's articles. */
class ArticleTitleModel(val title: String) : HashtagDetailBaseModel(ItemType.TITLE)

/** One article of the hashtag. */
class ArticleItemModel(val info: ArticleEntity.ArticleInfo) : HashtagDetailBaseModel(ItemType.ARTICLE)
