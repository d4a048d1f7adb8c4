/*
 * Shows the signed-in user's account screen: membership or login method, the account email with
 * bind, change and resend-confirmation flows, Facebook and Google link toggles, logout and account
 * deletion. initView registers observers on AccountBindViewModel's LiveData and proxies, then
 * refreshes auth info; when that info arrives it redraws the membership, email and link rows. User
 * actions show a loading dialog and start a request through the view model or
 * AccountManagerHelper. The matching observer dismisses the dialog and either reverts the toggle
 * or reloads auth info. The email dialogs validate input live through debounced Rx streams that
 * TrimmedTextWatcher feeds, and DialogDismissListener tears them down on dismiss.
 */
package com.gartetro.keep.setting.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chenenyu.router.annotation.Route
import com.google.android.material.textfield.TextInputLayout
import com.gartetro.framework.KRouter
import com.gartetro.framework.annotation.Page
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.commonui.widget.KeepLabelView
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.settings.AuthInfoEntity
import com.gartetro.keep.data.model.settings.BindEmailParam
import com.gartetro.keep.data.model.settings.ChangeEmailParam
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.EmailValidator
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.notification.utils.AlarmUtils
import com.gartetro.keep.pay.premium.PremiumActivity
import com.gartetro.keep.setting.account.AccountBindViewModel
import com.gartetro.keep.setting.helper.AccountManagerHelper
import com.gartetro.keep.setting.mvp.model.account.AccountBindState
import com.gartetro.keep.setting.mvp.presenter.account.AccountBindPresenter
import com.gartetro.keep.setting.mvp.view.account.AccountBindItemView
import com.gartetro.keep.utils.ActivityNavigator
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2

/**
 * Routed settings fragment; its fields are filled from AccountBindViewModel results and the user
 * preferences, not from arguments.
 */
@Route("keepintl://account")
@Page
class AccountManageFragment : BaseFragment() {

    private lateinit var viewModel: AccountBindViewModel
    private lateinit var accountManagerHelper: AccountManagerHelper
    /**
     * Last login type reported by auth info. It starts empty, so an onResume before the first auth
     * info arrives takes the email branch of updateLoginTypeView.
     */
    private var loginType: String = ""
    /**
     * True while an email resend request is outstanding. The resend result observer resets it
     * whatever the outcome, which lets the user try again.
     */
    private var emailResendSent = false
    /**
     * Address currently shown or just submitted. The auth info observer sets it, and the bind and
     * change dialogs set it before fetching, so their result observers can redraw the row with the
     * new address.
     */
    private var accountEmail: String? = null

    override fun getLayoutId() = R.layout.fragment_account_manage

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // The view model is scoped to this fragment and must be assigned before the helper below,
        // which receives it.
        viewModel = ViewModelProviders.of(this).get(AccountBindViewModel::class.java)
        // The trailing lambda gives the helper a way to show this fragment's loading dialog.
        accountManagerHelper = AccountManagerHelper(requireActivity(), viewModel) {
            showLoadingDialog()
        }
        setupLogout()
        setupTitleBar()
        // Null auth info is ignored. A non-null value reveals the account type wrapper and redraws
        // membership, email and both link rows from the server data.
        viewModel.authInfoLiveData.observe(this, Observer<AuthInfoEntity> {
            if (it != null) {
                requireView().findViewById<LinearLayout>(R.id.layout_account_type_wrapper).visibility = View.VISIBLE
                refreshMembershipSection(it.data.loginType)
                accountEmail = it.data.email
                refreshMembershipSection(it.data.loginType)
                updateEmailRow(it.data.email, it.data.isEmailConfirmed)
                updateFacebookBinding(it.data.isBindFacebook)
                updateGoogleBinding(it.data.isBindGoogle)
            }
        })
        // Starts the first auth info load; the result reaches the observer registered just above.
        viewModel.authInfoProxy.refresh()

        // bind and unbind result
        viewModel.faceBookBindLiveData.observe(this,
            Observer<Resource<CommonResponse>> {
                // Bind observer: the loading dialog is dismissed only once the request has settled
                // as success or error, so intermediate states keep it open.
                if (it != null && (it.isSuccess() || it.isError())) {
                    dismissLoadingDialog()
                    ToastUtils.show(getString(R.string.connected))
                }
                // A failed Facebook bind flips the toggle back to unbound so the row matches the
                // server.
                if (it != null && it.isError()) {
                    updateFacebookBinding(false)
                }
            })

        viewModel.faceBookUnBindLiveData.observe(this,
            Observer<Resource<CommonResponse>> {
                // Unbind observer: the dialog is dismissed on every emission, and a failure flips
                // the toggle back to bound.
                dismissLoadingDialog()
                if (it != null && (it.isSuccess() || it.isError())) {
                    dismissLoadingDialog()
                }
                if (it != null && it.isError()) {
                    updateFacebookBinding(true)
                }
            })

        // Same handling as the Facebook bind observer, applied to the Google row.
        viewModel.googleBindLiveData.observe(this,
            Observer<Resource<CommonResponse>> {
                if (it != null && (it.isSuccess() || it.isError())) {
                    dismissLoadingDialog()
                    ToastUtils.show(getString(R.string.connected))
                }
                if (it != null && it.isError()) {
                    updateGoogleBinding(false)
                }
            })

        // Same handling as the Facebook unbind observer; a failure restores the Google toggle to
        // bound.
        viewModel.googleUnBindLiveData.observe(this,
            Observer<Resource<CommonResponse>> {
                dismissLoadingDialog()
                if (it != null && (it.isSuccess() || it.isError())) {
                    dismissLoadingDialog()
                }
                if (it != null && it.isError()) {
                    updateGoogleBinding(true)
                }
            })
        // Clears the resend guard on both outcomes; a failure shows the server message instead of
        // the success text.
        viewModel.resendEmailProxy.getResult().observe(this, Observer<Resource<CommonResponse>> { // dispatch email resend result
            emailResendSent = false
            if (it.isSuccess()) {
                ToastUtils.show(R.string.intl_email_resend)
            } else {
                ToastUtils.show(it.message)
            }
        })
        // On success the row is redrawn at once with the submitted address marked unconfirmed,
        // then auth info is reloaded so the server's state replaces it. On failure the loading
        // dialog closes and the message is shown.
        viewModel.bindEmailProxy.getResult().observe(this, Observer<Resource<CommonResponse>> {
            dismissLoadingDialog()
            if (it.isSuccess()) {
                accountEmail?.let { email -> updateEmailRow(email, false) }
                viewModel.authInfoProxy.refresh()
            } else {
                ToastUtils.show(it.message)
            }
        })
        // Same flow as the bind result, for a changed address.
        viewModel.changeEmailProxy.getResult().observe(this, Observer<Resource<CommonResponse>> {
            dismissLoadingDialog()
            if (it.isSuccess()) {
                accountEmail?.let { email -> updateEmailRow(email, false) }
                viewModel.authInfoProxy.refresh()
            } else {
                ToastUtils.show(it.message)
            }
        })
    }

    /**
     * Records the login type, then picks one of two layouts. The membership layout is used when
     * the preferences hold both reward info and subscription info; otherwise the login-type row is
     * used. onResume also calls it, so returning from the premium page reflects updated
     * preferences.
     */
    private fun refreshMembershipSection(loginType: String) {
        this.loginType = loginType
        val userInfo = PreferenceManager.userInfoDataProvider.rewardInfo
        val membershipInfo = PreferenceManager.userInfoDataProvider.subscriptionInfo
        if (userInfo != null && membershipInfo != null) {
            requireView().findViewById<LinearLayout>(R.id.layoutLogged).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMembership).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textFree).visibility = View.GONE
            requireView().findViewById<KeepLabelView>(R.id.labelPremium).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textExpiryDate).visibility = View.VISIBLE
            // Subscription takes precedence over reward: a user who is both subscribed and
            // rewarded sees the auto-renew date and subscription days. Rewarded-only shows the
            // reward expiry, and neither shows the free label with a share prompt.
            if (membershipInfo.subscribed) {
                requireView().findViewById<TextView>(R.id.textExpiryDate).text =
                    context?.getString(R.string.auto_renewal_on, membershipInfo.expiryDate)
                requireView().findViewById<TextView>(R.id.textAvailableDays).text =
                    context?.getString(R.string.membership_days, membershipInfo.availableDays.toString())
            } else if (userInfo.rewarded) {
                requireView().findViewById<TextView>(R.id.textExpiryDate).text = context?.getString(
                    R.string.expires_on,
                    userInfo.expiryDate
                )
                requireView().findViewById<TextView>(R.id.textAvailableDays).text =
                    context?.getString(R.string.membership_days, userInfo.availableDays.toString())
            } else {
                // The free case undoes the premium label and expiry date made visible a few lines
                // above.
                requireView().findViewById<TextView>(R.id.textFree).visibility = View.VISIBLE
                requireView().findViewById<KeepLabelView>(R.id.labelPremium).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.textExpiryDate).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.textAvailableDays).text =
                    context?.getString(R.string.share_and_earn_premium)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutLogged).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutMembership).visibility = View.GONE
            updateLoginTypeView(loginType)
        }
        // Opens the premium page. The listener is reassigned on each call, replacing the previous
        // one.
        requireView().findViewById<LinearLayout>(R.id.layoutMembership).setOnClickListener {
            PremiumActivity.start(requireContext())
        }
    }

    /**
     * Maps the login type to a label and an icon. Any value other than the two constants,
     * including the empty initial value, gets the email label and icon.
     */
    private fun updateLoginTypeView(loginType: String) {
        val nameId = when (loginType) {
            LOGIN_TYPE_GOOGLE -> R.string.intl_logged_in_with_google
            LOGIN_TYPE_FACEBOOK -> R.string.intl_logged_in_with_facebook
            else -> R.string.intl_logged_in_with_email
        }
        requireView().findViewById<TextView>(R.id.text_login_type_name).setText(nameId)
        val iconId = when (loginType) {
            LOGIN_TYPE_GOOGLE -> R.drawable.icon_google_account
            LOGIN_TYPE_FACEBOOK -> R.drawable.ic_facebook_for_account
            else -> R.drawable.ic_account_email
        }
        requireView().findViewById<ImageView>(R.id.img_account_type).setImageResource(iconId)
    }

    /**
     * Three states. With no email, only the bind button is shown. A confirmed email shows plain
     * text with no click action. An unconfirmed email adds the arrow, tap-to-change, the resend
     * button and the confirmation layout.
     */
    private fun updateEmailRow(email: String?, isConfirm: Boolean) {
        if (email.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.text_account_email).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_account_confirm_email).visibility = View.GONE
            requireView().findViewById<KeepButton>(R.id.btn_bind_email).setOnClickListener {
                showBindEmailDialog()
            }
            requireView().findViewById<KeepButton>(R.id.btn_bind_email).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.text_account_email_arrow).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.text_account_email).text = email
            requireView().findViewById<TextView>(R.id.text_account_email).visibility = View.VISIBLE
            // Removes any tap-to-change listener from an earlier unconfirmed state, so a confirmed
            // address no longer opens the change dialog.
            requireView().findViewById<TextView>(R.id.text_account_email).setOnClickListener(null)
            // Every optional part is hidden first, and the unconfirmed branch below turns back on
            // the ones it needs.
            requireView().findViewById<KeepButton>(R.id.btn_bind_email).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.text_account_email_arrow).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_account_confirm_email).visibility = View.GONE
            if (!isConfirm) {
                requireView().findViewById<ImageView>(R.id.text_account_email_arrow).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.text_account_email).setOnClickListener {
                    showChangeEmailDialog()
                }
                requireView().findViewById<TextView>(R.id.btn_resend_email)
                    .setOnClickListener { resendEmail() }
                requireView().findViewById<LinearLayout>(
                    R.id.layout_account_confirm_email
                ).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Bind dialog asking for email and password. The shared layout's password field is made
     * visible here. Confirm sends nothing unless both trimmed values pass validation.
     */
    private fun showBindEmailDialog() {
        val bindEmailLayout = ViewUtils.inflate(activity, R.layout.dialog_content_account_email)
        bindEmailLayout.findViewById<TextInputLayout>(R.id.passwordInputLayout).visibility = View.VISIBLE
        val emailInput = bindEmailLayout.findViewById<EditText>(R.id.emailInput)
        val emailInputLayout =
            bindEmailLayout.findViewById<TextInputLayout>(R.id.emailInputLayout)
        val passwordInput = bindEmailLayout.findViewById<EditText>(R.id.passwordInput)
        val passwordInputLayout =
            bindEmailLayout.findViewById<TextInputLayout>(R.id.passwordInputLayout)
        val bindEmailDialog = CustomDialog.Builder(requireContext())
            .titleRes(R.string.connect_email)
            .contentViewBuilder(bindEmailLayout)
            .mainActionRes(R.string.confirm)
            .secondaryActionRes(R.string.cancel)
            .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                override fun onClick(dialog: CustomDialog) {
                    val email = emailInput.text.toString().trim()
                    val password = passwordInput.text.toString().trim()
                    if (isValidEmail(email) && isValidPassword(password)) {
                        showLoadingDialog()
                        // Stored before the request so the bind result observer can draw this
                        // address.
                        accountEmail = email
                        viewModel.bindEmailProxy.fetch(BindEmailParam(email, password))
                    }
                }
            }).createDialog()

        bindEmailDialog.show()
        // Confirm starts disabled after show; only the validation stream below can enable it.
        bindEmailDialog.setMainActionEnabled(false)

        // the subscribers are captured on subscription and fed by the text watchers below
        var emailSubscriber: Subscriber<in String>? = null
        var passwordSubscriber: Subscriber<in String>? = null
        // The OnSubscribe lambda runs when combineLatest subscribes, capturing the subscriber that
        // the watcher pushes edits into. debounce keeps only the last value after a 200 ms pause,
        // so typing "abc" quickly emits "abc" once.
        val emailObservable = Observable.create(Observable.OnSubscribe<String> { emailSubscriber = it })
            .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        val passwordObservable = Observable.create(Observable.OnSubscribe<String> { passwordSubscriber = it })
            .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        val sub = Observable.combineLatest(
            emailObservable,
            passwordObservable,
            Func2<String, String, Unit> { email, password ->
                val validEmail = isValidEmail(email)
                if (validEmail) {
                    emailInputLayout.isErrorEnabled = false
                } else {
                    emailInputLayout.isErrorEnabled = true
                    emailInputLayout.error = getString(R.string.intl_invalid_email_format)
                }
                val validPass = isValidPassword(password)
                if (validPass) {
                    passwordInputLayout.isErrorEnabled = false
                } else {
                    passwordInputLayout.isErrorEnabled = true
                    passwordInputLayout.error = getString(R.string.intl_invalid_password_format)
                }
                bindEmailDialog.setMainActionEnabled(validEmail && validPass)
            }
        ).subscribe()

        // Must follow the subscribe call above: that is when emailSubscriber and
        // passwordSubscriber are assigned, and a watcher built earlier would hold null and drop
        // every edit.
        val emailWatcher = createWatcher(emailSubscriber)
        val passwordWatcher = createWatcher(passwordSubscriber)
        emailInput.addTextChangedListener(emailWatcher)
        passwordInput.addTextChangedListener(passwordWatcher)
        // Closing the dialog removes both watchers and unsubscribes the combined stream.
        bindEmailDialog.setOnDismissListener(DialogDismissListener(emailInput, sub,
                emailWatcher, passwordInput, passwordWatcher))
    }

    /**
     * Change dialog with a single email field whose hint is replaced with the new-address prompt;
     * confirm sends only a valid trimmed address.
     */
    private fun showChangeEmailDialog() {
        val changeEmailLayout = ViewUtils.inflate(activity, R.layout.dialog_content_account_email)
        changeEmailLayout.findViewById<EditText>(R.id.emailInput).hint =
            resources.getString(R.string.new_email_address)
        val emailInput = changeEmailLayout.findViewById<EditText>(R.id.emailInput)
        val emailInputLayout =
            changeEmailLayout.findViewById<TextInputLayout>(R.id.emailInputLayout)
        val changeEmailDialog = CustomDialog.Builder(requireContext())
            .titleRes(R.string.change_account_email)
            .contentViewBuilder(changeEmailLayout)
            .mainActionRes(R.string.confirm)
            .secondaryActionRes(R.string.cancel)
            .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                override fun onClick(dialog: CustomDialog) {
                    val email = emailInput.text.toString().trim()
                    if (isValidEmail(email)) {
                        showLoadingDialog()
                        accountEmail = email
                        viewModel.changeEmailProxy.fetch(ChangeEmailParam(email))
                    }
                }
            }).createDialog()

        changeEmailDialog.show()
        changeEmailDialog.setMainActionEnabled(false)
        var sub: Subscriber<in String>? = null
        // The subscribe call at the end of this chain runs the OnSubscribe lambda, so sub is set
        // before the watcher is built from it below. Each debounced value toggles confirm and the
        // error text together.
        val emailSubscription = Observable.create(Observable.OnSubscribe<String> { sub = it })
            .debounce(DEBOUNCE_MILLS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { email ->
                if (isValidEmail(email)) {
                    changeEmailDialog.setMainActionEnabled(true)
                    emailInputLayout.isErrorEnabled = false
                } else {
                    changeEmailDialog.setMainActionEnabled(false)
                    emailInputLayout.isErrorEnabled = true
                    emailInputLayout.error = getString(R.string.intl_invalid_email_format)
                }
            }
        val watcher = createWatcher(sub)
        emailInput.addTextChangedListener(watcher)
        // Email-only teardown; the password arguments keep their null defaults.
        changeEmailDialog.setOnDismissListener(DialogDismissListener(emailInput, emailSubscription, watcher))
    }

    /**
     * A null subscriber produces a watcher that ignores edits.
     */
    private fun createWatcher(sub: Subscriber<in String>?) = TrimmedTextWatcher(sub)

    /**
     * Taps made while a resend is outstanding are ignored.
     */
    private fun resendEmail() {
        if (!emailResendSent) {
            emailResendSent = true
            viewModel.resendEmailProxy.refresh()
        }
    }

    /**
     * An empty string is rejected before the text reaches EmailValidator.
     */
    private fun isValidEmail(email: String): Boolean {
        return email.isNotEmpty() && EmailValidator.isValid(email)
    }

    /**
     * Length must fall in 5..60 inclusive: "abcd" (4) fails and "abcde" (5) passes. Callers trim
     * first, so surrounding spaces do not count.
     */
    private fun isValidPassword(password: String): Boolean {
        return password.isNotEmpty() && (5..60).contains(password.length)
    }

    /**
     * Labels the two link rows. Back finishes the activity with a transition, and the right icon
     * opens the delete-account menu.
     */
    private fun setupTitleBar() {
        requireView().findViewById<View>(R.id.facebook_auth).findViewById<TextView>(R.id.text_account_type).setText(R.string.facebook)
        requireView().findViewById<View>(R.id.google_auth).findViewById<TextView>(R.id.text_account_type).setText(R.string.google)

        requireView().findViewById<CustomTitleBarItem>(R.id.title_bar_account_manage).setTitle(R.string.intl_setting_account)
        requireView().findViewById<CustomTitleBarItem>(R.id.title_bar_account_manage).leftIcon.setOnClickListener {
            ActivityNavigator.finishWithTransition(activity)
        }
        requireView().findViewById<CustomTitleBarItem>(R.id.title_bar_account_manage).rightIcon.setOnClickListener {
            showDeleteAccountDialog()
        }
    }

    /**
     * One-item list. Picking the item opens the confirmation and closes the list; touching outside
     * cancels it.
     */
    private fun showDeleteAccountDialog() {
        val dlg = AlertDialog.Builder(activity)
            .setItems(arrayOf(getString(R.string.delete_account))) { dialog, _ ->
                showDeleteAccountConfirm()
                dialog.dismiss()
            }
            .create()
        dlg.setCanceledOnTouchOutside(true)
        dlg.show()
    }

    /**
     * Deletion starts only when the code field's untrimmed text equals the literal in the check.
     * Otherwise the click does nothing and the dialog stays. On an ok response the user is signed
     * out and the dialog is dismissed.
     */
    private fun showDeleteAccountConfirm() {
        val deleteCodeLayout = ViewUtils.inflate(activity, R.layout.dialog_content_delete_account)
        CustomDialog.Builder(requireContext())
                .contentViewBuilder(deleteCodeLayout)
                .mainActionRes(R.string.intl_delete)
                .secondaryActionRes(R.string.cancel)
                .mainActionListenerBuilder(object: CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        val input = dialog.findViewById<EditText>(R.id.deleteCodeInput)
                        if ("42" == input.text.toString()) {
                            RestDataSource.userService.deleteAccount()
                                    .enqueue(object : ResponseCallback<CommonResponse>() {
                                        override fun onSuccess(result: CommonResponse?) {
                                            // After deletion the logout path is reused to sign out
                                            // and cancel alarms.
                                            if (result?.isOk!!) {
                                                registerAccountListener()
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                        }
                    }
                })
                .show()
    }

    /**
     * Redraws membership with the last known login type, since the premium page may have changed
     * the stored membership.
     */
    override fun onResume() {
        super.onResume()
        refreshMembershipSection(loginType)
    }

    /**
     * The helper handles the result first. Then a result code of 0 (Activity.RESULT_CANCELED)
     * resets a toggle to unbound: request code 1 resets Google, and any other code resets
     * Facebook.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        accountManagerHelper.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 0) {
            if (requestCode == 1) {
                updateGoogleBinding(false)
            } else {
                updateFacebookBinding(false)
            }
        }
    }

    /**
     * A new presenter is bound to the row on each call. Its callback receives true to bind and
     * false to unbind, and enable sets the row's linked state.
     */
    private fun updateFacebookBinding(enable: Boolean) {
        AccountBindPresenter(
                requireView().findViewById<AccountBindItemView>(R.id.facebook_auth)
        ) { bool ->
            if (bool) {
                accountManagerHelper.bindFacebook()
            } else {
                accountManagerHelper.unbindFacebook()
            }
        }.bindData(AccountBindState(enable, getString(R.string.facebook)))
    }

    /**
     * Google counterpart of updateFacebookBinding.
     */
    private fun updateGoogleBinding(enable: Boolean) {
        AccountBindPresenter(
                requireView().findViewById<AccountBindItemView>(R.id.google_auth)
        ) { bool ->
            if (bool) {
                accountManagerHelper.bindGoogle()
            } else {
                accountManagerHelper.unbindGoogle()
            }
        }.bindData(AccountBindState(enable, getString(R.string.google)))
    }

    /**
     * Logout asks for confirmation, then signs out through registerAccountListener.
     */
    private fun setupLogout() {
        requireView().findViewById<KeepButton>(R.id.btn_logout).setOnClickListener {
            CustomDialog.Builder(requireContext())
                .contentTextBuilder(getString(R.string.intl_logout) + "?")
                .mainActionRes(R.string.confirm)
                .secondaryActionRes(R.string.cancel)
                .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        registerAccountListener()
                    }
                })
                .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Signs out through the AccountService that KRouter returns. Nothing happens when the fragment
     * has no activity or no service is returned. A logout callback cancels all alarms.
     */
    private fun registerAccountListener() {
        activity?.let {
            KRouter.getService(AccountService::class.java)?.signOut(it,
                object : AccountListener {
                    override fun onLogout(info: Meta) {
                        AlarmUtils.cancelAllAlarms(context)
                    }

                    fun onFailure(info: Meta) {
                    }
                })
        }
    }

    /**
     * Per-dialog teardown holding weak references to the inputs and the subscription, so the
     * listener itself does not keep them alive. The password arguments are optional for the
     * email-only dialog.
     */
    class DialogDismissListener(emailInput: EditText,
                                subscription: Subscription,
                                emailWatcher: TextWatcher?,
                                passwordInput: EditText? = null,
                                passwordWatcher: TextWatcher? = null) :
        DialogInterface.OnDismissListener {
        private val emailInputRef: WeakReference<EditText> = WeakReference(emailInput)
        private val subscriptionRef: WeakReference<Subscription> = WeakReference(subscription)
        private var passwordInputRef: WeakReference<EditText>? = null

        private var emailWatcher: TextWatcher? = emailWatcher
        private var passwordWatcher: TextWatcher? = passwordWatcher

        init {
            if (passwordInput != null) {
                this.passwordInputRef = WeakReference(passwordInput)
            }
        }

        /**
         * Watchers are removed first so no further edits reach the subscriber. The subscription is
         * then cancelled if still active, and every reference is dropped, so a repeated dismiss
         * does nothing.
         */
        override fun onDismiss(dialog: DialogInterface?) {
            emailWatcher?.let { emailInputRef.get()?.removeTextChangedListener(it) }
            passwordWatcher?.let { passwordInputRef?.get()?.removeTextChangedListener(it) }
            subscriptionRef.get()?.let { if (!it.isUnsubscribed) it.unsubscribe() }
            emailWatcher = null
            passwordWatcher = null
            emailInputRef.clear()
            passwordInputRef?.clear()
            subscriptionRef.clear()
        }
    }

    companion object {
        /**
         * Debounce delay used by the change dialog; the bind dialog writes the same 200 ms inline.
         */
        private const val DEBOUNCE_MILLS: Long = 200

        /**
         * Compared against the login type from auth info to choose the label and icon.
         */
        private const val LOGIN_TYPE_FACEBOOK = "facebook"
        private const val LOGIN_TYPE_GOOGLE = "google"
    }
}
