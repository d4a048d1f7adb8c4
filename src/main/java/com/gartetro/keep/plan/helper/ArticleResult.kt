/*
 * Holds one article section: an optional title model and its article item models.
 */
package com.gartetro.keep.plan.helper

import com.gartetro.keep.plan.mvp.model.ArticleItemModel
import com.gartetro.keep.plan.mvp.model.TitleItemModel

class ArticleResult {
    var article: TitleItemModel? = null
    var items:List<ArticleItemModel>? = null
}
