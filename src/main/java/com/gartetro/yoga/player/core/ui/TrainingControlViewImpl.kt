/*
 * Drives the overlay shown while a training session plays. The secondary constructor binds the
 * child views from a wrapper layout and seeds the chronometer from the session data. After that,
 * the SessionControlView callbacks refresh the step names, enable or disable the previous and next
 * buttons, and show or hide the wrapper by orientation. The volume and step buttons appear at
 * start and fade out after five seconds, or are hidden at once on TV.
 */
package com.gartetro.yoga.player.core.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.keep.common.listeners.AnimatorEndListener
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.uilib.PausableChronometer
import com.gartetro.keep.data.model.home.DailyStep
import com.gartetro.yoga.player.R
import com.gartetro.yoga.player.core.SessionBaseData

/**
 * 训练控制视图控制器类
 * <p>
 * 处理当前运动播放页面的UI视图控制逻辑。
 * </p>
 *
 * 主要控制:
 * <ul>
 *  <li>动作名称、下一个动作名称</li>
 *  <li>上一步、下一步按钮状态</li>
 *  <li>音量按钮</li>
 *  <li>已经训练的总时长</li>
 * </ul>
 *
 */
class TrainingControlViewImpl() : SessionControlView {
    private lateinit var wrapper: RelativeLayout  // 总视图，用于控制显隐

    private lateinit var textActionName: TextView              // 动作名称
    private lateinit var nextActionName: TextView              // 下一个动作的名称
    lateinit var btnVolumeInTraining: ImageView                // 控制音量的按钮
    private lateinit var btnPlayPreInTraining: ImageView       // 上一步按钮
    private lateinit var btnPlayNextInTraining: ImageView      // 下一步按钮

    /**
     * Nullable, but it is set by bindViews, and each timer method dereferences it with !!, so
     * these methods throw if bindViews never ran.
     */
    private var totalTimer: PausableChronometer? = null       // 计时器

    private var context: Context? = null
    private var baseData: SessionBaseData? = null

    /**
     * This is the only constructor that assigns the lateinit views; an object built with the empty
     * primary constructor throws on any later view access.
     */
    constructor(wrapper: RelativeLayout, baseData: SessionBaseData) : this() {
        this.wrapper = wrapper
        this.context = wrapper.context
        this.baseData = baseData
        // bindViews must run first because it assigns totalTimer, which the next two statements
        // dereference; totalTimes is multiplied by 1000 (for example 90 becomes 90000) before
        // being set as currentTime.
        bindViews(wrapper)

        // 初始化计时
        totalTimer!!.currentTime = baseData.totalTimes * 1000
        totalTimer!!.refreshTime()
    }

    /**
     * 相关视图的绑定
     */
    private fun bindViews(view: View) {
        textActionName = view.findViewById(R.id.text_action_name_in_training)
        nextActionName = view.findViewById(R.id.text_action_name_next_in_training)
        btnVolumeInTraining = view.findViewById(R.id.btn_volume_in_training)
        totalTimer = view.findViewById(R.id.total_timer_in_training)
        btnPlayPreInTraining = view.findViewById(R.id.btn_play_pre_in_training)
        btnPlayNextInTraining = view.findViewById(R.id.btn_play_next_in_training)

        // 五秒钟之后，将音量开关按钮透明度逐渐降为0
        btnVolumeInTraining.postDelayed({ btnVolumeInTraining.fadeOutAfterDelay() }, 5000)

        // TV模式下隐藏控制按钮
        setControlsVisible(ViewUtils.isTv())

        // 五秒钟之后，左右两个按钮透明度逐渐降为0
        btnPlayPreInTraining.postDelayed({
            // Both step buttons fade together on the previous button's posted callback, five
            // seconds after binding.
            btnPlayPreInTraining.fadeOutAfterDelay()
            btnPlayNextInTraining.fadeOutAfterDelay()
        }, 5000)
    }

    /**
     * The argument and the device check are ORed, so passing false still hides all three buttons
     * on a TV.
     */
    fun setControlsVisible(isTVMode: Boolean) {
        if (isTVMode || ViewUtils.isTv()) {
            btnVolumeInTraining.visibility = View.GONE
            btnPlayPreInTraining.visibility = View.GONE
            btnPlayNextInTraining.visibility = View.GONE
        } else {
            // showView resets alpha as well as visibility, because a finished fade leaves a button
            // at alpha 0 and GONE.
            btnPlayPreInTraining.showView()
            btnPlayNextInTraining.showView()
            btnVolumeInTraining.showView()
        }
    }

    /**
     * 手动显示按钮
     */
    private fun View.showView() {
        alpha = 1f
        visibility = View.VISIBLE
    }

    /**
     * 给按钮等视图添加渐变消失动画
     */
    private fun View.fadeOutAfterDelay() {
        // Fades from fully opaque to transparent over 300 ms at a constant rate.
        val alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
        alpha.addListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator) {
                // After the fade ends, the view is marked GONE so it takes no layout space and
                // gets no touches.
                this@fadeOutAfterDelay.visibility = View.GONE
            }
        })
        alpha.duration = 300
        alpha.interpolator = LinearInterpolator()
        alpha.start()
    }

    override fun getTimerInSeconds(): Int =
        totalTimer!!.timerSecond

    override fun startTimer() {
        totalTimer!!.start()
    }

    override fun stopTimer() {
        totalTimer!!.stop()
    }

    override fun updateStep(step: DailyStep) {
        textActionName.text = step.exercise.name
        // The next name comes from the session data rather than the passed step, and falls back to
        // an empty string when baseData is null.
        nextActionName.text = baseData?.nextStepActionName ?: ""
    }

    // 上一步、下一步的按钮状态变化
    override fun updateBottomButtonsState() {
        // When baseData is null, both buttons keep their current enabled state.
        baseData?.run {
            btnPlayPreInTraining.isEnabled = !isFirstStep
            btnPlayNextInTraining.isEnabled = !isLastStep
        }
    }

    // 横屏时显示总视图，否则隐藏
    override fun updateVisibilityForOrientation() {
        // Any result other than landscape, including a null context, hides the whole wrapper.
        val visibility = when (context?.resources?.configuration?.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> View.VISIBLE
            else -> View.GONE
        }
        wrapper.visibility = visibility
    }


}
