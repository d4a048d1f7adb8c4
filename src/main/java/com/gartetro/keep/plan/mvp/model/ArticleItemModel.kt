/*
 * Carries an optional article entry as an ARTICLE-typed schedule row.
 */
package com.gartetro.keep.plan.mvp.model

import com.gartetro.keep.data.model.article.ArticleEntity

class ArticleItemModel(var articleItem: ArticleEntity.ArticleItem?) : ScheduleDayBaseModel(ItemType.ARTICLE)
