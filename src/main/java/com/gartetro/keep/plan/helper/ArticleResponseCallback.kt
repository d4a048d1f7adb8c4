/*
 * Turns a successful article response into an ArticleResult: the optional title becomes a
 * TitleItemModel and each item becomes an ArticleItemModel. A response with no data or with an
 * empty item list produces nothing, so there is no callback and no cache entry.
 */
package com.gartetro.keep.plan.helper

import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.article.ArticleEntity
import com.gartetro.keep.plan.mvp.model.ArticleItemModel
import com.gartetro.keep.plan.mvp.model.TitleItemModel
import java.lang.ref.WeakReference

class ArticleResponseCallback(private val reference: WeakReference<ArticleCallback>,private val date:String):ResponseCallback<ArticleEntity>() {
    override fun onSuccess(entity: ArticleEntity?) {
        entity?.data?.let { model ->
            model.items?.takeIf { !it.isNullOrEmpty() }?.let { articles ->
                val result = ArticleResult()
                val articleItems = mutableListOf<ArticleItemModel>()
                model.title?.let {
                    result.article = TitleItemModel(it)
                }
                for (article in articles) {
                    articleItems.add(
                        ArticleItemModel(article)
                    )
                }
                result.items = articleItems
                // The result goes to the caller only if it is still reachable. It is cached under
                // the date in both cases, so the next fetch for that date is served from memory.
                reference.get()?.onArticleLoaded(result)
                ArticleCache.cacheResult(date,result)
            }

        }
    }
}
