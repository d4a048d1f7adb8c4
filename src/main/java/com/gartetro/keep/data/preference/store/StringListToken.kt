package com.gartetro.keep.data.preference.store

import com.google.gson.reflect.TypeToken

/**
 * Gson type of the stored host and white lists.
 */
class StringListToken : TypeToken<List<String>>()
