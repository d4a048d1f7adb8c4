package com.gartetro.keep.intl.account.data

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.gartetro.framework.services.Meta
import com.gartetro.keep.data.preference.PreferenceManager

/**
 * The account's Meta for the account service: the local copy at once, and observers that get the
 * local copy and then the server's, through the shared UserMetaLocalFirstProxy.
 */
object AccountDataManager {

    private val proxy: UserMetaLocalFirstProxy
        get() = UserMetaLocalFirstProxy.instance

    fun getMeta(): Meta = proxy.getLocalMeta()

    fun observeActivity(activity: FragmentActivity, observer: Observer<Meta>) {
        observe(activity, observer)
    }

    fun observeFragment(fragment: Fragment, observer: Observer<Meta>) {
        observe(fragment, observer)
    }

    /**
     * Follows the fragment's view, so the observer goes away with the view.
     */
    fun bindFragment(fragment: Fragment, observer: Observer<Meta>) {
        observe(fragment.viewLifecycleOwner, observer)
    }

    private fun observe(owner: LifecycleOwner, observer: Observer<Meta>) {
        val metaData: LiveData<Meta> = proxy.asLiveData()
        metaData.observe(owner, observer)
        proxy.fetch(PreferenceManager.userInfoDataProvider.userId)
    }
}
