/*
 * Shows a premium reward screen: the awarded weeks come from the fragment arguments, and the
 * invite details come from RewardStore when an invite is stored there. bindViewData fills the
 * texts first and setupClickListeners then wires the buttons. Both the close icon and the confirm
 * button finish the hosting activity, so leaving this screen ends that activity.
 */
package com.gartetro.keep.pay.premium

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.account.PremiumRewardEntity
import com.gartetro.keep.domain.utils.RewardStore
import com.gartetro.keep.featurebase.R

class PremiumRewardFragment : BaseFragment() {

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): PremiumRewardFragment {
            // Fragment.instantiate creates the fragment by class name and sets the bundle as its
            // arguments. bindViewData later reads the reward data from those arguments under the
            // premium data key.
            return Fragment.instantiate(context, PremiumRewardFragment::class.java.name, bundle) as PremiumRewardFragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_premium_reward

    override fun initView(view: View?, bundle: Bundle?) {
        bindViewData()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(R.id.imgPremiumRewardClose).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<KeepButton>(R.id.btnPremiumRewardConfirm).setOnClickListener {
            activity?.finish()
        }
    }

    private fun bindViewData() {
        (arguments?.getSerializable("intent.key.premium.data") as PremiumRewardEntity.PremiumRewardData?)?.let {
            val weeksString = it.awardWeeks.toString()
            requireView().findViewById<TextView>(R.id.textRewardWeeks).text = getString(R.string.reward_weeks, weeksString)
            requireView().findViewById<TextView>(R.id.textPremiumRewardDesc).text = getString(R.string.reward_desc, weeksString)
        }

        // Shows the pending invite once, then clears it from the store
        RewardStore.fetch()?.let {
            requireView().findViewById<TextView>(R.id.textInviteName).text = it.name
            requireView().findViewById<TextView>(R.id.textInviteTime).text =
                DateUtils.formatClockTime(it.time)
            requireView().findViewById<CircularImageView>(R.id.imgInviteAvatar).setPhotoUrl(it.avatar, R.drawable.person_45_45)
            // Clearing runs only after an invite was fetched and bound. A later bindViewData, for
            // example on a recreated view, finds nothing stored and leaves the invite views as the
            // layout sets them.
            RewardStore.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
