/*
 * Receives an ArticleResult from ArticleCache, either cached or freshly fetched.
 */
package com.gartetro.keep.plan.helper

interface ArticleCallback{
    fun onArticleLoaded(articleResult: ArticleResult)
}
