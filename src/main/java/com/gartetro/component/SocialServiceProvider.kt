package com.gartetro.component

import com.gartetro.framework.IService
import com.gartetro.framework.ServiceProvider

/**
 * Registered by SocialComponent under "SocialService"; hands out one SocialServiceImpl, so the
 * refresh callbacks registered through one lookup are the ones a later refreshTimeline runs.
 */
class SocialServiceProvider : ServiceProvider {
    override fun provide(): IService = socialService

    companion object {
        private val socialService by lazy { SocialServiceImpl() }
    }
}
