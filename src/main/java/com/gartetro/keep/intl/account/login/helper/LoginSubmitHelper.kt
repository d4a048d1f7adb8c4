/*
 * Turns the sign-up answers held in RegisterGuard into a profile update through
 * UserProfileViewModel, and reacts to the result that the view model's update request publishes.
 * The observer is registered in the constructor against the fragment, so the helper must be built
 * while the fragment can observe, and before submit is called. A success result copies the chosen
 * answers into the stored user info, passes the returned profile to UserProfileManager and reports
 * true to the listener. An error result shows its message and reports false.
 */
package com.gartetro.keep.intl.account.login.helper

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.model.login.UserProfileEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.login.viewmodel.UserProfileViewModel
import com.gartetro.keep.intl.account.profile.UserProfileManager
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Sends what the sign-up screens collected in RegisterGuard as the user's profile, and reports
 * the outcome to the screen. The result is observed for the fragment's lifetime.
 */
class LoginSubmitHelper(private val fragment: Fragment, private val viewModel: UserProfileViewModel) {

    interface SubmitListener {
        fun onSubmitFinished(submitSuccess: Boolean)
    }

    /**
     * Optional. With no listener set, results are still handled (stored info, toast), but nobody
     * is told.
     */
    private var submitListener: SubmitListener? = null

    init {
        viewModel.updateRequest.getResult().observe(fragment, Observer<Resource<LoginResponseEntity>> { result ->
            if (result == null) {
                return@Observer
            }
            // A result that is neither a success nor an error falls through both branches, and
            // nothing happens.
            if (result.isSuccess) {
                onSubmitted(result.data)
            } else if (result.isError) {
                ToastUtils.show(result.message)
                submitListener?.onSubmitFinished(false)
            }
        })
    }

    fun setSubmitListener(listener: SubmitListener) {
        submitListener = listener
    }

    fun submit() {
        viewModel.setProfile(buildProfile())
    }

    private fun buildProfile(): UserProfileEntity {
        return UserProfileEntity().apply {
            firstName = RegisterGuard.firstName
            lastName = RegisterGuard.lastName
            avatar = RegisterGuard.avatar
            gender = RegisterGuard.gender
            // An explicit birthday string takes priority. Otherwise the millisecond value is
            // formatted, and a value of 0 leaves birthday null.
            birthday = RegisterGuard.birthday ?: formatBirthday(RegisterGuard.birthdayMillis)
            height = RegisterGuard.height
            heightUnit = RegisterGuard.heightUnit
            weight = RegisterGuard.weight
            weightUnit = RegisterGuard.weightUnit
            goal = RegisterGuard.goal
            workNature = RegisterGuard.workNature
            walkingTime = RegisterGuard.walkingLevel
            hourseworkTime = RegisterGuard.houseworkLevel
        }
    }

    private fun formatBirthday(millis: Long): String? {
        // The fixed English locale keeps month names independent of the device language. For
        // example, an instant on 5 March 1990 in the default time zone formats as "05 Mar 1990".
        return if (millis == 0L) null else SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(millis)
    }

    /**
     * Keeps the submitted answers locally, then has the profile reloaded from the server.
     */
    private fun onSubmitted(response: LoginResponseEntity?) {
        val provider = PreferenceManager.userInfoDataProvider
        // Each answer is copied only when it is set, so a null answer leaves the stored value as
        // it was. Experience is stored here even though buildProfile does not send it.
        RegisterGuard.gender?.let { provider.gender = it }
        RegisterGuard.goal?.let { provider.goal = it }
        RegisterGuard.experience?.let { provider.experience = it }
        RegisterGuard.workNature?.let { provider.workNature = it }
        RegisterGuard.walkingLevel?.let { provider.walkingTime = it }
        RegisterGuard.houseworkLevel?.let { provider.houseworkTime = it }
        // save runs after all the copies, so the values are persisted before listeners are
        // notified.
        provider.save()
        // If the response carries no data, listeners receive a profile whose entity is null.
        UserProfileManager.getInstance().notifyProfileChanged(response?.data)
        submitListener?.onSubmitFinished(true)
    }
}
