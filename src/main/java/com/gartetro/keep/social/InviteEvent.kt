package com.gartetro.keep.social

import com.gartetro.keep.domain.share.model.InviteShareData

/**
 * Posted on the EventBus to send an invite to channel, an email address or a phone number; a null
 * target uses the invite text fetched for the screen.
 */
class InviteEvent(val channel: String?, val target: InviteShareData?)
