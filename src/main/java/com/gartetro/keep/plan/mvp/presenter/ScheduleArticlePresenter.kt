/*
 * Binds an article entry to a schedule row. A missing article collapses the row to zero height.
 * Otherwise the row is 130dp tall and shows the article's first image, its title and its trimmed
 * description, and a tap opens the article schema.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.view.View
import android.widget.TextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.ArticleItemModel
import com.gartetro.keep.plan.mvp.view.ScheduleArticleView
import com.gartetro.keep.schema.SchemaRouter

class ScheduleArticlePresenter(view: ScheduleArticleView) :
    Presenter<ScheduleArticleView, ArticleItemModel>(view) {

    override fun bindData(model: ArticleItemModel) {
        val layoutParams = view.layoutParams
        // The row stays in the list, but a zero height hides it when there is no article.
        if (model.articleItem == null) {
            layoutParams.height = 0
        } else {
            layoutParams.height = ViewUtils.dpToPx(view.context, 130f)

            val info = model.articleItem!!.info
            // When info is null, the row keeps its 130dp height with nothing rebound.
            if (info != null) {
                val imageUrl = info.images?.firstOrNull()
                view.findViewById<KeepImageView>(R.id.leftImage).loadImage(imageUrl)
                val title = info.title
                // A null title leaves whatever text the view already holds.
                if (title != null) {
                    view.findViewById<TextView>(R.id.title).text = title
                }
                info.desc?.let { desc -> view.findViewById<TextView>(R.id.desc).text = desc.trim() }
                // The listener reads info.schema at tap time, so a null schema makes the tap do
                // nothing.
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        info.schema?.let { SchemaRouter.openArticle(view.context, it) }
                    }
                })
            }
        }
    }
}
