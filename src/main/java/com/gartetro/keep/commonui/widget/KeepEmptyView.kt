/*
 * Placeholder layout for a screen with nothing to show: an icon, a title, a hint and a button, all
 * inflated from one layout. At construction the emptyType attribute picks a type. Preset types
 * fill the texts and icon from resources, while the custom type reads them from the other
 * attributes. Any row whose text ends up empty is hidden, so presets without a hint or button show
 * only the icon and title. The button's click handler and style are set afterwards through
 * setButtonClickListener.
 */
package com.gartetro.keep.commonui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.R

class KeepEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These hold the texts and icon last picked by applyEmptyType. Only the custom type keeps
     * attribute values here.
     */
    private var titleText: String? = ""
    private var hintText: String? = ""
    private var buttonText: String? = ""
    private var iconRes: Int? = 0
    private var buttonClickListener: OnClickListener? = null

    init {
        inflate(context, R.layout.ui_keep_empty_layout, this)
        initAttributes(context, attrs)
        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
    }

    /**
     * emptyType falls back to TYPE_DEFAULT when the attribute is missing, for example for a view
     * built in code with null attrs. Custom values are read before recycle because the TypedArray
     * cannot be read after it.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.KeepEmptyView)
        val emptyType = ta.getInt(R.styleable.KeepEmptyView_emptyType, TYPE_DEFAULT)
        if (emptyType == TYPE_CUSTOM) {
            titleText = ta.getString(R.styleable.KeepEmptyView_emptyTitle)
            hintText = ta.getString(R.styleable.KeepEmptyView_emptyHint)
            buttonText = ta.getString(R.styleable.KeepEmptyView_emptyButtonText)
            // When the custom type gives no icon, the default empty image is used.
            iconRes = ta.getResourceId(R.styleable.KeepEmptyView_emptyIcon, R.drawable.img_empty_default)
        }
        ta.recycle()
        applyEmptyType(emptyType)
    }

    private fun applyEmptyType(type: Int) {
        // TYPE_CUSTOM has no branch, so the attribute values read earlier are shown unchanged. A
        // type value outside the constants matches nothing either, which leaves empty texts and
        // icon 0, so only the layout's own image remains.
        when (type) {
            TYPE_NETWORK_ERROR -> {
                iconRes = R.drawable.img_empty_network_error
                titleText = getStringOrEmpty(R.string.intl_network_error)
                hintText = getStringOrEmpty(R.string.network_unavailable)
                buttonText = getStringOrEmpty(R.string.intl_click_to_reload)
            }
            TYPE_SERVER_ERROR -> {
                iconRes = R.drawable.img_empty_server_error
                titleText = getStringOrEmpty(R.string.http_error_666666)
                hintText = getStringOrEmpty(R.string.http_error_server_down)
                // getStringOrEmpty(0) gives "", which later hides the button for this type.
                buttonText = getStringOrEmpty(0)
            }
            TYPE_ADD_COURSE -> {
                iconRes = R.drawable.img_empty_search
                titleText = getStringOrEmpty(R.string.add_course)
                hintText = getStringOrEmpty(0)
                buttonText = getStringOrEmpty(0)
            }
            TYPE_DEFAULT -> {
                iconRes = R.drawable.img_empty_default
                titleText = getStringOrEmpty(R.string.not_found_title)
                hintText = getStringOrEmpty(0)
                buttonText = getStringOrEmpty(0)
            }
        }
        // setIcon skips ids of 0 or below, so in that case the image set in the layout stays in
        // place.
        iconRes?.let { setIcon(it) }
        setTitle(titleText)
        setHint(hintText)
        setButtonText(buttonText)
    }

    /**
     * A resource id of 0 or below means no text, so it returns "" and getString is never called.
     */
    private fun getStringOrEmpty(resId: Int): String {
        return if (resId > 0) {
            context.getString(resId)
        } else {
            ""
        }
    }

    fun setIcon(resId: Int) {
        if (resId > 0) {
            findViewById<ImageView>(R.id.imgEmpty).setImageResource(resId)
        }
    }

    /**
     * This is public so callers can change the title after construction. A null or empty title
     * hides the view instead of showing a blank line.
     */
    fun setTitle(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            findViewById<TextView>(R.id.textTitle).apply {
                text = s
                visibility = VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.textTitle).visibility = GONE
        }
    }

    private fun setHint(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            findViewById<TextView>(R.id.textHint).apply {
                text = s
                visibility = VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.textHint).visibility = GONE
        }
    }

    /**
     * Hiding the button also clears its click listener, so a hidden button keeps no stale handler.
     * s!! is safe in the visible branch because the isEmpty check rules out null.
     */
    private fun setButtonText(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            findViewById<KeepButton>(R.id.btnEmpty).apply {
                setText(s!!)
                visibility = VISIBLE
            }
        } else {
            findViewById<KeepButton>(R.id.btnEmpty).apply {
                visibility = GONE
                setOnClickListener(null)
            }
        }
    }

    /**
     * Returns the view itself for callers that need a plain View.
     */
    val view: View
        get() = this

    /**
     * The style is chosen from the current training mode, and other modes leave the style
     * unchanged. Button visibility is decided only by applyEmptyType at construction, so a
     * listener set on a hidden button does not make it appear.
     */
    fun setButtonClickListener(listener: OnClickListener?) {
        buttonClickListener = listener
        findViewById<KeepButton>(R.id.btnEmpty).setOnClickListener(listener)
        when (AppEnvironment.currentApp) {
            App.training -> findViewById<KeepButton>(R.id.btnEmpty).setButtonStyle(0)
            App.yoga -> findViewById<KeepButton>(R.id.btnEmpty).setButtonStyle(5)
            App.women -> findViewById<KeepButton>(R.id.btnEmpty).setButtonStyle(7)
        }
    }

    companion object {

        /**
         * These match the emptyType XML attribute. TYPE_CUSTOM means the texts and icon come from
         * the other attributes.
         */
        const val TYPE_DEFAULT = 0
        const val TYPE_NETWORK_ERROR = 1
        const val TYPE_SERVER_ERROR = 2
        const val TYPE_ADD_COURSE = 3
        const val TYPE_CUSTOM = 4
    }
}
