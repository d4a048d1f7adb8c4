/*
 * Drives an invite-friends screen. attachView creates two view models, observes friend-list pages
 * and the invite share text, and passes each page to the view. syncContacts and the login helper's
 * callback upload contacts or a Facebook token, and on success both use refreshCallback to reload
 * the list from page one. sendInvite picks a share channel from the contact string and falls back
 * to the invite info loaded last. attachView must run before refresh, because both view models are
 * lateinit, while release and onActivityResult pass lifecycle events to the login helper.
 */
package com.gartetro.keep.social.invite

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Patterns
import com.gartetro.keep.commonui.ext.showLoadingDialog
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.mvp.MvpPresenter
import com.gartetro.keep.commonui.mvp.MvpView
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.utils.PermissionUtils
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.social.Contact
import com.gartetro.keep.data.model.social.User
import com.gartetro.keep.domain.social.ContactsCallback
import com.gartetro.keep.domain.social.ContactsRepository
import com.gartetro.keep.domain.social.invite.InviteSender
import com.gartetro.keep.domain.share.model.InviteShareData
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.login.KeepLoginHelper
import com.gartetro.keep.social.SocialSyncTime

class InvitePresenter(private val activity: Activity) : MvpPresenter<User> {
    private lateinit var inviteInfoViewModel: InviteInfoViewModel
    private lateinit var inviteListViewModel: InviteFriendListViewModel
    private val loginHelper: KeepLoginHelper
    private var view: MvpView<User>? = null
    private var inviteInfo: InviteShareData? = null
    /**
     * The list observer reads this to tell the view whether a page replaces the list or is
     * appended. refresh sets it, and it starts as true.
     */
    private var isRefresh: Boolean = false
    /**
     * Both sync paths share this callback. Only a success reloads, so a failed upload leaves the
     * list as it was.
     */
    private val refreshCallback = object : ResponseCallback<CommonResponse>() {
        override fun onSuccess(response: CommonResponse?) {
            refresh(true)
        }
    }

    init {
        isRefresh = true
        // The lambda runs once the helper returns an account. A null access token is sent as an
        // empty string, and the sync time is stamped before the request is queued, not when it
        // succeeds.
        loginHelper = KeepLoginHelper(activity) { loginAccount ->
            val params = HashMap<String, String>()
            params["accessToken"] = loginAccount.accessToken ?: ""
            SocialSyncTime.setFacebookSyncTime(System.currentTimeMillis())
            RestDataSource.socialService.syncFacebook(params).enqueue(refreshCallback)
        }
    }

    fun release() {
        loginHelper.onDestroy()
    }

    fun syncContacts() {
        PermissionUtils.requestContacts(activity, object : PermissionUtils.PermissionCallback {
            override fun success() {
                val loadingDialog = activity.showLoadingDialog(R.string.sync_contacts)
                ContactsRepository.fetchContacts(activity, object : ContactsCallback {
                    override fun onResult(contacts: List<Contact>?, error: String?) {
                        // Contacts are uploaded only when there is no error text and a list came
                        // back. The dialog is dismissed in every case, including errors.
                        if (TextUtils.isEmpty(error)) {
                            if (contacts != null) {
                                SocialSyncTime.setContactsSyncTime(System.currentTimeMillis())
                                RestDataSource.socialService.uploadContacts(contacts).enqueue(refreshCallback)
                            }
                        }
                        loadingDialog?.let { DialogUtils.dismissDialog(it) }
                    }
                })
            }
        })
    }

    fun sendInvite(contact: String? = null, shareData: InviteShareData? = null) {
        // Explicit share data wins, otherwise the cached inviteInfo is used. If neither exists
        // nothing is shared, but the event is still tracked.
        var shareData = shareData
        if (shareData == null) {
            shareData = inviteInfo
        }

        if (shareData != null) {
            val inviteSender = InviteSender(shareData)
            if (TextUtils.isEmpty(contact)) {
                inviteSender.shareDefault(activity)
            } else if (Patterns.EMAIL_ADDRESS.matcher(contact).matches()) {
                inviteSender.shareByEmail(activity, contact!!)
            } else {
                inviteSender.shareBySms(activity, contact!!)
            }
        }
        AnalyticsTracker.track("invite_friend")
    }

    /**
     * The login SDK's result has to reach the helper's callback manager for the sync lambda to
     * run.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        loginHelper.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun attachView(view: MvpView<User>) {
        this.view = view
        // Each attach makes new view models, so observers from an earlier attach stay on the old
        // ones.
        inviteListViewModel = InviteFriendListViewModel()
        inviteInfoViewModel = InviteInfoViewModel()
        inviteListViewModel.getFriendListData().observe(view.getLifecycleOwner(), androidx.lifecycle.Observer { friendListResource ->
            if (friendListResource != null) {
                if (friendListResource.status == Resource.STATUS_SUCCESS) {
                    val friendListEntity = friendListResource.data
                    var friendList: List<User>? = null
                    var hasMore = false
                    // On success the stored page becomes the returned page index plus one, so page
                    // 2 gives 3. With no body it falls back to 1, and an error also resets it to 1
                    // with nothing more to load.
                    var nextPage = 1
                    if (friendListEntity != null && friendListEntity.data != null) {
                        nextPage = friendListEntity!!.data.getPageIndex() + 1
                        friendList = friendListEntity!!.data.getFriendList()
                        hasMore = !friendListEntity!!.data.isLastPage()
                    }
                    inviteListViewModel.setPageNumber(nextPage)
                    view.onDataSet(friendList, isRefresh, hasMore)
                } else if (friendListResource.status == Resource.STATUS_ERROR) {
                    inviteListViewModel.setPageNumber(1)
                    view.onDataSet(null, isRefresh, false)
                }
            }
        })
        // A resource with no data leaves the earlier inviteInfo in place, so the last loaded info
        // is kept.
        inviteInfoViewModel.getInfoData().observe(view.getLifecycleOwner(), androidx.lifecycle.Observer { inviteInfoResource ->
            if (inviteInfoResource != null) {
                val inviteInfoEntity = inviteInfoResource.data
                if (inviteInfoEntity != null) {
                    val info = inviteInfoEntity!!.getData()
                    inviteInfo = InviteShareData(info.getTitle(), info.getMessage(), info.getDeepLink())
                }
            }
        })
        inviteInfoViewModel.fetchInviteInfo()
    }

    /**
     * Passing true restarts at page 1. Passing false keeps the page set by the last success, so
     * the next page is loaded.
     */
    override fun refresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        if (isRefresh) {
            inviteListViewModel.setPageNumber(1)
        }
        inviteListViewModel.refresh()
    }
}
