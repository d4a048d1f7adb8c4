package com.gartetro.keep.data.model.settings

/**
 * Body of the change-email request.
 */
class ChangeEmailParam(val email: String)
