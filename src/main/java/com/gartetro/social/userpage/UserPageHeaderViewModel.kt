package com.gartetro.social.userpage

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.gartetro.keep.data.model.person.ProfileHeaderEntity
import com.gartetro.keep.preload.PreLoader

/**
 * The header of a user's page: its loader may be observed before loadHeader names the user; the
 * observers are handed on to the loader of that user.
 */
class UserPageHeaderViewModel : ViewModel() {
    private var preLoadId = -1
    private var loader: UserPageHeaderPreLoader? = null
    private val observers = ArrayList<Pair<LifecycleOwner, Observer<ProfileHeaderEntity>>>()

    private val headerLoader = object : PreLoader<ProfileHeaderEntity> {
        override fun load() {
            loader?.load()
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<ProfileHeaderEntity>) {
            observers.add(owner to observer)
            loader?.observe(owner, observer)
        }
    }

    fun setPreLoadId(id: Int) {
        preLoadId = id
    }

    fun getHeaderLoader(): PreLoader<ProfileHeaderEntity>? = headerLoader

    fun loadHeader(userId: String) {
        val loader = UserPageHeaderPreLoader(userId)
        this.loader = loader
        observers.forEach { (owner, observer) -> loader.observe(owner, observer) }
        loader.load()
    }
}
