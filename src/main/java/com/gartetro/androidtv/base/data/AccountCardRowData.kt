/*
 * Builds the account card list for a row and wraps it in an adapter. Each stored user profile gets
 * one card, and the current user's card is flagged. A trailing add-account card ends the list.
 */
package com.gartetro.androidtv.base.data

import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.adapter.AccountCardAdapter
import com.gartetro.androidtv.base.model.AccountCardModel
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.data.preference.PreferenceManager

/**
 * Account cards data generator
 *
 */

object AccountCardRowData {

    fun createAdapter(): AccountCardAdapter {
        val adapter = AccountCardAdapter()
        // Cards go in the order loadAccountCards returns them, so the add card always ends the
        // row.
        for (card in loadAccountCards()) {
            adapter.addModel(card)
        }
        return adapter
    }

    fun loadAccountCards(): List<AccountCardModel> {
        val models = ArrayList<AccountCardModel>()

        val multiUserDataEntity = PreferenceManager.multiUserProvider.multiUserData()
        val profileMap = multiUserDataEntity?.userDataList
        // When there is no multi-user data or no profile map, the result holds only the add card.
        if (multiUserDataEntity != null && profileMap != null) {
            val currentUser = multiUserDataEntity.currentUserData
            for ((key, value) in profileMap) {
                val model = AccountCardModel()
                model.userProfile = value
                // If there is no current user, no card is flagged.
                model.isCurrentUser = key == currentUser?.id
                models.add(model)
            }
        }

        val addCard = AccountCardModel()
        addCard.type = 0
        addCard.iconRes = if (AppEnvironment.isTraining
) {
            R.drawable.ic_account_add_trainer
        } else {
            R.drawable.ic_account_add_yoga
        }
        models.add(addCard)

        return models
    }

}
