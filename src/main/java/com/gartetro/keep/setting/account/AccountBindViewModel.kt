/*
 * Holds one RemoteResource per settings-service operation: auth info, the Facebook and Google bind
 * and unbind proxies, resending the email, binding an email and changing it. Every proxy's
 * createCall follows one pattern: it builds an empty MutableLiveData, enqueues the matching
 * settingsService request with a LiveDataCallback wrapping that LiveData, and returns it at once.
 * The properties at the end expose five of the proxies' outputs for observers. The three email
 * proxies are reached only through the proxy objects themselves.
 */
package com.gartetro.keep.setting.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.data.model.settings.AuthInfoEntity
import com.gartetro.keep.data.model.settings.BindEmailParam
import com.gartetro.keep.data.model.settings.ChangeEmailParam
import com.gartetro.keep.data.model.settings.UnbindParams
import com.gartetro.keep.livedata.LiveDataCallback

class AccountBindViewModel : ViewModel() {

    /**
     * Request type is Unit because the authInfo call takes no input, and createCall never reads
     * its argument.
     */
    val authInfoProxy: RemoteResource<Unit, AuthInfoEntity> =
            object : RemoteResource<Unit, AuthInfoEntity>() {
                override fun createCall(requestType: Unit?): LiveData<ApiResponse<AuthInfoEntity>> {
                    val liveData = MutableLiveData<ApiResponse<AuthInfoEntity>>()
                    // enqueue returns without waiting for the server, so the LiveData handed back
                    // has no value yet; the response arrives later only through the
                    // LiveDataCallback.
                    RestDataSource.settingsService
                            .authInfo
                            .enqueue(LiveDataCallback(liveData))

                    return liveData
                }
            }
    /**
     * Calls the same settingsService.bind endpoint as googleBindProxy with the caller's
     * LoginParams; keeping two proxy objects lets faceBookBindLiveData and googleBindLiveData each
     * read getResult() from their own proxy.
     */
    val faceBookBindProxy: RemoteResource<LoginParams, CommonResponse> =
            object : RemoteResource<LoginParams, CommonResponse>() {
                override fun createCall(params: LoginParams?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                    // params is nullable in the createCall signature and is passed to bind as is,
                    // with no check here.
                    RestDataSource.settingsService.bind(params)
                            .enqueue(LiveDataCallback(liveData))

                    return liveData
                }
            }

    /**
     * Uses the same unBind endpoint as googleUnBindProxy; only the UnbindParams the caller
     * supplies differ.
     */
    val faceBookUnBindProxy: RemoteResource<UnbindParams, CommonResponse> =
            object : RemoteResource<UnbindParams, CommonResponse>() {
                override fun createCall(params: UnbindParams?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                    RestDataSource.settingsService.unBind(params)
                            .enqueue(LiveDataCallback(liveData))

                    return liveData
                }
            }

    val googleBindProxy: RemoteResource<LoginParams, CommonResponse> =
            object : RemoteResource<LoginParams, CommonResponse>() {
                override fun createCall(params: LoginParams?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                    RestDataSource.settingsService.bind(params)
                            .enqueue(LiveDataCallback(liveData))

                    return liveData
                }
            }

    val googleUnBindProxy: RemoteResource<UnbindParams, CommonResponse> =
            object : RemoteResource<UnbindParams, CommonResponse>() {
                override fun createCall(params: UnbindParams?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                    RestDataSource.settingsService.unBind(params)
                            .enqueue(LiveDataCallback(liveData))

                    return liveData
                }
            }

    /**
     * Void request type with an argument that is never read; resendEmail takes no parameters.
     */
    val resendEmailProxy: RemoteResource<Void, CommonResponse> =
            object : RemoteResource<Void, CommonResponse>() {
                override fun createCall(requestType: Void?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                    RestDataSource.settingsService.resendEmail()
                            .enqueue(LiveDataCallback(liveData))

                    return liveData
                }
            }

    /**
     * bindEmail here and changeEmail below receive their param object unchanged, nullable as
     * declared.
     */
    val bindEmailProxy: RemoteResource<BindEmailParam, CommonResponse> =
            object : RemoteResource<BindEmailParam, CommonResponse>() {
                override fun createCall(param: BindEmailParam?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                    RestDataSource.settingsService.bindEmail(param)
                            .enqueue(LiveDataCallback(liveData))

                    return liveData
                }
            }

    val changeEmailProxy: RemoteResource<ChangeEmailParam, CommonResponse> =
            object : RemoteResource<ChangeEmailParam, CommonResponse>() {
                override fun createCall(param: ChangeEmailParam?): LiveData<ApiResponse<CommonResponse>> {
                    val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
                    RestDataSource.settingsService.changeEmail(param)
                            .enqueue(LiveDataCallback(liveData))

                    return liveData
                }
            }

    /**
     * These initializers must stay after the proxy declarations: Kotlin runs property initializers
     * in declaration order, so moving one above its proxy would call asLiveData or getResult on a
     * field that is still null during construction.
     */
    val authInfoLiveData: LiveData<AuthInfoEntity> = authInfoProxy.asLiveData()
    /**
     * Unlike authInfoLiveData, which carries the bare AuthInfoEntity from asLiveData(), the four
     * bind and unbind streams come from getResult() as Resource<CommonResponse> wrappers.
     */
    val faceBookBindLiveData: LiveData<Resource<CommonResponse>> = faceBookBindProxy.getResult()
    val faceBookUnBindLiveData: LiveData<Resource<CommonResponse>> = faceBookUnBindProxy.getResult()
    val googleBindLiveData: LiveData<Resource<CommonResponse>> = googleBindProxy.getResult()
    val googleUnBindLiveData: LiveData<Resource<CommonResponse>> = googleUnBindProxy.getResult()

}
