package com.gartetro.keep.data.model.account

/**
 * EventBus event posted when the signed-in account is no longer valid, so the app signs out.
 */
class AccountOverdueEvent
