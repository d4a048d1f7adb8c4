/*
 * Lets sign-up screens ask their host activity to display a given step.
 */
package com.gartetro.keep.intl.account.register.activity

interface RegisterActivityCallback {
    fun showStep(step: Int)
}
