/*
 * Reads the device contacts on a new background thread and posts the result to the main thread.
 * Phone rows are read first, then email rows, and both are merged by contact id into one Contact
 * each, kept in first-seen order. Each row appends its number or address to that contact's list.
 * On any exception the callback gets a null list and the error text instead.
 */
package com.gartetro.keep.domain.social

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import com.gartetro.keep.data.model.social.Contact

/**
 * Reads the phone's contacts (name, emails, phone numbers) off the main thread and hands them to
 * the callback on the main thread.
 */
object ContactsRepository {

    fun fetchContacts(context: Context, callback: ContactsCallback) {
        val resolver = context.applicationContext.contentResolver
        val handler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val contacts = LinkedHashMap<String, Contact>()
                resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER),
                        null, null, null)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // A row with a null id is filed under the empty key, so all such rows
                        // merge into one contact. The name comes from the first row seen for each
                        // id.
                        val contact = contacts.getOrPut(cursor.getString(0) ?: "") { Contact(cursor.getString(1) ?: "") }
                        // Each row adds one entry, so an id seen on rows "a" and "b" ends with
                        // phoneList [a, b].
                        contact.phoneList = (contact.phoneList ?: emptyList()) + (cursor.getString(2) ?: "")
                    }
                }
                resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Email.ADDRESS),
                        null, null, null)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // A contact that has emails but no phone number is first created here.
                        val contact = contacts.getOrPut(cursor.getString(0) ?: "") { Contact(cursor.getString(1) ?: "") }
                        contact.emailList = (contact.emailList ?: emptyList()) + (cursor.getString(2) ?: "")
                    }
                }
                // Values are copied into a list before posting, because the callback runs later on
                // the main thread.
                val result = ArrayList(contacts.values)
                handler.post { callback.onResult(result, null) }
            } catch (e: Exception) {
                // A missing contacts permission makes query throw SecurityException, which ends
                // here too. The message is used, or the exception's string form when the message
                // is null.
                handler.post { callback.onResult(null, e.message ?: e.toString()) }
            }
        }.start()
    }
}
