package com.gartetro.social.timeline.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.keep.data.model.social.EntryListEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads a feed a page at a time: createRequest asks for the page after pagingId; each answer is
 * posted to the observers as a TimelineResult.
 */
abstract class TimelineBaseViewModel : ViewModel() {

    /** The cursor of the next page; null asks for the first page. */
    var pagingId: String? = null

    private val result = MutableLiveData<TimelineResult>()

    abstract fun createRequest(): Call<EntryListEntity>

    fun observe(owner: LifecycleOwner, observer: Observer<TimelineResult>) {
        result.observe(owner, observer)
    }

    open fun refresh() {
        onRefresh()
    }

    /** A refresh starts again from the first page. */
    open fun onRefresh() {
        loadFirstPage()
    }

    fun loadFirstPage() {
        pagingId = null
        loadData()
    }

    open fun loadMore() {
        loadData()
    }

    fun loadData() {
        createRequest().enqueue(object : Callback<EntryListEntity> {
            override fun onResponse(call: Call<EntryListEntity>, response: Response<EntryListEntity>) {
                val entity = response.body()
                if (response.isSuccessful && entity != null && entity.isOk) {
                    onEntriesLoaded(entity)
                    dispatchEntries(entity)
                } else {
                    onLoadFinished(entity, entity?.text ?: response.message())
                }
            }

            override fun onFailure(call: Call<EntryListEntity>, t: Throwable) {
                onLoadFinished(null, t.message)
            }
        })
    }

    /** The next page starts after the page's lastId. */
    open fun onEntriesLoaded(entity: EntryListEntity?) {
        updatePagingId(entity?.data?.lastId)
    }

    fun updatePagingId(id: String?) {
        pagingId = id
    }

    open fun dispatchEntries(entity: EntryListEntity?) {
        result.value = TimelineResult(true, entity?.data?.entries)
    }

    /** The page could not be loaded. */
    open fun onLoadFinished(entity: EntryListEntity?, errorMsg: String?) {
        result.value = TimelineResult(false, null)
    }

    class TimelineResult(val isSuccess: Boolean, val data: List<EntryData>?)
}
