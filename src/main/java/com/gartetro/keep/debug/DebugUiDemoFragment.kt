/*
 * Builds a debug screen that exercises shared UI widgets: loading-state buttons, setting switches,
 * an animated tip and CustomDialog samples. initView wires the view listeners. The white button
 * opens a system AlertDialog menu, and the index of the tapped item selects one of ten prepared
 * dialogs. Indices 0–7 go through buildListDialog, which shows either one text body or, when
 * subtitles are given, a view built by buildContentView. Indices 8 and 9 go through
 * buildSimpleDialog.
 */
package com.gartetro.keep.debug

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.view.SettingItemSwitch
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.featurebase.R
import kotlinx.android.synthetic.main.fragment_debug_ui_demo.*

class DebugUiDemoFragment : BaseFragment() {

    // The synthetic import resolves buttonSmall, switchButton, rootView and the other views from
    // this layout, so every id used in initView must exist in it.
    override fun getLayoutId() = R.layout.fragment_debug_ui_demo

    // buttonSmall and buttonDefault start in the loading state before any listener is attached;
    // the switch below never touches buttonSmall.
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        buttonSmall.setLoading(true)
        buttonDefault.setLoading(true)

        // Both buttons follow the new checked state. For example, the first check starts
        // buttonWhite loading while buttonDefault is already loading, and unchecking turns loading
        // off on both.
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            buttonWhite.setLoading(isChecked)
            buttonDefault.setLoading(isChecked)
        }

        // Uses SettingItemSwitch's own listener interface rather than a lambda; enabled gives
        // rootView the gray_eb colour and disabled gives it gray_cc.
        switchButtonClose.setOnCheckedChangeListener(object : SettingItemSwitch.OnCheckedChangeListener {


            override fun onCheckedChanged(itemSwitchView: SettingItemSwitch, enabled: Boolean) {

                if (enabled) {
                    rootView.setBackgroundColor(ViewUtils.getColor2(context, R.color.gray_eb))
                } else {
                    rootView.setBackgroundColor(ViewUtils.getColor2(context, R.color.gray_cc))

                }
            }

        })

        buttonDefault.setOnClickListener { }

        buttonWhite.setOnClickListener {
            openSampleMenu()
        }

        buttonAnimTips.setOnClickListener { animTips.show() }
    }

    // Maps the tapped index of pop_debug_tool_menu to a dialog sample. The when has no else
    // branch, so if the array holds more than ten entries, picking one past index 9 closes the
    // menu without opening a dialog.
    private fun openSampleMenu() {
        val sampleMenu = resources.getStringArray(R.array.pop_debug_tool_menu)

        AlertDialog.Builder(context)
            .setTitle("选择一个样式")
            .setIcon(R.drawable.ic_music_keep)
            .setItems(sampleMenu) { _, which ->
                when (which) {
                    // The first argument lands in buildListDialog's iconUrl step, so this sample
                    // gets an image. The null subtitle list selects the plain text body, and true
                    // makes the dialog cancelable.
                    0 -> {
                        val mainTitle = "http://images.example/2017/03/02/18/1488452285986_750x700.jpg"
                        val vice = listOf("我是一段短文本，在有副标题的时候，内容距左对齐")
                        val contentText = "测试弹窗组件"

                        val mainText = "加入我们"
                        val subText = ""

                        buildListDialog(mainTitle, contentText, vice, null, true, mainText, subText)
                    }
                    1 -> {
                        val mainTitle = ""
                        val vice = listOf("我是一段短文本，在有副标题的时候，内容距左对齐")
                        val contentText = "测试弹窗组件"

                        val mainText = "加入我们"
                        val subText = "我是次要的按钮"
                        buildListDialog(mainTitle, contentText, vice, null, false, mainText, subText)
                    }
                    2 -> {
                        val mainTitle = ""
                        val bigText = listOf("我是一段长文本，因为显示的文字比较多，为了保证阅读性所以文字居左对齐。Acme 发现本次跑步中，有一段路程你的速度已经超越了人类的极限。它将扰乱你的个人最佳成绩、运动数据的统计、排行榜的排名、等级体系和徽章等，也不符合 Acme 的运动理念。\n\n这里是第二个段落，注意段与段之间的段间距，让信息显示更优雅。\n\n这里是第二个段落，注意段与段之间的段间距，让信息显示更优雅。")
                        val contentText = "测试弹窗组件"
                        val mainText = "加入我们"
                        val subText = "我是次要的按钮"

                        buildListDialog(mainTitle, contentText, bigText, null, false, mainText, subText)
                    }
                    // Three content strings paired with three subtitles, so buildContentView
                    // builds three rows in order.
                    3 -> {
                        val mainTitle = ""
                        val vices = listOf(
                            "我是一段短文本，在有副标题的时候，内容距左对齐",
                            "我是一段短文本，在有副标题的时候，内容距左对齐",
                            "我是一段短文本，在有副标题的时候，内容距左对齐,我是一段短文本，在有副标题的时候，内容距左对齐,我是一段短文本，在有副标题的时候，内容距左对齐"
                        )
                        val contentText = "测试弹窗组件"
                        val subTitles = listOf("副标题1", "副标题2", "副标题3")
                        val mainText = "加入我们"
                        val subText = "我是次要的按钮"

                        buildListDialog(mainTitle, contentText, vices, subTitles, false, mainText, subText)
                    }
                    4 -> {
                        val mainTitle = ""
                        val bigText = listOf("我是一段短文本，在有副标题的时候，内容距左对齐")
                        val contentText = ""
                        val mainText = "加入我们"
                        val subText = "我是次要的按钮"

                        buildListDialog(mainTitle, contentText, bigText, null, false, mainText, subText)
                    }
                    5 -> {
                        val mainTitle = ""
                        val vice = listOf(
                            "我是一段短文本，在有副标题的时候，内容距左对齐",
                            "我是一段短文本，在有副标题的时候，内容距左对齐",
                            "我是一段短文本，在有副标题的时候，内容距左对齐,我是一段短文本，在有副标题的时候，内容距左对齐,我是一段短文本，在有副标题的时候，内容距左对齐"
                        )
                        val contentText = "测试弹窗组件"
                        val subTitles = listOf("副标题1", "副标题2", "副标题3")
                        val mainText = "加入我们"
                        val subText = ""
                        buildListDialog(mainTitle, contentText, vice, subTitles, true, mainText, subText)
                    }
                    6 -> {
                        val mainTitle = ""
                        val vice = listOf("我是一段短文本，在有副标题的时候，内容距左对齐")
                        val contentText = "测试弹窗组件"

                        val mainText = "加入我们"
                        val subText = ""
                        buildListDialog(mainTitle, contentText, vice, null, true, mainText, subText)
                    }
                    7 -> {
                        val mainTitle = "http://images.example/2017/03/02/18/1488452285986_750x700.jpg"
                        val vice = listOf("我是一段长文本，因为显示的文字比较多，为了保证阅读性所以文字居左对齐。Acme 发现本次跑步中，有一段路程你的速度已经超越了人类的极限。它将扰乱你的个人最佳成绩、运动数据的统计、排行榜的排名、等级体系和徽章等，也不符合 Acme 的运动理念。\n\n这里是第二个段落，注意段与段之间的段间距，让信息显示更优雅。\n\n这里是第二个段落，注意段与段之间的段间距，让信息显示更优雅。")
                        val contentText = "测试弹窗组件"

                        val mainText = "加入我们"
                        val subText = "我是次要的按钮"

                        buildListDialog(mainTitle, contentText, vice, null, false, mainText, subText)
                    }

                    8 -> {
                        val title = "主标题"
                        val vice = "我是一段短文本，在有副标题的时候，内容距左对齐"
                        val mainText = "确认"
                        val subText = "取消"
                        buildSimpleDialog(title, vice, mainText, subText)
                    }
                    9 -> {
                        // Inferred as Nothing?, so passing it as String? takes the skipped branch
                        // of title?.let in buildSimpleDialog.
                        val title = null
                        val vice = "我是一段短文本，在有副标题的时候，内容距左对齐"
                        val mainText = "确认"
                        val subText = "取消"
                        buildSimpleDialog(title, vice, mainText, subText)
                    }
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->

            }
            .create()
            .show()
    }

    // Ends the chain with showLoading() instead of show(), and it is the only shown caller of that
    // method. context!! throws NullPointerException if the fragment is not attached.
    private fun buildSimpleDialog(
        title: String?,
        vice: String,
        mainText: String,
        subText: String
    ) {
        CustomDialog.Builder(context!!)
            .apply {
                title?.let { title(it) }
            }
            .contentTextBuilder(vice)
            .mainActionTextBuilder(mainText)
            .secondaryActionTextBuilder(subText)
            .mainActionListenerBuilder(SimpleMainListener())
            .secondaryActionListenerBuilder(SimpleSecondaryListener())
            .showLoading()
    }

    // Arguments are routed by position: title feeds iconUrl, vice feeds title, and contentText
    // supplies the body.
    private fun buildListDialog(
        title: String,
        vice: String,
        contentText: List<String>,
        subText: List<String>?,
        cancelable: Boolean,
        mainText: String,
        secondText: String
    ) {
        CustomDialog.Builder(context!!)
            .iconUrl(title)
            .title(vice)
            .mainActionTextBuilder(mainText)
            .secondaryActionTextBuilder(secondText)
            .cancelableBuilder(cancelable)
            .apply {
                // When CollectionUtils.isEmpty reports no subtitles, only contentText[0] is shown
                // and any later items are dropped, so contentText must not be empty. Otherwise the
                // rows come from buildContentView.
                if (CollectionUtils.isEmpty(subText)) {
                    contentTextBuilder(contentText[0])
                } else {
                    contentViewBuilder(buildContentView(contentText, subText))
                }
            }
            .mainActionListenerBuilder(ListMainListener())
            .secondaryActionListenerBuilder(ListSecondaryListener())
            .show()
    }

    // Stacks one inflated item_pop_window_content row per subtitle in a vertical, full-width,
    // wrap-height LinearLayout. The loop follows subText's indices, so contentText needs at least
    // as many items: with three subtitles, contentText[0..2] are read. A null subText gives an
    // empty container.
    private fun buildContentView(contentText: List<String>, subText: List<String>?): View {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (subText != null) {
            for (i in subText.indices) {
                val textView =
                    ViewUtils.inflate(context, R.layout.item_pop_window_content)
                val text = textView.findViewById<TextView>(R.id.text_content)
                val subtext = textView.findViewById<TextView>(R.id.text_subtitle)
                // Only the first row has its subtitle margins set to zero, so later rows keep the
                // item layout's margins. The cast needs LinearLayout.LayoutParams, or a
                // ClassCastException is thrown.
                if (i == 0) {
                    val layoutParams = subtext.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(0, 0, 0, 0)
                    subtext.layoutParams = layoutParams
                }
                text.text = contentText[i]
                subtext.text = subText[i]
                container.addView(textView)
            }
        }

        return container
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // These listeners are nested rather than inner classes, so their instances hold no reference
    // to the fragment.
    class SimpleMainListener : CustomDialog.ButtonClickListener {
        override fun onClick(dialog: CustomDialog) {

        }
    }

    class SimpleSecondaryListener : CustomDialog.ButtonClickListener {
        override fun onClick(dialog: CustomDialog) {

        }
    }

    class ListMainListener : CustomDialog.ButtonClickListener {
        override fun onClick(dialog: CustomDialog) {

        }
    }

    class ListSecondaryListener : CustomDialog.ButtonClickListener {
        override fun onClick(dialog: CustomDialog) {

        }
    }
}
