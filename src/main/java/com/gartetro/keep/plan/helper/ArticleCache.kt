/*
 * Caches article results per date string in memory. fetchArticles answers from the cache at once,
 * or, when shouldRequest is set, starts a request whose ArticleResponseCallback later stores the
 * result through cacheResult.
 */
package com.gartetro.keep.plan.helper

import com.gartetro.keep.data.http.RestDataSource
import java.lang.ref.WeakReference

object ArticleCache {
    private val cache = HashMap<String, ArticleResult>()
    fun fetchArticles(date:String, callback: ArticleCallback, shouldRequest: Boolean) {
        val result = cache[date]
        if (result != null) {
             callback.onArticleLoaded(result)
        } else if (shouldRequest){
            // The caller is held only weakly, so a pending request does not keep it alive; the
            // result is cached either way.
            requestArticles(date,WeakReference(callback))
        }
    }

    private fun requestArticles(date:String, wRef: WeakReference<ArticleCallback>) {
        RestDataSource.socialService.getRandomArticles().enqueue(ArticleResponseCallback(wRef,date))
    }

    internal fun cacheResult(date: String, result: ArticleResult){
        cache[date] = result
    }

    fun clearAll() {
        cache.clear()
    }
}
