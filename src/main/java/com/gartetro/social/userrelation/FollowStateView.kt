package com.gartetro.social.userrelation

/**
 * A view that shows the account's relation to a user (FollowWrapper's view).
 */
interface FollowStateView
