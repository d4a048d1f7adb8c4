package com.gartetro.keep.workouts.search

import com.gartetro.keep.commonui.framework.fragment.BaseFragment

/**
 * <p>
 *     搜索 Fragment 基类。
 *
 */
abstract class BaseSearchFragment : BaseFragment()
