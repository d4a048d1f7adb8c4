/*
 * The notifications list screen. It wires the list base class to a message adapter and a
 * presenter, with pull-to-refresh turned on. While resumed, it listens on the default event bus.
 * Whenever a MessageEvent arrives, it drops that message from the adapter by id.
 */
package com.gartetro.keep.social.message

import android.view.View
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.mvp.MvpListFragment
import com.gartetro.keep.data.model.social.MessageList
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.social.MessageEvent
import de.greenrobot.event.EventBus

@Page
@Route("keepintl://notifications")
class MessageFragment : MvpListFragment<MessageList.Message, MessageViewHolder>() {
    companion object {}

    override fun setupAdapter() {
        adapter = MessageAdapter()
    }

    override fun initPresenter() {
        presenter = MessagePresenter()
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)

        listTitleBar.setTitle(R.string.notifications)
        refreshRecyclerView.setCanRefresh(true)
    }

    override fun onResume() {
        super.onResume()
        // It is registered only between onResume and onPause, so events posted while the screen is
        // paused are not applied to the list.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    fun onEvent(messageEvent: MessageEvent) {
        (adapter as MessageAdapter).removeMessage(messageEvent.messageId)
    }
}
