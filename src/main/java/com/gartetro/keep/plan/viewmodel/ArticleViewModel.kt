/*
 * Wraps one random-article loader: the page observes articleData and calls loadArticle to fetch
 * again.
 */
package com.gartetro.keep.plan.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.article.ArticleEntity

/**
 * Random articles from the social service, loaded on request.
 */
class ArticleViewModel : ViewModel() {

    private val loader = ArticleRandomLoader()

    /**
     * Captured once at construction from the loader's result.
     */
    val articleData: LiveData<Resource<ArticleEntity>> = loader.result

    fun loadArticle() {
        loader.refresh()
    }
}
