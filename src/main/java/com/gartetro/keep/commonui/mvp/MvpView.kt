/*
 * Callback contract a list screen implements so results arrive under its lifecycle.
 */
package com.gartetro.keep.commonui.mvp

import androidx.lifecycle.LifecycleOwner

/**
 * LiveData + Mvp
 * UI层回调接口
 */
interface MvpView<in M> {

    /**
     * @return 所处的生命周期
     */
    fun getLifecycleOwner(): LifecycleOwner

    fun onDataSet(result: List<M>?, isRefresh: Boolean = true, canLoadMore: Boolean = false)

}
