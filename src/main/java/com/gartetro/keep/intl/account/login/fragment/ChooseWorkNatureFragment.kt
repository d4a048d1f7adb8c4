/*
 * Shows the final profile step, where the user picks a work nature from five described options and
 * then submits the collected profile through LoginSubmitHelper. Next stores the choice in
 * RegisterGuard, shows a loading state and calls submit. The submit listener clears the loading
 * state and decides what happens next. On success a new registration reports completion and closes
 * the activity, while edit mode stays on screen unless AppEnvironment.isTraining opens the Me tab.
 * The button reads Save in edit mode and Done otherwise.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gartetro.component.AccountComponent
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.helper.LoginSubmitHelper
import com.gartetro.keep.intl.account.login.viewmodel.UserProfileViewModel
import com.gartetro.keep.intl.account.login.widget.ChooseOptionItem
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import com.gartetro.keep.schema.SchemaRouter
import kotlinx.android.synthetic.main.fragment_login_choose_option.*

class ChooseWorkNatureFragment : BaseFragment() {

    // Created in initSubmitHelper, which initView calls last. Until then the safe call in the Next
    // handler makes submit do nothing.
    private var submitHelper: LoginSubmitHelper? = null
    // Unlike the other steps, the tags here run from 0 to 4, so 0 is both the starting value and
    // the first option.
    private var selectedOption = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_choose_option
    }

    override fun initView(contentView: View, bundle: Bundle?) {
        initOptionViews()
        bindClickListeners()
        initSubmitHelper()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initOptionViews() {
        val optionList = ArrayList<ChooseOptionItem>()
        optionList.add(ChooseOptionItem().apply {
            title = R.string.ask_workNature_title1
            tag = 0
            description = R.string.ask_workNature_text1
        })
        optionList.add(ChooseOptionItem().apply {
            title = R.string.ask_workNature_title2
            tag = 1
            description = R.string.ask_workNature_text2
        })
        optionList.add(ChooseOptionItem().apply {
            title = R.string.ask_workNature_title3
            tag = 2
            description = R.string.ask_workNature_text3
        })
        optionList.add(ChooseOptionItem().apply {
            title = R.string.ask_workNature_title4
            tag = 3
            description = R.string.ask_workNature_text4
        })
        optionList.add(ChooseOptionItem().apply {
            title = R.string.ask_workNature_title5
            tag = 4
            description = R.string.ask_workNature_text5
        })

        // A null item falls back to tag 0, which matches the field's starting value.
        layoutOptionWrapper.addOptionData(optionList) { optionItem ->
            selectedOption = optionItem?.tag ?: 0
            btnChooseNext?.isEnabled = true
        }
        textChooseOptionTitle.setText(R.string.ask_workNature_question)

        if(RegisterGuard.isEditMode()) {
            layoutOptionWrapper.selectByTag(PreferenceManager.userInfoDataProvider.workNature)

            btnChooseNext.setText(R.string.intl_save)
        } else {
            btnChooseNext.setText(R.string.intl_done)
        }
    }

    private fun bindClickListeners() {
        imgChooseClose.setOnClickListener {
            activity?.finish()
        }

        btnChooseNext.setOnClickListener {

            // Loading is switched on here and switched off only in onSubmitFinished, for success
            // and failure alike.
            btnChooseNext.setLoading(true)
            // The work nature is stored before submit is called, so the choice is recorded before
            // the request starts.
            RegisterGuard.setWorkNature(selectedOption)

            submitHelper?.submit()
        }
    }

    private fun initSubmitHelper() {
        submitHelper = LoginSubmitHelper(this, UserProfileViewModel())
        submitHelper?.setSubmitListener(object : LoginSubmitHelper.SubmitListener {
            override fun onSubmitFinished(submitSuccess: Boolean) {
                btnChooseNext.setLoading(false)

                // A failed submit leaves the screen open with loading cleared and no navigation.
                if(!submitSuccess) return

                if(RegisterGuard.isEditMode()) {
                    // In edit mode, success opens the Me tab only when
                    // AppEnvironment.isTraining. Otherwise this screen stays open.
                    if(AppEnvironment.isTraining) {
                        context?.let {
                            SchemaRouter.openMeTab(it)
                        }
                    }
                } else {
                    // Completion is reported with the activity before finish closes it.
                    AccountComponent.onRegisterCompleted(activity)
                    activity?.finish()
                }

            }
        })
    }


    companion object {
        fun newInstance(context: Context, bundle: Bundle?): ChooseWorkNatureFragment {
            return Fragment.instantiate(context, ChooseWorkNatureFragment::class.java.name,
                bundle) as ChooseWorkNatureFragment
        }
    }
}
