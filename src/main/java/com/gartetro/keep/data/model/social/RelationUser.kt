package com.gartetro.keep.data.model.social

/**
 * A user together with the account's relation to them: 0 none, 1 following, 2 followed by them,
 * 3 following each other.
 */
class RelationUser(
        val id: String?,
        val userId: String,
        val name: String?,
        val avatar: String?,
        var relation: Int,
        val isSelf: Boolean,
        val entryId: String? = null
)
