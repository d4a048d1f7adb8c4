/*
 * Opens an article through SchemaRouter with the presenter's view context when the view is
 * clicked; an article whose schema is null ignores the click.
 */
package com.gartetro.keep.workouts.presenter

import android.view.View
import com.gartetro.keep.data.model.article.ArticleEntity
import com.gartetro.keep.schema.SchemaRouter

internal class ArticleClickListener(val info: ArticleEntity.ArticleInfo, private val presenter: HashTagArticlePresenter) : View.OnClickListener {
    override fun onClick(it: View?) {

        info.schema?.let {
            SchemaRouter.openArticle(presenter.view.context, it)
        }
    }
}
