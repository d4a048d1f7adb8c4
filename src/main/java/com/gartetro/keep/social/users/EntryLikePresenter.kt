/*
 * Pages through the users who liked one entry. createCall sends the entry id with the base class's
 * cursor and returns a LiveData that the response fills, and proxy.result becomes this view
 * model's liveData. The overrides turn each response into a user list, the next cursor (the
 * response's lastId) and a more-pages flag for the MvpViewModel base to use between calls.
 */
package com.gartetro.keep.social.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.mvp.MvpViewModel
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.EntryLikeEntity
import com.gartetro.keep.data.model.social.User
import com.gartetro.keep.livedata.LiveDataCallback

class EntryLikePresenter(entryId: String) : MvpViewModel<User, EntryLikeEntity>() {

    init {
        proxy = object : RemoteResource<Void, EntryLikeEntity>() {
            override fun createCall(v: Void?): LiveData<ApiResponse<EntryLikeEntity>> {
                val fetchTask = MutableLiveData<ApiResponse<EntryLikeEntity>>()
                RestDataSource.socialService.getEntryLike(entryId, cursor)
                        .enqueue(LiveDataCallback(fetchTask))
                return fetchTask
            }
        }
        liveData = proxy.result
    }

    override fun extractCursor(entity: EntryLikeEntity?): String? {
        // A response with no data yields a null cursor.
        return if (entity?.data != null) {
            entity.data.lastId
        } else {
            null
        }
    }

    override fun parseList(entryLikeEntity: EntryLikeEntity?): List<User>? {
        return collectUsers(entryLikeEntity?.data)
    }

    override fun hasMore(entryLikeEntity: EntryLikeEntity?): Boolean {
        return entryLikeEntity?.data != null && !entryLikeEntity.data.isLastPage
    }

    private fun collectUsers(entryLikeData: EntryLikeEntity.EntryLikeData?): List<User>? {
        // Null data or no records gives null rather than an empty list. Records without a relation
        // are skipped, so the list can be shorter than the records.
        if (entryLikeData == null || entryLikeData.likeRecords.isNullOrEmpty()) {
            return null
        }
        val users = ArrayList<User>()
        for (record in entryLikeData.likeRecords) {
            if (record.likeUserRelation != null) {
                users.add(record.likeUserRelation.toUser())
            }
        }
        return users
    }

    private fun EntryLikeEntity.LikeUserRelation.toUser(): User {
        val user = User()
        // Both id fields take the same userId, so code reading either one finds the liker.
        user.id = userId
        user.userId = userId
        user.userName = userName
        user.avatar = avatar
        user.timeLabel = timeLabel
        user.isYou = isYou
        // Every liker has an account; the account's relation to them is kept in state.
        user.isKeepUser = true
        user.state = state
        return user
    }
}
