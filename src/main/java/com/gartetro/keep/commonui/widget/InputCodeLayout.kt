/*
 * Wraps a single full-width numeric EditText limited to six characters. Whenever an edit leaves
 * the text exactly six characters long, it calls the registered callback with that text.
 */
package com.gartetro.keep.commonui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout

/**
 * An input for a verification code: the listener gets the code once all its digits are typed.
 */
class InputCodeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val editCode: EditText = EditText(context)
    private var onInputCompleteListener: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        editCode.inputType = InputType.TYPE_CLASS_NUMBER
        editCode.gravity = Gravity.CENTER
        // LengthFilter caps all input, pasted text included, at CODE_LENGTH, so afterTextChanged
        // never sees more than six characters.
        editCode.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        editCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // This fires on every edit that ends at full length, not once per code: deleting
                // one digit of a full code and typing another fires again with the new code. A
                // listener set after the text is already full hears nothing until the next such
                // edit.
                if (s != null && s.length == CODE_LENGTH) {
                    onInputCompleteListener?.invoke(s.toString())
                }
            }
        })
        addView(editCode, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnInputCompleteListener(listener: (String) -> Unit) {
        onInputCompleteListener = listener
    }

    fun getEditCode(): EditText? {
        return editCode
    }

    companion object {
        private const val CODE_LENGTH = 6
    }
}
