package com.gartetro.keep.data.model.settings

/**
 * Body of the bind-email request.
 */
class BindEmailParam(val email: String, val password: String)
