/*
 * Runs sign-in for one Activity. Each entry point shows a shared progress dialog, calls an account
 * service endpoint asynchronously, and on success passes the response to onLoginSuccess, which
 * stores the user profile and picks the next screen. Facebook and Google sign-ins arrive as
 * LoginParams and go to loginVendor. The host Activity must forward onActivityResult to
 * handleActivityResult for those flows to finish. On failure the dialog is dismissed and the
 * server's text is shown as a toast, or in a dialog for code 100008.
 */
package com.gartetro.keep.intl.account.login.helper

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.gartetro.component.AccountComponent
import com.gartetro.framework.services.Meta
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.commonui.uilib.ProgressDialog
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.model.login.PhoneInfo
import com.gartetro.keep.data.model.login.PhoneParam
import com.gartetro.keep.data.model.login.RegisterNickErrorEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.DisplayNameActivity
import com.gartetro.keep.login.GoogleLoginHelper
import com.gartetro.keep.login.KeepLoginHelper

/**
 * App登录逻辑
 *
 * 注意第三方登录注册:
 * 优先调用登录接口，100007错误时再调用注册接口
 *
 */
class LoginHelper(private val activity: Activity) {
    /**
     * The Lazy itself is kept so the dialog property below can delegate to it. The ProgressDialog
     * is created on first access, which may be a dismiss call, and then one instance is reused by
     * every request.
     */
    private val dialogLazy = lazy { ProgressDialog.create(activity) }
    private val googleLoginHelper by lazy { GoogleLoginHelper(activity) }
    private val keepLoginHelper by lazy { KeepLoginHelper(activity) }

    /**
     * Facebook and Google sign-in end in loginVendor with the account's params. A failed
     * sign-in calls onFailure.
     */
    fun loginWithFacebook(onFailure: () -> Unit = {}) {
        keepLoginHelper.login({ loginVendor(it) }, onFailure)
    }

    fun loginWithGoogle() {
        googleLoginHelper.login()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, onFailure: () -> Unit = {}) {
        keepLoginHelper.onActivityResult(requestCode, resultCode, data)
        // Every result goes to both helpers. The Google helper is given the loginVendor callback
        // here, while the Facebook success callback was bound earlier in loginWithFacebook.
        googleLoginHelper.onActivityResult(requestCode, data, { loginVendor(it) }, onFailure)
    }

    fun loginVendor(params: LoginParams) {
        showLoading()
        RestDataSource.accountService.vendorLogin(params).enqueue(object : ResponseCallback<LoginResponseEntity>(false) {
            override fun onSuccess(entity: LoginResponseEntity?) {
                onLoginSuccess(entity, params)
            }

            override fun onFailure(code: Int, entity: LoginResponseEntity?, error: String?, response: Throwable?) {
                // Unlike the other login paths, the dialog is not dismissed before parsing. For
                // code 100007 it stays visible while vendorRegister runs, and every other branch
                // dismisses it here.
                val errorEntity = GsonUtils.fromJson(error, RegisterNickErrorEntity::class.java)
                if (errorEntity == null) {
                    ToastUtils.show(R.string.http_request_failed)
                    DialogUtils.dismissDialog(dialog)
                    return
                }
                when (errorEntity.errorCode) {
                    100007 -> {
                        // vendorRegister reuses the same params, and its success also ends in
                        // onLoginSuccess, so the user is stored the same way on both paths.
                        vendorRegister(params)
                    }
                    else -> {
                        ToastUtils.show(errorEntity.text)
                        DialogUtils.dismissDialog(dialog)
                    }
                }
            }
        })
    }


    fun login(loginParams: LoginParams) {
        showLoading()
        RestDataSource.accountService.login(loginParams).enqueue(object : ResponseCallback<LoginResponseEntity>(false) {
            override fun onSuccess(entity: LoginResponseEntity?) {
                onLoginSuccess(entity, loginParams)
            }

            override fun onFailure(code: Int, entity: LoginResponseEntity?, error: String?, response: Throwable?) {
                DialogUtils.dismissDialog(dialog)
                val errorEntity = GsonUtils.fromJson(error, RegisterNickErrorEntity::class.java)
                if (errorEntity == null) {
                    ToastUtils.show(R.string.http_request_failed)
                    return
                }
                // Code 100008 shows the server text in a dialog titled with the incorrect-details
                // string. Any other parsed code gets a toast.
                if (errorEntity.errorCode == 100008) {
                    val text = errorEntity.text
                    showErrorDialog(text)
                } else {
                    ToastUtils.show(errorEntity.text)
                }
            }
        })
    }

    fun loginByPhone(loginParams: LoginParams) {
        showLoading()
        // The !! assertions require countryCode, phone and password to be set. A missing one
        // throws NullPointerException after the loading dialog is already showing.
        val phoneParam = PhoneParam(PhoneInfo(loginParams.countryCode!!, loginParams.phone!!), loginParams.password!!)
        RestDataSource.accountService.loginByPhone(phoneParam).enqueue(object : ResponseCallback<LoginResponseEntity>() {
            override fun onSuccess(entity: LoginResponseEntity?) {
                onLoginSuccess(entity, loginParams)
            }

            override fun onFailure(code: Int, entity: LoginResponseEntity?, error: String?, response: Throwable?) {
                DialogUtils.dismissDialog(dialog)
                val errorEntity = GsonUtils.fromJson(error, RegisterNickErrorEntity::class.java)
                if (errorEntity == null) {
                    ToastUtils.show(R.string.http_request_failed)
                    return
                }
                if (errorEntity.errorCode == 100008) {
                    val text = errorEntity.text
                    showErrorDialog(text)
                } else {
                    ToastUtils.show(errorEntity.text)
                }
            }
        })
    }

    fun changePassword(loginParams: LoginParams,  callback: (Boolean)-> Unit) {
        showLoading()
        val phoneParam = PhoneParam(PhoneInfo(loginParams.countryCode!!, loginParams.phone!!), loginParams.password!!)
        RestDataSource.accountService.changePasswordByPhone(phoneParam).enqueue(object : ResponseCallback<LoginResponseEntity>() {
            override fun onSuccess(entity: LoginResponseEntity?) {
                DialogUtils.dismissDialog(dialog)
                callback.invoke(true)
            }

            override fun onFailure(code: Int, entity: LoginResponseEntity?, error: String?, response: Throwable?) {
                DialogUtils.dismissDialog(dialog)
                // The callback runs before the body is parsed, so the caller learns of the failure
                // even when the body is unreadable. In that case this path shows the network-check
                // message rather than the generic request-failed text.
                callback.invoke(false)
                val errorEntity = GsonUtils.fromJson(error, RegisterNickErrorEntity::class.java)
                if (errorEntity == null) {
                    ToastUtils.show(R.string.intl_network_check)
                    return
                }
                if (errorEntity.errorCode == 100008) {
                    val text = errorEntity.text
                    showErrorDialog(text)
                } else {
                    ToastUtils.show(errorEntity.text)
                }
            }
        })
    }

    private fun vendorRegister(loginParams: LoginParams) {
        RestDataSource.accountService.vendorRegister(loginParams).enqueue(object : ResponseCallback<LoginResponseEntity>() {
            override fun onSuccess(entity: LoginResponseEntity?) {
                onLoginSuccess(entity, loginParams)
            }

            // This override receives only the code, so it just dismisses the dialog.
            override fun onFailure(code: Int) {
                DialogUtils.dismissDialog(dialog)
            }
        })
    }

    private fun onLoginSuccess(entity: LoginResponseEntity?, params: LoginParams) {
        DialogUtils.dismissDialog(dialog)
        // A null type is passed as an empty string. The login type is stored even when the
        // response carries no data.
        val loginType = LoginTypeHelper.getLoginType(params.type ?: "")
        val userInfoProvider = PreferenceManager.userInfoDataProvider
        userInfoProvider.setLoginType(loginType)
        // Nullable numbers fall back to defaults (0, 0f, or 1.2f for bmr) so each setter gets a
        // non-null value. None of these setters run when data is null.
        entity?.data?.let {
            userInfoProvider.setUserId(it.id)
            userInfoProvider.setGoal(it.goal ?: 0)
            userInfoProvider.setLevel(it.level ?: 0)
            userInfoProvider.setTotalDuration(it.totalDuration ?: 0)
            userInfoProvider.setAvatar(it.avatar)
            userInfoProvider.setToken(it.token)
            userInfoProvider.setFirstName(it.firstName)
            userInfoProvider.setLastName(it.lastName)
            userInfoProvider.setBmr(it.bmr ?: 1.2f)
            userInfoProvider.setWorkNature(it.workNature ?: 0)
            userInfoProvider.setWalkingTime(it.walkingTime ?: 0)
            userInfoProvider.setHouseworkTime(it.hourseworkTime ?: 0)
            userInfoProvider.setTrainingLevelName(it.trainingLevelName)
            userInfoProvider.setLevelProgressRate(it.levelProgressRate ?: 0f)
            userInfoProvider.setRewardInfo(it.rewardInfo)
            userInfoProvider.setSubscriptionInfo(it.subscriptionInfo)
            userInfoProvider.setGender(it.gender)
        }
        userInfoProvider.save()
        // Name and id are read back from the provider after save(), so Crashlytics gets the stored
        // values rather than the raw response fields.
        val username = userInfoProvider.userName
        val userId = userInfoProvider.userId
        setCrashlyticsUser(username, userId)
        val gender = entity?.data?.gender
        // A non-empty gender other than "X" counts as a finished profile and reports success with
        // Meta(1). An empty or "X" gender, or a null response or data, opens DisplayNameActivity
        // with the original params.
        if (!TextUtils.isEmpty(gender) && entity?.data?.gender != "X") {
            AccountComponent.notifyLoginResult(true, Meta(1))
        } else {
            DisplayNameActivity.start(activity, params)
        }
    }

    private fun showErrorDialog(message: String) {
        // Returns early for a finishing Activity so no dialog is attached to a window that is
        // going away.
        if (activity.isFinishing) {
            return
        }
        CustomDialog.Builder(activity).titleRes(R.string.intl_login_details_incorrect)
                .contentTextBuilder(message)
                .mainActionRes(R.string.intl_ok)
                .cancelableBuilder(true).createDialog().show()
    }

    private fun setCrashlyticsUser(name: String?, userId: String) {
        Crashlytics.setUserName(name)
        Crashlytics.setUserIdentifier(userId)
    }

    private fun showLoading() {
        if (activity.isFinishing) {
            return
        }
        // Errors from setMessage or show are caught and printed, so a failed dialog does not stop
        // the request that each caller enqueues next.
        try {
            dialog.setMessage(ResourceUtils.getString(R.string.intl_loading))
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Delegates to dialogLazy. Every success and failure callback dismisses the dialog through
     * this property.
     */
    private val dialog: ProgressDialog by dialogLazy
}
