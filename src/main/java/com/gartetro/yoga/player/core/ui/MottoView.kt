/*
 * The pause screen inflates its layout into itself and, rather than calling a listener, posts on
 * the default EventBus: continue posts PauseFinishEvent and quit posts AlertIncompleteEvent.
 * loadMotto fills the motto text, setDataForPause the current step's action name, and
 * updateLayoutMargins the padding for the orientation.
 */
package com.gartetro.yoga.player.core.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.data.model.training.MottoEntity
import com.gartetro.keep.domain.workout.MottoProvider
import com.gartetro.yoga.player.R
import com.gartetro.yoga.player.core.SessionBaseData
import com.gartetro.yoga.player.event.AlertIncompleteEvent
import com.gartetro.yoga.player.event.PauseFinishEvent
import de.greenrobot.event.EventBus

/**
 * The pause screen: the workout's motto, the step paused at, and the buttons to go on or to stop.
 */
class MottoView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val mottoText: TextView
    private val actionText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_motto, this)
        mottoText = findViewById(R.id.text_motto)
        actionText = findViewById(R.id.text_motto_action)
        // Whoever handles these events on the bus decides what continuing or quitting does.
        findViewById<TextView>(R.id.btn_motto_continue).setOnClickListener { EventBus.getDefault().post(PauseFinishEvent()) }
        findViewById<TextView>(R.id.btn_motto_quit).setOnClickListener { EventBus.getDefault().post(AlertIncompleteEvent()) }
    }

    /** The motto the workout's detail brought, shown while paused; null when it brought none. */
    fun loadMotto(workoutId: String): MottoEntity.MottoData? {
        val motto = MottoProvider.getMotto(workoutId)
        // With no motto the text is cleared, and the null is returned so the caller can tell.
        mottoText.text = motto?.content ?: ""
        return motto
    }

    fun setDataForPause(baseData: SessionBaseData) {
        // The action name comes from the session data for its current step, so call this after
        // that step is set.
        actionText.text = baseData.getActionNameToShowInMotto(baseData.currStep)
    }

    /** Back while paused goes on training. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every key, not only Back, posts PauseFinishEvent and is consumed, since true is returned
        // for any keyCode.
        EventBus.getDefault().post(PauseFinishEvent())
        return true
    }

    fun updateLayoutMargins() {
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // 32 dp in landscape and 16 dp otherwise, converted to pixels and set on all four sides;
        // nothing here reacts to an orientation change, so this must be called again after one.
        val padding = ViewUtils.dpToPx(context, if (landscape) 32f else 16f)
        setPadding(padding, padding, padding, padding)
    }
}
