/*
 * Base class for dropdown panels that collapse and then remove themselves. Subclasses implement
 * animateOut. FilterEndAction is a Runnable for the end of the collapse: it hides the panel view,
 * commits a transaction that removes the fragment, and then invokes endAction, in that order.
 * OrderEndAction behaves identically.
 */
package com.gartetro.keep.workouts.search

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gartetro.keep.commonui.framework.fragment.BaseFragment

/**
 * <p>
 *     搜索 Fragment 基类。
 *
 */
abstract class BaseSearchFragment : BaseFragment() {

    /**
     * 收起下拉面板，动画结束后移除自身并回调 endAction
     */
    abstract fun animateOut(fragmentManager: FragmentManager, endAction: () -> Unit)

    /**
     * 筛选面板收起动画结束：隐藏面板、移除 fragment，再回调 endAction
     */
    open class FilterEndAction(
        private val panel: View,
        private val fragment: Fragment,
        private val fragmentManager: FragmentManager,
        private val endAction: () -> Unit
    ) : Runnable {
        override fun run() {
            panel.visibility = View.GONE
            // commit() only schedules the removal, so the fragment may still count as added when
            // endAction runs.
            fragmentManager.beginTransaction().remove(fragment).commit()
            endAction()
        }
    }

    /**
     * 排序面板收起动画结束，与筛选面板相同
     */
    class OrderEndAction(
        panel: View,
        fragment: Fragment,
        fragmentManager: FragmentManager,
        endAction: () -> Unit
    ) : FilterEndAction(panel, fragment, fragmentManager, endAction)
}
