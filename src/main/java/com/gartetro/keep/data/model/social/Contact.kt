/*
 * Holds a contact's name plus optional email and phone lists, both null by default.
 */
package com.gartetro.keep.data.model.social

data class Contact(
    var contactName: String,
    var emailList: List<String>? = null,
    var phoneList: List<String>? = null
)
