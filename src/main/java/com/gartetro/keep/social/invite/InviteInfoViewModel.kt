package com.gartetro.keep.social.invite

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.social.InviteInfo

/**
 * The invite text and link, fetched on demand and delivered through one LiveData.
 */
class InviteInfoViewModel : ViewModel() {

    private val inviteInfoDataSource = InviteInfoDataSource()

    fun getInfoData(): LiveData<Resource<InviteInfo>> {
        return inviteInfoDataSource.getResult()
    }

    fun fetchInviteInfo() {
        inviteInfoDataSource.refresh()
    }
}
