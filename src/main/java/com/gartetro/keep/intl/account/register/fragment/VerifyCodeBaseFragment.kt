/*
 * Base screen for entering a verification code, with a once-a-minute resend limit timed from
 * RegisterInfoCache.lastTimeMillis. Subclasses supply onResend and onCodeInput, and the base wires
 * the resend button and the code input's completion to them. updateCountDown either shows the
 * resend button or runs a one-second CountDownTimer over the remaining wait. onDestroyView cancels
 * that timer and hides the keyboard.
 */
package com.gartetro.keep.intl.account.register.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.InputCodeLayout
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.register.helper.RegisterInfoCache

abstract class VerifyCodeBaseFragment : BaseFragment() {
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_verify_code
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener { activity?.onBackPressed() }

        requireView().findViewById<TextView>(R.id.verifyCodeExplain)
                .text = getString(R.string.verification_code_explain, RegisterInfoCache.getFormattedPhone())

        requireView().findViewById<KeepButton>(R.id.resendCodeButton).setOnClickListener {
            onResend()
        }
        requireView().findViewById<InputCodeLayout>(R.id.inputCodeLayout).setOnInputCompleteListener {
            onCodeInput(it)
        }

        updateCountDown()
        focusInput()
    }

    abstract fun onResend()

    abstract fun onCodeInput(verifyCode: String)

    /**
     * It is public so the state can be recomputed from lastTimeMillis at any time. The return
     * inside let leaves the whole method when the activity is finishing.
     */
    fun updateCountDown() {
        activity?.let {
            if (it.isFinishing) {
                return
            }
            val lastTimeMillis = RegisterInfoCache.lastTimeMillis
            val currentTimeMillis = System.currentTimeMillis()
            val timeInterval = currentTimeMillis - lastTimeMillis
            // A code can be resent once a minute has passed since the last one
            if (timeInterval > 60 * 1000) {
                requireView().findViewById<KeepButton>(R.id.resendCodeButton).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.countDownText).visibility = View.GONE
                cancelCountDown()
            } else {
                requireView().findViewById<KeepButton>(R.id.resendCodeButton).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.countDownText).visibility = View.VISIBLE
                // For example, a last send 20 000 ms ago gives a timeInterval of 20 000 and a
                // countDown of 40 000. An interval of exactly 60 000 also lands here, with a
                // countDown of 0. A negative interval, from a clock set back, gives more than a
                // minute.
                val countDown = 60 * 1000 - timeInterval
                startCountDown(countDown)
            }
        }

    }

    private fun startCountDown(countDown: Long) {
        // Cancelling first keeps at most one timer updating the views.
        cancelCountDown()
        countDownTimer = object : CountDownTimer(countDown, 1000) {
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.countDownText).visibility = View.GONE
                requireView().findViewById<KeepButton>(R.id.resendCodeButton).visibility = View.VISIBLE
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 39 999 ms left shows 39.
                val timeLeft = millisUntilFinished / 1000
                requireView().findViewById<TextView>(R.id.countDownText).text = getString(R.string.resend_code_desc_format, timeLeft.toString())
            }
        }.also {
            it.start()
        }
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun focusInput() {
        requireView().findViewById<InputCodeLayout>(R.id.inputCodeLayout).getEditCode()?.let {
            it.requestFocus()
            DateUtils.showKeyboard(it)
        }
    }

    override fun onDestroyView() {
        // The timer is cancelled before the view goes away because its callbacks call requireView.
        cancelCountDown()
        view?.let { DateUtils.hideKeyboard(it) }
        super.onDestroyView()
    }
}
