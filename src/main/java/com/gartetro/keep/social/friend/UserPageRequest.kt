package com.gartetro.keep.social.friend

/**
 * One page of a user's followers or followings: the page after the user with id cursor, or the
 * first page when cursor is null.
 */
class UserPageRequest(val userId: String?, val cursor: String?)
