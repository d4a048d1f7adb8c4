package com.gartetro.keep.social.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.response.ApiResponse
import com.gartetro.keep.commonui.mvp.MvpViewModel
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.EntryLikeEntity
import com.gartetro.keep.data.model.social.User
import com.gartetro.keep.livedata.LiveDataCallback

/**
 * Pages the users who liked one entry, using the cursor kept by the base view model.
 */
class EntryLikePresenter(entryId: String) : MvpViewModel<EntryLikeEntity>() {

    init {
        proxy = object : RemoteResource<Void, EntryLikeEntity>() {
            override fun createCall(v: Void?): LiveData<ApiResponse<EntryLikeEntity>> {
                val fetchTask = MutableLiveData<ApiResponse<EntryLikeEntity>>()
                RestDataSource.socialService.getEntryLike(entryId, cursor)
                        .enqueue(LiveDataCallback(fetchTask))
                return fetchTask
            }
        }
        liveData = proxy.asLiveData
    }

    override fun getNextCursor(entity: EntryLikeEntity?): String? {
        // A null cursor is returned whenever the response or its data is missing.
        return if (entity?.data != null) {
            entity.data.nextCursor
        } else {
            null
        }
    }

    override fun parseUsers(entryLikeEntity: EntryLikeEntity?): List<User>? {
        return collectUsers(entryLikeEntity?.data)
    }

    override fun hasMore(entryLikeEntity: EntryLikeEntity?): Boolean {
        // A missing data block counts as no more pages, whatever isLastPage would say.
        return entryLikeEntity?.data != null && !entryLikeEntity.data.isLastPage
    }

    private fun collectUsers(entryLikeData: EntryLikeEntity.EntryLikeData?): List<User>? {
        // An empty page yields null rather than an empty list. Records without a relation are
        // skipped, so the result can be shorter than records.
        if (entryLikeData == null || entryLikeData.records.isEmpty()) {
            return null
        }
        val users = ArrayList<User>()
        for (record in entryLikeData.records) {
            if (record.relation != null) {
                users.add(record.relation.toUser(record.rank))
            }
        }
        return users
    }

    private fun EntryLikeEntity.LikeUserRelation.toUser(rank: Int): User {
        val user = User()
        user.id = userId
        user.nickname = nickname
        user.avatar = avatar
        user.gender = gender
        user.description = description
        user.isFollowed = isFollowed
        // The like rank is stored in relationStatus.
        user.relationStatus = rank
        return user
    }
}
