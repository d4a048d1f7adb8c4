/*
 * Shows a dialog where the user types a number of up to three integer digits and one decimal
 * digit, picks a unit from a spinner and passes both to a listener on save. configure must run
 * before show, because show reads the title and the spinner adapter that configure sets, and save
 * calls the listener it stores. A text watcher keeps value and the save button's state in step
 * with the input, and the spinner listener keeps selectedUnit in step with the selection.
 */
package com.gartetro.keep.fitnessdata

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.common.listeners.SimpleTextWatcher
import com.gartetro.keep.commonui.utils.DialogUtils
import java.util.regex.Pattern

/**
 * 用于手动编辑数据的输入框弹窗
 */
class FitnessInputDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    /**
     * Updated only when the whole text parses as a Float, so a failed parse leaves the previous
     * number in place.
     */
    private var value: Float? = null
    private lateinit var title: String
    private lateinit var units: List<String>
    private lateinit var onDataSetListener: OnDataSetListener

    init {
        setContentView(R.layout.dialog_fitnessinput)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            DialogUtils.dismissDialog(this@FitnessInputDialog)
        }

        // With limits 3 and 1, edits producing "12.5" or "12." are accepted, while edits producing
        // "1234" or "1.25" are refused.
        findViewById<EditText>(R.id.dataInput)
            .filters = arrayOf(DecimalInputFilter(3, 1))
        findViewById<EditText>(R.id.dataInput)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // An input ending with "." is incomplete, so saving stays disabled
                    findViewById<Button>(R.id.saveButton).isEnabled = s.isNotEmpty() && !s.toString().endsWith(
                        "."
                    )
                }

                override fun afterTextChanged(s: Editable?) {
                    try {
                        value = s.toString().toFloat()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            })

        // The button is enabled only for non-empty text not ending in ".", which the filter limits
        // to a parsable number; selectedUnit is set by configure only when units is non-empty.
        findViewById<Button>(R.id.saveButton).setOnClickListener { _ ->
            onDataSetListener.onDataSet(value!!, selectedUnit!!)
            DialogUtils.dismissDialog(this@FitnessInputDialog)
        }

        val unitSpinner = findViewById<Spinner>(R.id.unitSpinner)
        unitSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Indexing units by spinner position relies on the adapter built in configure
                // holding the same list in the same order.
                selectedUnit = units[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Declared after init, so its null initializer runs after the init block; only later callbacks
     * and configure assign it.
     */
    private var selectedUnit: String? = null

    /**
     * @param title 弹窗标题
     * @param units 单位的名称，传进来的[0]是默认的单位
     * @param onDataSetListener 设值监听
     */
    fun configure(title: String, units: List<String>, onDataSetListener: OnDataSetListener): FitnessInputDialog {
        this.title = title
        this.units = units
        this.onDataSetListener = onDataSetListener

        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item,
            units).also { adapter ->
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        }
        val unitSpinner = findViewById<Spinner>(R.id.unitSpinner)
        unitSpinner.adapter = adapter

        if (units.isNotEmpty()) {
            selectedUnit = units[0]
        }
        // Returns the dialog itself so that show can be chained after configure.
        return this
    }

    override fun show() {
        super.show()
        // Reading the lateinit title here throws if configure was not called first.
        findViewById<TextView>(R.id.labelView).text = title

        val spinner = findViewById<Spinner>(R.id.unitSpinner)
        (spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        showKeyboard()
    }

    private fun showKeyboard() {
        findViewById<EditText>(R.id.dataInput)
            .postDelayed({
                DateUtils.showKeyboard(findViewById<EditText>(R.id.dataInput))
            }, 300)
    }

    interface OnDataSetListener {
        fun onDataSet(value: Float, unit: String)
    }

    private inner class DecimalInputFilter constructor(intLength: Int, decimalLength: Int) : InputFilter {
        private val pattern = Pattern.compile("^\\d{1," + intLength + "}(\\.\\d{0,"
                + decimalLength + "})?$")

        override fun filter(source: CharSequence,
                            start: Int,
                            end: Int,
                            dest: Spanned,
                            dstart: Int,
                            dend: Int): CharSequence? {
            // Builds the text as it would look after the edit; for example, dest "12" with "3"
            // inserted at 2 gives "123", which matches.
            val result = TextUtils.concat(dest.subSequence(0, dstart),
                source.subSequence(start, end),
                dest.subSequence(dend, dest.length))
            // Returning "" discards the inserted text, while null keeps it. A deletion has an
            // empty source, so replacing it with "" still deletes, and clearing the field is
            // allowed even though "" fails the pattern.
            return if (!pattern.matcher(result).matches()) {
                ""
            } else null
        }
    }
}
