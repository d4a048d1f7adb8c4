package com.gartetro.keep.commonui.mvp

/**
 * LiveData + Mvp
 * 数据层接口：绑定UI回调，刷新或加载下一页
 */
interface MvpPresenter<M> {

    fun attachView(view: MvpView<M>)

    /**
     * True reloads from the first page, false loads the next one.
     */
    fun refresh(isRefresh: Boolean)
}
