/*
 * Loads one entry's detail by id, giving the base request class the service call for that id and
 * an unwrapping step that yields null for a null response.
 */
package com.gartetro.social.timeline.detail

import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.keep.data.model.social.EntryEntity
import com.gartetro.keep.viewmodel.BaseRequestViewModel
import retrofit2.Call

class EntryDetailViewModel(private val entryId: String) : BaseRequestViewModel<EntryEntity, EntryData>() {

    override fun createCall(): Call<EntryEntity> =
        RestDataSource.socialService.getEditorEntryDetail(entryId)

    override fun extractData(entity: EntryEntity?): EntryData? = entity?.data
}
