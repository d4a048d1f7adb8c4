package com.gartetro.keep.social.message

import android.view.View
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.mvp.MvpListFragment
import com.gartetro.keep.data.model.social.MessageList
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.social.MessageEvent
import de.greenrobot.event.EventBus

/**
 * Notification list screen; the adapter and presenter come from the overrides below.
 */
@Page
@Route("keepintl://notifications")
class MessageFragment : MvpListFragment<MessageList.Message, MessageViewHolder>() {
    companion object

    override fun setupAdapter() {
        setAdapter(MessageAdapter())
    }

    override fun initPresenter() {
        setPresenter(MessagePresenter())
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)

        titleBar.setTitle(R.string.notifications)
        recyclerView.setCanRefresh(true)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().a(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().b(this)
    }

    /**
     * Rows are removed by message id, so a row that has moved since deletion started is still the
     * one removed.
     */
    fun onEvent(messageEvent: MessageEvent) {
        adapter.removeMessage(messageEvent.messageId)
    }
}
