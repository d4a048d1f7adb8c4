/*
 * Lays out a workout player panel with two volume controls: a coach volume that is only reported
 * through OnFullVideoVolumeListener, and a background music volume that is written straight to a
 * PlaylistSoundPlayer. The constructor inflates the layout, binds the child views and then
 * attaches listeners. bindData must run before the music controls reach a player, because it
 * stores the player and sets the starting state of the bars and the switch. The music switch, the
 * music bar and its min/max icons stay in step: switching off disables the bar and hides the track
 * controls, and moving the music bar to zero unchecks the switch. Both bars use a 0–100 scale that
 * maps to volumes from 0 to 1.
 */
package com.gartetro.yoga.player.core.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.gartetro.keep.common.listeners.SimpleSeekBarChangeListener
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.domain.workout.PlaylistSoundPlayer
import com.gartetro.yoga.player.R
import com.gartetro.yoga.player.core.SessionBaseData
import com.kyleduo.switchbutton.SwitchButton

class VolumeControlView : RelativeLayout, View.OnClickListener {
    private var seekBarCoach: SeekBar? = null
    private var musicSwitch: SwitchButton? = null
    private var musicNameText: TextView? = null
    private var musicLastImg: ImageView? = null
    private var musicNextImg: ImageView? = null
    private var currPlayInfo: TextView? = null
    private var musicPlayerController: RelativeLayout? = null
    private var musicExplainTextWhenOff: TextView? = null
    private var seekBarMusic: SeekBar? = null
    private var seekBarMusicMin: ImageView? = null
    private var seekBarMusicMax: ImageView? = null

    /**
     * Assigned only in bindData; from then on the music bar, switch and track buttons send their
     * changes to it.
     */
    private var bgMusicHelper: PlaylistSoundPlayer? = null

    /**
     * Receives coach volume changes; until one is set, moving the coach bar has no effect outside
     * this view.
     */
    private var volumeListener: OnFullVideoVolumeListener? = null


    /**
     * Inflating with this view as root puts the layout's children directly inside it, so bindViews
     * can find them by id at once. setupListeners relies on the fields that bindViews fills.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.wrapper_volume_view, this)
        bindViews(this)
        setupListeners()
    }

    /**
     * The icons jump a bar to 0 or 100, which runs the same progress listener as a drag, so coach
     * max reports 1.0. The music icons act only while the music bar is enabled, and music min then
     * switches music off through that bar's listener.
     */
    override fun onClick(v: View) {
        if(v.id == R.id.seekbar_coach_min) {
            seekBarCoach!!.progress = 0
        } else if(v.id == R.id.seekbar_coach_max) {
            seekBarCoach!!.progress = 100
        } else if(v.id == R.id.seekbar_music_min) {
            if (seekBarMusic!!.isEnabled) {
                seekBarMusic!!.progress = 0
            }
        } else if(v.id == R.id.seekbar_music_max) {
            if (seekBarMusic!!.isEnabled) {
                seekBarMusic!!.progress = 100
            }
        }
    }

    /**
     * The coach icons are not kept in fields because nothing changes their state later; the music
     * icons are kept so they can be enabled and disabled.
     */
    private fun bindViews(view: View) {
        seekBarCoach = view.findViewById(R.id.seekbar_coach)
        view.findViewById<View>(R.id.seekbar_coach_min).setOnClickListener(this)
        view.findViewById<View>(R.id.seekbar_coach_max).setOnClickListener(this)
        musicSwitch = view.findViewById(R.id.music_switch)
        musicNameText = view.findViewById(R.id.music_name)
        musicLastImg = view.findViewById(R.id.music_lastbtn)
        musicNextImg = view.findViewById(R.id.music_nextplaybtn)
        currPlayInfo = view.findViewById(R.id.text_curr_play_info)
        musicPlayerController = view.findViewById(R.id.music_player_controller)
        musicExplainTextWhenOff = view.findViewById(R.id.music_explain_text_when_off)
        seekBarMusic = view.findViewById(R.id.seekbar_music)
        seekBarMusicMin = view.findViewById(R.id.seekbar_music_min)
        seekBarMusicMin!!.setOnClickListener(this)
        seekBarMusicMax = view.findViewById(R.id.seekbar_music_max)
        seekBarMusicMax!!.setOnClickListener(this)
    }

    /**
     * Shows the panel and syncs it to the player and the given coach volume.
     */
    fun bindData(bgMusicMediaPlayerHelper: PlaylistSoundPlayer, baseData: SessionBaseData, volume: Float) {
        visibility = View.VISIBLE
        refreshTopMargin()
        bgMusicHelper = bgMusicMediaPlayerHelper
        // Previous and next are shown only when the player reports more than one track.
        if (!bgMusicMediaPlayerHelper.hasMultipleTracks()) {
            musicLastImg!!.visibility = View.GONE
            musicNextImg!!.visibility = View.GONE
        } else {
            musicLastImg!!.visibility = View.VISIBLE
            musicNextImg!!.visibility = View.VISIBLE
        }
        updateMusicName(bgMusicMediaPlayerHelper)

        // Values are truncated, so 0.357 becomes 35. When progress changes, the bar listeners
        // fire: the coach value is reported back, and the player's volume is written back to it.
        // Because bgMusicHelper is already set, a player volume of 0 also disables the music bar
        // and unchecks the switch.
        seekBarCoach!!.progress = (volume * 100).toInt()
        seekBarMusic!!.progress = (bgMusicMediaPlayerHelper.volume * 100).toInt()
        // The off branch hides the track info and disables the bar itself instead of waiting on
        // the switch listener.
        if (!bgMusicMediaPlayerHelper.isBackSoundOn()) {
            currPlayInfo!!.visibility = View.GONE
            musicPlayerController!!.visibility = View.GONE
            musicExplainTextWhenOff!!.visibility = View.VISIBLE
            disableMusicSeekBar()
            musicSwitch!!.isChecked = false
            setMusicSwitchConfiguration(false)
        } else {
            musicSwitch!!.isChecked = true
            setMusicSwitchConfiguration(true)
        }
    }

    fun setOnFullVideoVolumeListener(onFullVideoVolumeListener: OnFullVideoVolumeListener) {
        volumeListener = onFullVideoVolumeListener
    }

    /**
     * Swaps the thumb image and shifts its margins by state: left 2.5 dp and top 0; right and
     * bottom are 1 and 3 dp when on, or 3 and 1 dp when off.
     */
    private fun setMusicSwitchConfiguration(on: Boolean) {
        musicSwitch!!.setThumbDrawable(resources.getDrawable(if (on) R.drawable.music_switch_on else R.drawable.music_switch_off))
        musicSwitch!!.setThumbMargin(
            ViewUtils.dpToPx(
                context, 2.5F).toFloat(),
            0f,
            ViewUtils.dpToPx(
                context, if (on) 1F else 3F).toFloat(),
            ViewUtils.dpToPx(
                context, if (on) 3F else 1F).toFloat())
    }

    /**
     * Disables the bar together with both icons and gives the bar the pressed-style thumb and
     * background.
     */
    private fun disableMusicSeekBar() {
        seekBarMusicMin!!.isEnabled = false
        seekBarMusicMax!!.isEnabled = false
        seekBarMusic!!.isEnabled = false
        val drawable = ResourceUtils.getResources().getDrawable(R.drawable.seekbar_press_thumb)
        val drawableBackground = ResourceUtils.getResources().getDrawable(R.drawable.seekbar_press_bg)
        setSeekBarDrawables(drawable, drawableBackground)
    }

    /**
     * Any failure while reading the track name is swallowed, and the previous name stays on
     * screen.
     */
    private fun updateMusicName(helper : PlaylistSoundPlayer) {
        try {
            musicNameText!!.text = helper.currentName
        } catch (ignore: Throwable) {
        }
    }

    private fun setupListeners() {
        seekBarCoach!!.setOnSeekBarChangeListener(object: SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Maps 0–100 to 0.0–1.0, so 35 gives 0.35. fromUser is not checked, so changes
                // made in code are reported too.
                val volumeLevel = progress.toFloat() / 100
                volumeListener?.onVolumeChanged(volumeLevel)
            }
        })
        seekBarMusic!!.setOnSeekBarChangeListener(object: SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val volume = progress.toFloat() / 100
                bgMusicHelper?.setVolume(volume)
                // Reaching zero counts as switching music off. Unchecking the switch then runs its
                // listener, which turns the player's background sound off.
                if (progress == 0) {
                    disableMusicSeekBar()
                    musicSwitch!!.isChecked = false
                }
            }
        })
        // Keeps the player's on/off state, the switch look, whether the bar is enabled, and
        // whether the track controls or the off text are visible all in step.
        musicSwitch!!.setOnCheckedChangeListener { button, isChecked ->
            bgMusicHelper?.setBackSoundOn(isChecked)
            setMusicSwitchConfiguration(isChecked)
            if (isChecked) {
                enableMusicSeekBar()
                currPlayInfo!!.visibility = View.VISIBLE
                musicPlayerController!!.visibility = View.VISIBLE
                musicExplainTextWhenOff!!.visibility = View.GONE
            } else {
                disableMusicSeekBar()
                currPlayInfo!!.visibility = View.GONE
                musicPlayerController!!.visibility = View.GONE
                musicExplainTextWhenOff!!.visibility = View.VISIBLE
            }
        }
        // Previous does nothing before bindData, while next expects bindData to have run. Both
        // refresh the shown name afterwards.
        musicLastImg!!.setOnClickListener {
            bgMusicHelper?.let {
                it.previous()
                updateMusicName(bgMusicHelper!!)
            }
        }
        musicNextImg!!.setOnClickListener {
            bgMusicHelper!!.next()
            updateMusicName(bgMusicHelper!!)
        }
    }

    private fun enableMusicSeekBar() {
        seekBarMusic!!.isEnabled = true
        seekBarMusicMin!!.isEnabled = true
        seekBarMusicMax!!.isEnabled = true
        val drawable = resources.getDrawable(R.drawable.seekbar_thumb)
        val drawableBackground = resources.getDrawable(R.drawable.seekbar_bg)
        setSeekBarDrawables(drawable, drawableBackground)
    }

    private fun setSeekBarDrawables(
        drawable: Drawable,
        drawableBackground: Drawable
    ) {
        // The new progress drawable is given the old one's bounds, so the track keeps its laid-out
        // size without waiting for another layout pass.
        val d = seekBarMusic!!.progressDrawable
        val bounds = d.bounds
        seekBarMusic!!.thumb = drawable
        seekBarMusic!!.progressDrawable = drawableBackground
        seekBarMusic!!.progressDrawable.bounds = bounds
    }

    /**
     * Landscape uses a 32 dp top margin for the switch and portrait uses 95 dp. The switch's
     * params are cast to LinearLayout params, so its parent in the layout must be a LinearLayout.
     */
    fun refreshTopMargin() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val lp = musicSwitch!!.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = if (isLandscape) ViewUtils.dpToPx(context, 32f) else ViewUtils.dpToPx(context, 95f)
        requestLayout()
    }

    /**
     * Called with the coach volume from 0 to 1 in steps of 0.01.
     */
    interface OnFullVideoVolumeListener {
        /**
         * @param volume 0-1
         */
        fun onVolumeChanged(volume: Float)
    }
}
