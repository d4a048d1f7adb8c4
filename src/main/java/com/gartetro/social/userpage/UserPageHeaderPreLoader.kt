/*
 * Requests a profile header for one user and keeps the reply in LiveData. Observers attached
 * before or after the reply both receive the latest header, because LiveData hands its current
 * value to new observers.
 */
package com.gartetro.social.userpage

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.person.ProfileHeaderEntity
import com.gartetro.keep.preload.PreLoader

class UserPageHeaderPreLoader(private val userId: String?) : PreLoader<ProfileHeaderEntity> {
    private val liveData = MutableLiveData<ProfileHeaderEntity>()

    override fun load() {
        // A null or empty id sends no request, so observers never receive a value.
        if (userId.isNullOrEmpty()) {
            return
        }
        RestDataSource.socialService.profileHeader(userId!!).enqueue(object : ResponseCallback<ProfileHeaderEntity>() {
            // Only successful replies are posted. postValue can be called from any thread, and
            // failures leave the LiveData unchanged.
            override fun onSuccess(response: ProfileHeaderEntity?) {
                liveData.postValue(response)
            }
        })

    }

    override fun observe(owner: LifecycleOwner, observer: Observer<ProfileHeaderEntity>) {
        liveData.observe(owner, observer)
    }
}
