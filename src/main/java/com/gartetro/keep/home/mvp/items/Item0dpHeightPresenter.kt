/*
 * Presenter for Item0dpHeightView that accepts a TitleModel but binds nothing from it.
 */
package com.gartetro.keep.home.mvp.items

import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.home.mvp.model.TitleModel
import com.gartetro.keep.home.mvp.view.Item0dpHeightView

class Item0dpHeightPresenter(view: Item0dpHeightView) : Presenter<Item0dpHeightView, TitleModel>(view) {
    override fun bindData(model: TitleModel) {
    }
}
