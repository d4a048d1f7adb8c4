/*
 * Builds a rounded button from an inflated layout holding a text view and a loading spinner, with
 * colours chosen by a numeric style. Construction reads attributes first and then calls initViews,
 * because the text, size and colours it applies come from those fields. refreshAppearance reruns
 * whenever the size or style changes, rebuilding the spinner icon, the state-list background and
 * the text colour. setLoading shows the spinner and disables the button, which switches the
 * background to its disabled drawable.
 */
package com.gartetro.keep.commonui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.R
import com.gartetro.keep.commonui.view.RoundedColorDrawable

open class KeepButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var textView: TextView
    private lateinit var loadingView: ImageView

    /**
     * buttonSize only selects the spinner icon. buttonStyle indexes the colour tables in
     * createBackgroundForStyle and getTextColorForStyle, where values outside 0 to 10 fall to the
     * else branches.
     */
    private var buttonSize = 0
    private var buttonStyle = 0

    private var text: CharSequence? = null
    private var outlined = false
    private var cornerRadius = 0f
    private var textSize = 0f
    private var layoutHeight = 0f

    private var loadingAnimation: AnimationDrawable? = null

    /**
     * -1 means no colour was given in XML. Any other normalColor makes createBackgroundForStyle
     * use these three colours whatever the style.
     */
    @ColorRes
    private var normalColor = -1
    @ColorRes
    private var pressedColor = -1
    @ColorRes
    private var disableColor = -1

    init {
        View.inflate(context, R.layout.layout_loading_button, this)
        // Must run before initViews, which reads the text, textSize, buttonStyle and colour fields
        // set here.
        readAttributes(context, attrs)
        gravity = Gravity.CENTER
        initViews()
    }

    fun setLoading(loading: Boolean) {
        // Disabling also blocks clicks and makes the background show its disabled drawable.
        isEnabled = !loading
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading)
            loadingAnimation?.start()
        else
            loadingAnimation?.stop()
    }

    fun setButtonSize(buttonSize: Int) {
        this.buttonSize = buttonSize
        // Each setter redraws at once through refreshAppearance.
        refreshAppearance()
    }

    fun setButtonStyle(buttonStyle: Int) {
        this.buttonStyle = buttonStyle
        refreshAppearance()
    }

    fun setText(@StringRes resId: Int) {
        textView.setText(resId)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun updateStyleForApp() {
        // Uses the same app-to-style mapping as the default in readAttributes, but also overrides
        // any style given in XML.
        val style: Int = when (AppEnvironment.currentApp) {
            App.yoga -> 5
            App.women -> 7
            else -> 0
        }
        setButtonStyle(style)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.KeepButton)

        buttonSize = a.getInt(R.styleable.KeepButton_loadingButtonSize, BUTTON_SIZE_L)

        // Style used when XML sets none: 7 for women, 5 for yoga, 0 otherwise.
        val buttonStyleFormApp = when (AppEnvironment.currentApp) {
            App.women -> 7
            App.yoga -> 5
            else -> 0
        }

        buttonStyle = a.getInt(R.styleable.KeepButton_loadingButtonStyle, buttonStyleFormApp)
        pressedColor = a.getResourceId(R.styleable.KeepButton_pressedColor, -1)
        normalColor = a.getResourceId(R.styleable.KeepButton_normalColor, -1)
        disableColor = a.getResourceId(R.styleable.KeepButton_disableColor, -1)
        text = a.getText(R.styleable.KeepButton_android_text)
        textSize = a.getDimension(R.styleable.KeepButton_android_textSize, ViewUtils.dpToPx(context, 18f).toFloat())

        // layout_height is read only to derive the default corner radius.
        layoutHeight = a.getDimension(R.styleable.KeepButton_android_layout_height, 0f)

        isEnabled = a.getBoolean(R.styleable.KeepButton_android_enabled, true)

        // With buttonRound false, cornerRadius stays 0 and the corners are square. Otherwise the
        // default radius is half the declared height, which gives a pill shape.
        val isRound = a.getBoolean(R.styleable.KeepButton_buttonRound, true)
        if (isRound)
            this.cornerRadius = a.getDimension(R.styleable.KeepButton_buttonRadius, layoutHeight / 2)
        a.recycle()
    }

    private fun initViews() {
        textView = findViewById(R.id.content_text)!!
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        refreshAppearance()
        isClickable = true
    }

    private fun refreshAppearance() {
        // The spinner view's icon is reset on every refresh, and loadingAnimation is re-read, so
        // it always points at the current icon's animation.
        loadingView = findViewById(R.id.loading_view)!!
        loadingView.setImageResource(loadingIcon)
        loadingAnimation = loadingView.drawable as AnimationDrawable

        // Styles drawn as a border only, with a transparent fill
        outlined = when (buttonStyle) {
            2, 3, 4, 6, 9 -> true
            else -> false
        }

        // outlined must be set before this call, because createStateDrawable reads it.
        background = createBackgroundForStyle(buttonStyle)

        val textColor = getTextColorForStyle(buttonStyle)
        textView.setTextColor(ContextCompat.getColor(context, textColor))
    }

    private fun createBackgroundForStyle(style: Int): StateListDrawable {
        // Custom XML colours take precedence over the style table.
        return if (normalColor != -1) {
            createStateDrawable(normalColor, pressedColor, disableColor)
        } else when (style) {
            0 -> createStateDrawable(R.color.light_green, R.color.green, R.color.light_green_50)
            1 -> createStateDrawable(R.color.white, R.color.gray_ee, R.color.white_20)
            2 -> createStateDrawable(R.color.light_green, R.color.green, R.color.light_green_50)
            3 -> createStateDrawable(R.color.white, R.color.gray_ee, R.color.white_20)
            4 -> createStateDrawable(R.color.purple, R.color.button_purple_press, R.color.button_purple_disable)
            5 -> createStateDrawable(R.color.yoga_green, R.color.yoga_green_dark, R.color.yoga_green_50)
            6 -> createStateDrawable(R.color.yoga_green, R.color.yoga_green_dark, R.color.yoga_green_50)
            7 -> createStateDrawable(R.color.women_pink, R.color.women_pink_dark, R.color.women_pink_50)
            8 -> createStateDrawable(R.color.white, R.color.gray_ee, R.color.white_20)
            9 -> createStateDrawable(R.color.women_pink, R.color.women_pink_dark, R.color.women_pink_50)
            10 -> createStateDrawable(R.color.white_50, R.color.white_30, R.color.white_20)
            else -> createStateDrawable(R.color.white, R.color.white_50, R.color.gray_aa)
        }
    }

    private fun createStateDrawable(@ColorRes normalColor1: Int,
                                    @ColorRes pressedColor1: Int,
                                    @ColorRes disableColor1: Int): StateListDrawable {

        val normal = ContextCompat.getColor(context, normalColor1)
        val pressed = ContextCompat.getColor(context, pressedColor1)
        val disable = ContextCompat.getColor(context, disableColor1)

        // Outlined styles get the outline border width and a transparent fill, so the state colour
        // shows only in the border. Filled styles use the no-border width.
        val normalBorderRes = if (outlined) R.dimen.keep_button_border_outline else R.dimen.keep_button_border_none
        val normalBorderPx = resources.getDimensionPixelSize(normalBorderRes)
        val normalDrawable = RoundedColorDrawable(if (outlined) Color.TRANSPARENT else normal, normalBorderPx, normal, cornerRadius)
        val pressedDrawable = RoundedColorDrawable(if (outlined) Color.TRANSPARENT else pressed, normalBorderPx, pressed, cornerRadius)
        val disableDrawable = RoundedColorDrawable(if (outlined) Color.TRANSPARENT else disable, normalBorderPx, disable, cornerRadius)

        // StateListDrawable picks the first matching entry, so disabled is checked before pressed
        // and the wildcard must come last. A disabled button therefore shows its disabled colour
        // even while pressed.
        return StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), disableDrawable)
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
            addState(StateSet.WILD_CARD, normalDrawable)
        }
    }

    @ColorRes
    private fun getTextColorForStyle(style: Int): Int {
        // For example, style 4 pairs a purple outline with purple text, while style 0 pairs a
        // light green fill with white text.
        val textColor: Int = when (style) {
            0 -> R.color.white
            1 -> R.color.yoga_green
            2 -> R.color.light_green
            3 -> R.color.white
            4 -> R.color.purple
            5 -> R.color.white
            6 -> R.color.yoga_green
            7 -> R.color.white
            8 -> R.color.women_pink
            9 -> R.color.women_pink
            10 -> R.color.white
            else -> R.color.white
        }
        return textColor
    }

    /**
     * Only BUTTON_SIZE_SMALL gets the small spinner. Every other size, including the default
     * BUTTON_SIZE_L, gets the medium one.
     */
    private val loadingIcon: Int
        get() = if (buttonSize == BUTTON_SIZE_SMALL) R.drawable.ic_rotating_loading_white_small else R.drawable.ic_rotating_loading_white_medium

    companion object {

        private const val BUTTON_SIZE_L = 1
        private const val BUTTON_SIZE_SMALL = 0
    }
}
