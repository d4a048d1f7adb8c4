package com.gartetro.keep.domain.social

import com.gartetro.keep.data.model.social.Contact

/**
 * Gets the phone's contacts, or an error text when they could not be read.
 */
interface ContactsCallback {
    fun onResult(contacts: List<Contact>?, error: String?)
}
