/*
 * Connects the message list view to a MessageViewModel that it creates on attach. The paging
 * cursor lives in that view model. Each result is handed to the view along with the flag from the
 * last refresh call.
 */
package com.gartetro.keep.social.message

import androidx.lifecycle.Observer
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.mvp.MvpPresenter
import com.gartetro.keep.commonui.mvp.MvpView
import com.gartetro.keep.data.model.social.MessageList

class MessagePresenter : MvpPresenter<MessageList.Message> {
    private var view: MvpView<in MessageList.Message>? = null
    private lateinit var viewModel: MessageViewModel
    private var autoRefresh: Boolean = true

    override fun attachView(view: MvpView<in MessageList.Message>) {
        this.view = view
        this.viewModel = MessageViewModel()
        viewModel.messages.observe(view.getLifecycleOwner(), Observer<Resource<MessageList>> { resource ->
            resource?.run {
                when (resource.status) {
                    Resource.STATUS_SUCCESS -> {
                        val result = resource.data?.messages
                        val hasMore = result?.isNotEmpty() ?: false
                        // The last item's id becomes the cursor for the next load. An empty or
                        // missing list reports no more pages and sets the cursor to empty.
                        viewModel.lastMessageId = if (hasMore) result!!.last().id else ""
                        view.onDataSet(result, autoRefresh, hasMore)
                    }
                    Resource.STATUS_ERROR -> {
                        viewModel.lastMessageId = null
                        view.onDataSet(null, autoRefresh, false)
                    }
                }
            }
        })
    }

    override fun refresh(refresh: Boolean) {
        this.autoRefresh = refresh
        // A full refresh clears the cursor before the view model reads it in its next call.
        if (refresh) viewModel.lastMessageId = null
        viewModel.refresh()
    }
}
