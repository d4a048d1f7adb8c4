/*
 * Shows the goal step of the profile flow, where the user picks one of three goals and the choice
 * is stored through RegisterGuard before Next opens the experience screen. It uses the same
 * choose-option layout as the other steps and builds the options before binding clicks. The
 * selection callback and the Next handler share selectedOption. Edit mode preselects the saved
 * goal, shows the close button and skips the page event.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.ChooseExperienceActivity
import com.gartetro.keep.intl.account.login.widget.ChooseOptionItem
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import kotlinx.android.synthetic.main.fragment_login_choose_option.*

class ChooseGoalFragment : BaseFragment() {

    // Tag of the chosen goal, which is 1, 3 or 4. The selection callback resets it to 1 when the
    // item is null.
    private var selectedOption = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_choose_option
    }

    override fun initView(contentView: View, bundle: Bundle?) {
        initOptionViews()
        bindClickListeners()
    }


    override fun onResume() {
        super.onResume()
        if(!RegisterGuard.isEditMode()) {
            PageEvent("page_register_info_goal").apply {
                this.finishAfterLogin = true
            }.also {
                EventTracker.track(it)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    private fun initOptionViews() {
        // Next stays disabled until the first selection callback enables it.
        btnChooseNext.isEnabled = false

        // The close button is only offered while editing an existing profile
        imgChooseClose?.visibility = if (RegisterGuard.isEditMode()) View.VISIBLE else View.GONE

        val optionList = ArrayList<ChooseOptionItem>()
        optionList.add(ChooseOptionItem().apply {
            this.title = R.string.intl_lose_weight
            this.tag = 1
        })

        optionList.add(ChooseOptionItem().apply {
            this.title = R.string.intl_build_muscle
            // The tags skip 2, and the value passed to setGoal is this tag rather than the
            // option's position in the list, so the second option stores 3.
            this.tag = 3
        })

        optionList.add(ChooseOptionItem().apply {
            this.title = R.string.intl_be_more_active
            this.tag = 4
        })

        layoutOptionWrapper.addOptionData(optionList) { optionItem ->
            this.selectedOption = optionItem?.tag ?: 1
            btnChooseNext?.isEnabled = true
        }

        textChooseOptionTitle.setText(R.string.intl_what_you_goal)

        if(RegisterGuard.isEditMode()) {
            layoutOptionWrapper.selectByTag(PreferenceManager.userInfoDataProvider.goal)
        }


    }

    private fun bindClickListeners() {
        imgChooseClose.setOnClickListener {
            activity?.finish()
        }
        btnChooseNext.setOnClickListener {
            // The goal is stored before the launch, and the experience screen is opened in both
            // modes, so this step is always followed by the experience step.
            RegisterGuard.setGoal(selectedOption)

            ChooseExperienceActivity.launch(context!!)
        }
    }

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): ChooseGoalFragment {
            return Fragment.instantiate(context, ChooseGoalFragment::class.java.name, bundle) as ChooseGoalFragment
        }
    }

}
