/*
 * Keeps a "+code" prefix inside the field's left padding and widens that padding to fit it. Each
 * measure pass calls updatePaddingForCode, which records the original left inset once and then
 * sets the padding from the prefix width. onDraw paints the prefix at that recorded inset and the
 * arrow just left of the input text. onTouchEvent sends touches in the padding to a gesture
 * detector instead of the editor.
 */
package com.gartetro.keep.commonui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.GestureDetectorCompat
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.R

/**
 * Edit text that draws "+" and the code held in tag inside its left padding, followed by a drop
 * arrow. Taps on that padding go to the country code listener instead of the text. With no String
 * tag, only "+" is drawn.
 */
class CountryCodeEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val textPaint: Paint
    private val gestureDetector: GestureDetectorCompat

    private var countryCodeClickListener: OnClickListener? = null
    /**
     * -1 marks "not yet recorded". The first call to updatePaddingForCode replaces it with
     * compoundPaddingLeft before changing the padding, so later calls keep measuring from the
     * original inset.
     */
    private var basePaddingLeft = -1.0f
    /**
     * Decoded on first use in onDraw, not at construction.
     */
    private val dropArrowBitmap: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.ic_register_phone_drop) }
    /**
     * Gap added after the prefix width when the padding is computed. minPaddingLeft is the floor
     * for that result.
     */
    private val extraSpacing = ViewUtils.dpToPx(context, 28f)
    private val minPaddingLeft = ViewUtils.dpToPx(context, 65f)
    /**
     * Distance from the input text's left edge back to the arrow's left edge.
     */
    private val arrowOffset = ViewUtils.dpToPx(context, 21f)

    init {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.WHITE
        textPaint.textSize = ViewUtils.dpToPx(context, 18f).toFloat()
        gestureDetector = GestureDetectorCompat(context,
                object : GestureDetector.SimpleOnGestureListener() {

                    // Returning true from onDown lets the detector keep receiving the gesture, so
                    // it can later confirm a tap.
                    override fun onDown(e: MotionEvent): Boolean {
                        return true
                    }

                    // Fires only after the double-tap timeout passes with no second tap.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        countryCodeClickListener?.onClick(this@CountryCodeEditText)
                        return true
                    }
                })
    }

    fun setCountryCodeClickListener(listener: OnClickListener) {
        this.countryCodeClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs on every measure, so a tag set since the last pass resizes the padding.
        updatePaddingForCode()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val code = "+${tag as? String ?: ""}"
        // Adding scrollX keeps the prefix fixed in place while the input text scrolls sideways.
        val x = scrollX + basePaddingLeft
        // getLineBounds returns the first line's baseline, so the prefix shares the input text's
        // baseline.
        val y = getLineBounds(0, null)
        canvas?.drawText(code, x, y.toFloat(), textPaint)
        // paddingLeft is the value set by updatePaddingForCode. The arrow is centred vertically in
        // the view.
        val arrowX = paddingLeft - arrowOffset
        val arrowY = (height - dropArrowBitmap.height) / 2.0f
        canvas?.drawBitmap(dropArrowBitmap, (arrowX + scrollX).toFloat(), arrowY, textPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches from the left edge through paddingLeft never reach the editing behaviour. The
        // detector's result becomes the return value.
        if (event != null && event.x >= 0 && event.x <= paddingLeft) {
            return gestureDetector.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    private fun updatePaddingForCode() {
        // 初始化时，记录输入文本左边距
        if (basePaddingLeft == -1.0f) {
            basePaddingLeft = compoundPaddingLeft.toFloat()
        }
        val code = "+${tag as? String ?: ""}"
        // The prefix is measured with the field's own paint, not with textPaint.
        val widths = FloatArray(code.length)
        paint.getTextWidths(code, widths)
        val textWidth = widths.sum()
        // Example: base 16 px, prefix 40 px and extraSpacing 56 px give 112 px. That value is
        // raised to minPaddingLeft when the floor is larger.
        var newPaddingLeft = (basePaddingLeft + textWidth + extraSpacing).toInt()
        if (newPaddingLeft < minPaddingLeft) {
            newPaddingLeft = minPaddingLeft
        }
        setPadding(newPaddingLeft, paddingTop, paddingRight, paddingBottom)
    }

}
