/*
 * Lets the user edit their profile and save it. Six presenters are built over the row views when
 * the view is set up, then filled from ProfileItemFactory when data loads. Save runs
 * submitProfile: it may ask to confirm a gender change, then validates, shows a progress dialog,
 * uploads a newly picked avatar if there is one, and sends the assembled profile through
 * UserProfileManager. Each failure path dismisses the dialog, and success also closes the
 * activity.
 */
package com.gartetro.keep.intl.account.profile

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.activity.BaseTitleActivity
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.DataCallback
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.setting.mvp.presenter.AvatarInfoPresenter
import com.gartetro.keep.setting.mvp.presenter.BirthdayPresenter
import com.gartetro.keep.setting.mvp.presenter.GenderPresenter
import com.gartetro.keep.setting.mvp.presenter.HeightPresenter
import com.gartetro.keep.setting.mvp.presenter.NicknamePresenter
import com.gartetro.keep.setting.profile.ProfileItemFactory
import com.gartetro.keep.user.UserManager
import com.gartetro.keep.utils.ActivityNavigator

class EditProfileFragment : LazyFragment() {

    private lateinit var avatarPresenter: AvatarInfoPresenter
    private lateinit var firstNamePresenter: NicknamePresenter
    private lateinit var lastNamePresenter: NicknamePresenter
    private lateinit var genderPresenter: GenderPresenter
    private lateinit var birthdayPresenter: BirthdayPresenter
    private lateinit var heightPresenter: HeightPresenter

    /**
     * Created in initTitleBar and shown by submitProfile before any async work;
     * uploadAvatarAndSave's and saveProfile's failure callbacks and saveProfile's success callback
     * dismiss it.
     */
    private lateinit var savingDialog: ProgressDialog

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_profile
    }

    override fun initView(contentView: View, bundle: Bundle?) {
        initTitleBar()
        initPresenters()
    }

    private fun initTitleBar() {
        // Built here, next to wiring the save button, so it already exists when submitProfile
        // shows it.
        savingDialog = ProgressDialog(context).apply {
            setMessage(getString(R.string.intl_saving))
        }
        (activity as BaseTitleActivity).titleBar!!.rightText.apply {
            setText(R.string.intl_save)
            visibility = View.VISIBLE
            setOnClickListener { submitProfile() }
        }

        // Only the row is hidden: genderPresenter is still created and bound, and its gender is
        // still sent by saveProfile.
        if (AppEnvironment.isWomen) {
            requireView().findViewById<View>(R.id.gender_view).visibility = View.GONE
        }
    }

    /**
     * requireView needs the view to exist already, which is why initView calls this; the lateinit
     * presenters read by every later method throw if it has not run.
     */
    private fun initPresenters() {
        avatarPresenter = AvatarInfoPresenter(requireView().findViewById(R.id.avatar_view))
        firstNamePresenter = NicknamePresenter(requireView().findViewById(R.id.first_name_view))
        lastNamePresenter = NicknamePresenter(requireView().findViewById(R.id.last_name_view))
        genderPresenter = GenderPresenter(requireView().findViewById(R.id.gender_view))
        birthdayPresenter = BirthdayPresenter(requireView().findViewById(R.id.birthday_view))
        heightPresenter = HeightPresenter(requireView().findViewById(R.id.height_view))
    }

    override fun loadData() {
        bindProfileItems()
    }

    private fun bindProfileItems() {
        avatarPresenter.bindData(ProfileItemFactory.createPhotoItem())
        firstNamePresenter.bindData(ProfileItemFactory.createFirstNameItem())
        lastNamePresenter.bindData(ProfileItemFactory.createLastNameItem())
        genderPresenter.bindData(ProfileItemFactory.createGenderItem())
        birthdayPresenter.bindData(ProfileItemFactory.createBirthdayItem())
        heightPresenter.bindData(ProfileItemFactory.createHeightItem())
    }

    private fun submitProfile() {

        // The gender check comes first, and confirming the dialog sets genderChanged and re-enters
        // here. Nothing shown resets the flag, so later saves in the same fragment do not ask
        // again.
        if (isGenderChanged() && !genderChanged) {
            showGenderChangeDialog()
            return
        }
        // A save is refused only when both names fail. For example, a valid first name with an
        // invalid last name still goes on to the next check.
        if (!firstNamePresenter.isValid() && !lastNamePresenter.isValid()) {
            ToastUtils.show(R.string.intl_should_be_characters)
            return
        }
        // This return shows no toast from this code.
        if (!avatarPresenter.isValid() || !genderPresenter.isValid() || !birthdayPresenter.isValid()) {
            return
        }
        savingDialog.show()
        uploadAvatarAndSave()
    }

    /**
     * Set to true only by the dialog's confirm button; cancelling leaves it false, so the next
     * save asks again.
     */
    private var genderChanged: Boolean = false

    private fun showGenderChangeDialog() {
        // With no context attached, no dialog appears and the save silently stops.
        context?.let {
            CustomDialog.Builder(it)
                .secondaryActionTextBuilder(it.getString(R.string.cancel))
                .mainActionTextBuilder(it.getString(R.string.confirm))
                .contentTextBuilder(it.getString(R.string.change_gender_tips))
                .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        genderChanged = true
                        // Re-running submitProfile makes the name, avatar and birthday checks
                        // still apply after confirmation.
                        submitProfile()
                    }
                })
                .secondaryActionListenerBuilder(GenderCancelListener())
                .createDialog().show()
        }
    }

    /**
     * Compares the gender stored in preferences with the presenter's current choice;
     * TextUtils.equals counts two nulls as equal, so that case is "unchanged".
     */
    private fun isGenderChanged(): Boolean {
        val genderOrigin = PreferenceManager.userInfoDataProvider.gender
        val genderNew = genderPresenter.gender
        return !TextUtils.equals(genderOrigin, genderNew)
    }

    private fun uploadAvatarAndSave() {
        // A null or empty latestAvatar means no new photo was picked, so saveProfile falls back to
        // the existing avatarUrl.
        if (TextUtils.isEmpty(avatarPresenter.latestAvatar)) {
            saveProfile(null)
        } else {
            // Only uploaded here: the profile with the new URL is sent by saveProfile.
            UserManager.getInstance().uploadAvatar(activity, avatarPresenter.latestAvatar, true, object : UserManager.AvatarUploadCallback {
                override fun onSuccess(path: String) {
                    saveProfile(path)
                }

                override fun onFailure() {
                    // Only the dialog is dismissed: the user stays on the page, and this code
                    // shows no message.
                    DialogUtils.dismissDialog(savingDialog)
                }
            })
        }
    }

    private fun saveProfile(path: String?) {
        // Runs before any value is read and whether or not the later update succeeds.
        heightPresenter.saveHeight()
        // A non-empty upload path wins. A null or empty one, as from the no-upload branch, keeps
        // avatarUrl.
        val photoPath = if (TextUtils.isEmpty(path)) avatarPresenter.avatarUrl else path
        val firstName = firstNamePresenter.text
        val lastName = lastNamePresenter.text
        val birthday = birthdayPresenter.value
        val height = heightPresenter.height
        val unit = heightPresenter.unit
        val userProfileEntity = ProfileItemFactory.createUserProfile(photoPath, firstName, lastName, birthday, height, unit, genderPresenter.gender)
        UserProfileManager.getInstance().updateProfile(userProfileEntity, object : DataCallback<UserProfileManager.UserProfile> {
            override fun onSuccess(userProfile: UserProfileManager.UserProfile) {
                // The response can arrive after the fragment is detached; then the dialog is left
                // alone and the activity is not finished.
                if (!isAdded) {
                    return
                }
                DialogUtils.dismissDialog(savingDialog)
                ActivityNavigator.finishWithTransition(activity)
            }

            override fun onFailure() {
                // Unlike onSuccess, this path has no isAdded check.
                DialogUtils.dismissDialog(savingDialog)
            }
        })
    }

    /**
     * Cancel only closes the dialog, leaving genderChanged false.
     */
    private class GenderCancelListener : CustomDialog.ButtonClickListener {
        override fun onClick(dialog: CustomDialog) {
            dialog.dismiss()
        }
    }
}
