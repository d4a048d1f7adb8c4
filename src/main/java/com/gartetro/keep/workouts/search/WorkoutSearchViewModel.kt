/*
 * Holds workout search state: the sort orders and filters loaded from the training service, the
 * chosen order and filters, and the current SearchParam. searchWithParams and searchByKeyword
 * build a new SearchParam and fire the reset event before fetching, while clearSearch and
 * searchWithKeyword only change the keyword on the existing one. Loader results are observed from
 * init: successes update the LiveData the UI reads, and search failures become the error message.
 */
package com.gartetro.keep.workouts.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.training.workout.SearchFilter
import com.gartetro.keep.data.model.training.workout.SearchOptionEntity
import com.gartetro.keep.data.model.training.workout.SearchOrder
import com.gartetro.keep.data.model.training.workout.SearchParam
import com.gartetro.keep.data.model.training.workout.WorkoutInfo
import com.gartetro.keep.data.model.training.workout.WorkoutSearchEntity
import com.gartetro.keep.domain.utils.GenderProvider
import com.gartetro.keep.livedata.LiveDataCallback

class WorkoutSearchViewModel : ViewModel() {

    private val workoutsData = MutableLiveData<List<WorkoutInfo>>()
    private val ordersData = MutableLiveData<List<SearchOrder>>()
    private val filterData = MutableLiveData<SearchFilter?>()
    /**
     * searchWithParams reads the three lists as programs, coach types and other filters, in that
     * order.
     */
    private var selectedFilters = SearchFilter(emptyList(), emptyList(), emptyList())
    private val resetEvent = MutableLiveData<Unit>()
    private val errorData = MutableLiveData<String>()
    private val filterCountData = MutableLiveData<Int>()
    private val orderNameData = MutableLiveData<String>()
    /**
     * Index into the loaded orders list. It stays 0 until selectOrder picks another, and it must
     * be in range once orders are loaded, because get throws otherwise.
     */
    private var orderIndex = 0
    private var searchParam: SearchParam = SearchParam(null, null, null, null, null, null, null, 20, "")
    private var keyword: String? = null

    class SearchOptionsLoader : RemoteResource<Void, SearchOptionEntity>() {
        override fun createCall(param: Void?): LiveData<ApiResponse<SearchOptionEntity>> = MutableLiveData<ApiResponse<SearchOptionEntity>>().also {
            RestDataSource.trainingService.getWorkoutSearchOptions().enqueue(LiveDataCallback(it))
        }
    }

    private val optionsLoader = SearchOptionsLoader()

    class SearchWorkoutsLoader : RemoteResource<SearchParam, WorkoutSearchEntity>() {
        override fun createCall(param: SearchParam?): LiveData<ApiResponse<WorkoutSearchEntity>> = MutableLiveData<ApiResponse<WorkoutSearchEntity>>().also {
            RestDataSource.trainingService.searchWorkouts(param).enqueue(LiveDataCallback(it, false))
        }
    }

    private val workoutsLoader = SearchWorkoutsLoader()

    init {
        // Observed forever, so responses are handled even when no UI is observing. The order name
        // is refreshed from orderIndex when the orders arrive.
        optionsLoader.result.observeForever { resource ->
            if (resource.isSuccess) {
                val options = resource.data?.options
                ordersData.value = options?.orders
                filterData.value = options?.filter
                orderNameData.value = ordersData.value?.get(orderIndex)?.name
            }
        }
        workoutsLoader.result.observeForever { resource ->
            if (resource.isSuccess) {
                val entity = resource.data?.entity
                // Keeps the keyword returned in the response, which searchWithKeyword later sends
                // back.
                keyword = entity?.keyword
                workoutsData.value = entity?.workouts
            } else if (resource.isError) {
                errorData.value = resource.message
            }
        }
    }

    fun getWorkouts() = workoutsData as LiveData<List<WorkoutInfo>>
    fun getOrders() = ordersData as LiveData<List<SearchOrder>>
    fun getFilters() = filterData as LiveData<SearchFilter?>
    fun getFilterCountData() = filterCountData
    fun getOrderNameData() = orderNameData
    fun getOrderIndex() = orderIndex
    fun getSearchParam() = searchParam
    fun getErrorMessage() = errorData as LiveData<String>

    fun loadOptions() {
        optionsLoader.refresh()
    }

    fun clearSearch() {
        // Changes the existing SearchParam in place, so the order, filters and gender from the
        // last full search are kept.
        searchParam.keyword = null
        workoutsLoader.fetch(searchParam)
    }

    fun searchWithKeyword() {
        searchParam.keyword = keyword
        workoutsLoader.fetch(searchParam)
    }

    fun getResetEvent() = resetEvent as LiveData<Unit>

    private fun updateOrder(index: Int) {
        // Selecting the index that is already active does nothing: with orderIndex 0,
        // selectOrder(0) neither updates the name nor searches.
        if (index != orderIndex) {
            orderIndex = index
            orderNameData.value = ordersData.value?.get(index)?.name
            searchWithParams()
        }
    }

    fun selectOrder(index: Int) {
        updateOrder(index)
    }

    fun applyFilters(selectedFilters: SearchFilter) {
        this.selectedFilters = selectedFilters
        // Counts every selected item across the three lists and treats null lists as empty. For
        // example, 2 programs, 1 coach type and no filters give 3.
        filterCountData.value = (selectedFilters.second?.size ?: 0) +
                (selectedFilters.first?.size ?: 0) +
                (selectedFilters.third?.size ?: 0)
        searchWithParams()
    }

    fun searchWithParams() {
        resetEvent.value = Unit
        // Null if the options have not loaded yet, in which case the search is sent without an
        // order.
        val order = ordersData.value?.get(orderIndex)?.key
        val programs = selectedFilters.first?.map { it.id.toString() }
        val coachTypes = selectedFilters.second?.map { it.id.toString() }
        val filters = selectedFilters.third?.map { it.id.toString() }
        val gender = GenderProvider.getGender()
        searchParam = SearchParam(null, order, null, programs, coachTypes, filters, null, 20, gender)
        workoutsLoader.fetch(searchParam)
    }

    fun searchByKeyword(keyword: String?) {
        resetEvent.value = Unit
        // Starts from a new SearchParam, so the selected order and filters are not sent with a
        // keyword search.
        searchParam = SearchParam(keyword, null, null, null, null, null, null, 20, GenderProvider.getGender())
        workoutsLoader.fetch(searchParam)
    }
}
