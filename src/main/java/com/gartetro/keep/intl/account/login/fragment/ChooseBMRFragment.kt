/*
 * Collects two activity levels from seek bars and passes them to RegisterGuard. Both levels live
 * in fields that start at 0. They are reloaded from the user-info preferences when RegisterGuard
 * reports active, and every progress callback overwrites them. The next button copies them into
 * RegisterGuard and opens ChooseWorkNatureActivity, and close finishes the host activity.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.ChooseWorkNatureActivity
import com.gartetro.keep.intl.account.login.helper.SeekBarChangeListener
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import com.zhouyou.view.seekbar.SignSeekBar

class ChooseBMRFragment : BaseFragment() {

    /**
     * Holds the walking seek bar's last integer progress, and stays 0 unless it is restored or the
     * bar moves.
     */
    private var walkingLevel = 0
    private var houseworkLevel = 0

    companion object Factory {
        fun newInstance(context: Context, bundle: Bundle?): ChooseBMRFragment {
            return Fragment.instantiate(context, ChooseBMRFragment::class.java.name,
                    bundle) as ChooseBMRFragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_login_choose_bmr

    /**
     * restoreProgress runs before bindListeners, so its setProgress calls happen with no listener
     * attached. The fields are already set directly there.
     */
    override fun initView(contentView: View, bundle: Bundle?) {
        restoreProgress()
        bindListeners()
    }

    private fun restoreProgress() {
        // When RegisterGuard is not active, both bars keep their layout progress and both fields
        // stay 0.
        if (RegisterGuard.isActive()) {
            walkingLevel = PreferenceManager.userInfoDataProvider.walkingTime
            houseworkLevel = PreferenceManager.userInfoDataProvider.houseworkTime
            this.requireView().findViewById<SignSeekBar>(R.id.progressBarWalking).apply {
                // SignSeekBar takes a float, so a stored level of 3 is set as 3.0.
                setProgress(walkingLevel.toFloat())
            }
            this.requireView().findViewById<SignSeekBar>(R.id.progressBarHousework).apply {
                setProgress(houseworkLevel.toFloat())
            }
        }
    }

    private fun bindListeners() {
        this.requireView().findViewById<ImageView>(R.id.imgChooseClose).setOnClickListener {
            this.activity?.finish()
        }

        this.requireView().findViewById<KeepButton>(R.id.btnChooseNext)?.setOnClickListener {
            // Both levels are saved into RegisterGuard before the next screen starts. context!!
            // throws if the fragment is detached when the button is clicked.
            RegisterGuard.setWalkingLevel(walkingLevel)
            RegisterGuard.setHouseworkLevel(houseworkLevel)
            ChooseWorkNatureActivity.launch(this.context!!)
        }
        this.requireView().findViewById<SignSeekBar>(R.id.progressBarWalking).setOnProgressChangedListener(object : SeekBarChangeListener() {
            override fun onProgressChanged(
                signSeekBar: SignSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // The field is updated on every change, including changes not made by the user,
                // because fromUser is ignored.
                walkingLevel = progress
            }
        })
        this.requireView().findViewById<SignSeekBar>(R.id.progressBarHousework).setOnProgressChangedListener(object : SeekBarChangeListener() {
            override fun onProgressChanged(
                signSeekBar: SignSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                houseworkLevel = progress
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
