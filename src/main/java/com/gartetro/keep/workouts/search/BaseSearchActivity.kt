/*
 * Runs a search automatically while the user types, for subclasses that supply the input field,
 * the clear button and the search action. bindListeners runs right after super.onCreate, so
 * getSearchInput and getClearButton must already return views by then. The text watcher keeps the
 * latest text in currentText. While the input has focus, a 500 ms polling stream reads that field
 * and passes new non-blank text to performSearch on the main thread. Losing focus or destroying
 * the activity stops the polling.
 */
package com.gartetro.keep.workouts.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * <p>
 *     搜索 Activity 基类，实现了自动搜索。
 *
 */
abstract class BaseSearchActivity : BaseActivity() {

    /**
     * Written by onTextChanged and read on every polling tick; it starts empty, so the first ticks
     * are filtered out.
     */
    private var currentText: CharSequence? = ""
    // 按键输入订阅
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindListeners()
    }

    /**
     * The clear button starts disabled and is enabled by the first non-empty text; clicking it
     * empties the input, which makes onTextChanged hide it.
     */
    private fun bindListeners() {
        getClearButton().also {
            it.isEnabled = false
            it.setOnClickListener {
                getSearchInput().setText("")
            }
        }

        getSearchInput().apply {
            // Each focus gain starts a fresh polling subscription, and each focus loss cancels the
            // current one.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    startSearch()
                } else {
                    subscription?.unsubscribe()
                }
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (!s.isNullOrEmpty()) {
                        getClearButton().isEnabled = true
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    currentText = s
                    // Visibility follows every change: "ab" shows the button, "" hides it.
                    getClearButton().visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
                }

            })
        }
    }

    /**
     * distinctUntilChanged runs before filter, so typing "run", clearing, then typing "run" again
     * searches twice: "" differs from "run" and is dropped only by filter, and the second "run"
     * then differs from "". Repeated ticks that read the same "run" are suppressed, and blank text
     * such as "  " never reaches performSearch.
     */
    private fun startSearch() {
        // 读取当前输入，过滤空白内容后在主线程执行搜索
        subscription = Observable.interval(500, TimeUnit.MILLISECONDS)
            .map<String> { currentText.toString() }
            .distinctUntilChanged { previous: String, current: String -> previous == current }
            .filter { text: String? -> !text.isNullOrBlank() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ performSearch(it) }, { })
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops ticks from calling performSearch on a destroyed
        // activity.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    abstract fun getClearButton(): View

    /**
     * Receives only non-blank text, and always on the main thread.
     */
    abstract fun performSearch(keyword: String)

    abstract fun getSearchInput(): EditText
}
