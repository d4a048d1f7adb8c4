/*
 * Keeps several user profiles by key plus whichever one is current.
 */
package com.gartetro.keep.data.model.login

class MultiUserDataEntity {
    /**
     * LinkedHashMap keeps profiles in insertion order.
     */
    val userDataList = LinkedHashMap<String, UserProfileEntity>()
    var currentUserData: UserProfileEntity? = null
}
