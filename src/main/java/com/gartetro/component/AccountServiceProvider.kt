package com.gartetro.component

import com.gartetro.framework.IService
import com.gartetro.framework.ServiceProvider

/**
 * Registered by AccountComponent under "AccountService"; hands out the component's one
 * AccountServiceImpl.
 */
class AccountServiceProvider : ServiceProvider {
    override fun provide(): IService = AccountComponent.accountService
}
