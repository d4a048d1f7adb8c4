/*
 * Shows the experience step of the profile flow, where the user picks one of three levels in the
 * shared choose-option layout. The pick is stored through RegisterGuard and the next screen is
 * opened. initView builds the options before binding clicks, and the selection callback and the
 * Next handler share the selectedOption field. Outside edit mode each resume logs a page event. In
 * edit mode the saved experience is preselected and Next leads to the BMR screen instead of the
 * gender and birthday one.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.ChooseBMRActivity
import com.gartetro.keep.intl.account.login.activity.ChooseGenderBornActivity
import com.gartetro.keep.intl.account.login.widget.ChooseOptionItem
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import kotlinx.android.synthetic.main.fragment_login_choose_option.*

class ChooseExperienceFragment : BaseFragment() {

    // Tag of the last chosen option, which is 1, 2 or 3. It starts at 1, and Next stores whatever
    // value it holds when tapped.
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

        // Tracking is skipped while editing an existing profile, so only the registration pass
        // logs this page, and it logs again on every resume.
        if(!RegisterGuard.isEditMode()) {
            PageEvent("page_register_info_status").apply {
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
        val optionList = ArrayList<ChooseOptionItem>()
        optionList.add(ChooseOptionItem().apply {
            this.title = R.string.intl_newbee
            this.tag = 1
        })

        optionList.add(ChooseOptionItem().apply {
            this.title = R.string.intl_some_experience
            this.tag  = 2
        })

        optionList.add(ChooseOptionItem().apply {
            this.title = R.string.intl_an_expert
            this.tag = 3
        })

        // A null item falls back to tag 1, and any selection enables Next.
        layoutOptionWrapper.addOptionData(optionList) { optionItem ->
            selectedOption = optionItem?.tag ?: 1
            btnChooseNext?.isEnabled = true
        }

        textChooseOptionTitle.setText(R.string.intl_choose_experience)

        // In edit mode the saved experience value is matched against tags 1 to 3 to preselect an
        // option.
        if(RegisterGuard.isEditMode()) {
            layoutOptionWrapper.selectByTag(PreferenceManager.userInfoDataProvider.experience)
        }
    }

    private fun bindClickListeners() {
        imgChooseClose.setOnClickListener {
            activity?.finish()
        }
        btnChooseNext.setOnClickListener {
            // The choice is stored before either launch, so it is kept whichever screen follows.
            RegisterGuard.setExperience(selectedOption)
            // Editing an existing profile continues to the BMR step instead of gender and birthday
            if (RegisterGuard.isEditMode()) {
                ChooseBMRActivity.launch(context!!)
            } else {
                ChooseGenderBornActivity.launch(context!!)
            }
        }

    }



    companion object {
        fun newInstance(context: Context, bundle: Bundle?): ChooseExperienceFragment {
            return Fragment.instantiate(context, ChooseExperienceFragment::class.java.name,
                bundle) as ChooseExperienceFragment
        }
    }

}
