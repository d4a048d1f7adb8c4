/*
 * Holds three remote requests for the coins feature: the user's balance, a coins payment and the
 * product info for one item. Each request reads its inputs from view model fields when refresh
 * runs, so the public methods first store their arguments and then call refresh. Results arrive
 * through the exposed LiveData, which the dialog observes for product info and payment.
 */
package com.gartetro.keep.coins

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.coins.CoinsEntity
import com.gartetro.keep.data.model.coins.CoinsPayBackEntity
import com.gartetro.keep.data.model.coins.CoinsProductInfoEntity
import com.gartetro.keep.livedata.LiveDataCallback

class CoinsViewModel : ViewModel() {

    /**
     * Reused for every payment; createCall reads it at refresh time, so it must be filled before
     * coinsPayProxy.refresh.
     */
    private val paramsMap = HashMap<String, String>()
    /**
     * Both start empty and are set by requestProductInfo before productInfoProxy reads them.
     */
    private var entityType = ""
    private var entityId = ""
    private val coinsProxy: NetworkBoundResource<Void, CoinsEntity> = object : RemoteResource<Void, CoinsEntity>() {
        override fun createCall(v: Void?): LiveData<ApiResponse<CoinsEntity>> {
            val data = MutableLiveData<ApiResponse<CoinsEntity>>()
            // The call's outcome is posted into the returned LiveData through LiveDataCallback.
            RestDataSource.trainingService.userCoins.enqueue(LiveDataCallback(data))
            return data
        }
    }
    /**
     * The balance request goes out when refreshCoins calls refresh.
     */
    val coinsLiveData: LiveData<Resource<CoinsEntity>> = coinsProxy.getResult()


    private val coinsPayProxy: NetworkBoundResource<Void, CoinsPayBackEntity> = object : RemoteResource<Void, CoinsPayBackEntity>() {
        override fun createCall(v: Void?): LiveData<ApiResponse<CoinsPayBackEntity>> {
            val data = MutableLiveData<ApiResponse<CoinsPayBackEntity>>()
            RestDataSource.trainingService.coinsPay(paramsMap).enqueue(LiveDataCallback(data))
            return data
        }
    }
    val coinsPayLiveData: LiveData<Resource<CoinsPayBackEntity>> = coinsPayProxy.getResult()

    private val productInfoProxy: NetworkBoundResource<Void, CoinsProductInfoEntity> = object : RemoteResource<Void, CoinsProductInfoEntity>() {
        override fun createCall(v: Void?): LiveData<ApiResponse<CoinsProductInfoEntity>> {
            val data = MutableLiveData<ApiResponse<CoinsProductInfoEntity>>()
            RestDataSource.trainingService.coinsProductInfo(entityType, entityId).enqueue(LiveDataCallback(data))
            return data
        }
    }

    val productInfoLiveData: LiveData<Resource<CoinsProductInfoEntity>> = productInfoProxy.getResult()


    fun refreshCoins() {
        coinsProxy.refresh()
    }

    fun requestPay(params: CoinsPayParams) {
        // Type, id and name are written only when non-null.
        params.entityType?.let {
            paramsMap["entityType"] = it
        }
        params.entityId?.let {
            paramsMap["entityId"] = it
        }
        // The pid and coins are the values the dialog copied from the loaded product info into
        // params.
        paramsMap["pid"] = params.pid.toString()
        paramsMap["coins"] = params.coins.toString()
        params.name?.let {
            paramsMap["name"] = it
        }
        coinsPayProxy.refresh()
    }

    fun requestProductInfo(entityType: String, entityId: String) {
        this.entityType = entityType
        this.entityId = entityId
        // The fields are set first because createCall reads them during refresh.
        productInfoProxy.refresh()
    }
}
