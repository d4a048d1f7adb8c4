/*
 * Wraps a collections entity as a workouts list item of type COLLECTION.
 */
package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class CollectionModel(collection: WorkoutsTabEntity.CollectionsEntity) : WorkoutsBaseModel(ItemType.COLLECTION){
    val collection : WorkoutsTabEntity.CollectionsEntity = collection
}
