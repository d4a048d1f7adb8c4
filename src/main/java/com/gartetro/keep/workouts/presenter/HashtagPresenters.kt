/*
 * Binds the three row models of a hashtag page to their views. The description and the section
 * title are set as text, and each article row gets its text and a click listener.
 */
package com.gartetro.keep.workouts.presenter

import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.plan.mvp.view.ScheduleDayTitleView
import com.gartetro.keep.workouts.model.ArticleItemModel
import com.gartetro.keep.workouts.model.ArticleTitleModel
import com.gartetro.keep.workouts.model.HashtagDescriptionModel
import com.gartetro.keep.workouts.view.HashTagArticleItemView
import com.gartetro.keep.workouts.view.HashtagHeaderItemView

internal class HashtagHeaderPresenter(view: HashtagHeaderItemView) :
        Presenter<HashtagHeaderItemView, HashtagDescriptionModel>(view) {
    override fun bindData(model: HashtagDescriptionModel) {
        // A null description leaves the row empty.
        view.text = model.description
    }
}

internal class HashtagTitlePresenter(view: ScheduleDayTitleView) : Presenter<ScheduleDayTitleView, ArticleTitleModel>(view) {
    override fun bindData(model: ArticleTitleModel) {
        view.text = model.title
    }
}

/** An article: its title over its description; a tap opens it. */
internal class HashTagArticlePresenter(val view: HashTagArticleItemView) :
        Presenter<HashTagArticleItemView, ArticleItemModel>(view) {
    override fun bindData(model: ArticleItemModel) {
        // Missing parts are dropped rather than printed as null: title "Run" with no description
        // gives "Run", and both missing give an empty text.
        view.text = listOfNotNull(model.info.title, model.info.desc).joinToString("\n")
        view.setOnClickListener(ArticleClickListener(model.info, this))
    }
}
