package com.gartetro.keep.social.users

import com.gartetro.keep.commonui.mvp.MvpPresenter
import com.gartetro.keep.commonui.mvp.MvpView
import com.gartetro.keep.commonui.mvp.MvpViewModel
import com.gartetro.keep.data.model.social.User

/**
 * The users a UserListFragment shows, by source: a user's friends ("friends"), the likers of an
 * entry ("entry_like"), or the users of a workout ("workout"); each source's presenter pages them.
 */
class UserListPresenter(id: String, source: String) : MvpPresenter<User> {

    private val viewModel: MvpViewModel<User, *> = when (source) {
        "friends" -> FriendListPresenter(id)
        "entry_like" -> EntryLikePresenter(id)
        else -> WorkoutRankingPresenter(id)
    }

    override fun attachView(view: MvpView<User>) {
        viewModel.observe(view)
    }

    override fun refresh(isRefresh: Boolean) {
        viewModel.refresh(isRefresh)
    }

    /** Whether a workout's list ranks its exercise challenge. */
    fun setExerciseChallenge(isChallenge: Boolean) {
        (viewModel as? WorkoutRankingPresenter)?.setExerciseChallenge(isChallenge)
    }
}
