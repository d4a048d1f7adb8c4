/*
 * Builds and shows a modal dialog made of an optional top banner, a title, a scrolling content
 * area or a picker, a main button and a secondary text action. All options are collected in
 * Builder, and the dialog reads them in onCreate, which inflates the layout and then runs the
 * setters in a fixed order. Most setters write their value back into the builder before touching
 * views, so the builder always mirrors what the dialog shows. Banner images and the window size
 * are settled only after layout passes, through global-layout callbacks that measure the root and
 * may shrink the scroll area to fit.
 */
package com.gartetro.keep.commonui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.annotation.StringRes
import androidx.legacy.widget.Space

import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.R
import com.gartetro.keep.commonui.image.ImageLoader
import com.gartetro.keep.commonui.image.listener.ImageLoadListenerAdapter
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.type.DataSource
import com.gartetro.keep.commonui.uilib.SelectableRoundedImageView

import java.io.File

/**
 * Takes a Builder rather than single options, so one builder can configure both this dialog and
 * LoadingDialog. Subclasses can swap the layout and view binding but must keep the view ids looked
 * up here.
 */
open class CustomDialog(context: Context, val builder: Builder) : Dialog(context, R.style.KeepWindowDialog) {

    /**
     * Every findViewById below relies on setContentView running first, so any later step needs the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The transparent window background lets the layout's own shape show instead of the
        // platform dialog frame.
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside)
        // Click handlers are attached before the texts are set; both only touch the same two
        // views, so their order does not matter here.
        bindButtonActions()
        setCancelable(builder.isCancelable)
        // The title's top margin depends on iconUrl and imageRes, which are already in the builder
        // at this point, so it can be set before the banner.
        setTitleText(builder.title)
        setMainActionText(builder.mainActionText)
        setSecondaryActionText(builder.secondaryActionText)
        setOnCancelListener(builder.cancelListener)
        // Runs last because content, picker and banner steps need the title and button state set
        // above.
        bindViews()
    }

    /**
     * Subclasses that override this must provide a layout with the same view ids, or the non-null
     * assertions throw.
     */
    open fun getLayoutId(): Int {
        return R.layout.layout_keep_dialog
    }

    /**
     * Order matters: content text and content view go into the scroll view before showPickerView
     * may remove that scroll view entirely.
     */
    open fun bindViews() {
        setMainActionMargins(builder.isHideSecondaryAction)
        addContentText(builder.contentText)
        addContentView(builder.contentView)
        // A picker replaces the scroll view, so in picker mode any content text or view added just
        // before is removed with it.
        showPickerView(builder.pickerView)
        setTopBannerImage(builder.iconUrl)
        setTopBannerResource(builder.imageRes)
        setSpaceHeight(builder.spaceHeight)
        applyButtonTheme()
    }

    /**
     * Picks the main button background by the current app; any other app keeps the layout's own
     * background.
     */
    private fun applyButtonTheme() {
        when (AppEnvironment.currentApp) {
            App.yoga -> findViewById<Button>(R.id.buttonMainAction)!!.setBackgroundResource(R.drawable.selector_yoga_green_height_50dp)
            App.training -> findViewById<Button>(R.id.buttonMainAction)!!.setBackgroundResource(R.drawable.selector_light_green_height_50dp)
            App.women -> findViewById<Button>(R.id.buttonMainAction)!!.setBackgroundResource(R.drawable.selector_women_height_50dp)
        }
    }

    /**
     * Can be called after the dialog is shown, for example to enable the button once input is
     * valid.
     */
    fun setMainActionEnabled(enable: Boolean) {
        findViewById<Button>(R.id.buttonMainAction)!!.isEnabled = enable
    }

    /**
     * Sets 24dp left, top and right margins and no bottom margin; the flag is only stored in the
     * builder and does not change the margins.
     */
    private fun setMainActionMargins(hideSecondaryAction: Boolean) {
        builder.isHideSecondaryAction = hideSecondaryAction
        val buttonMainAction = findViewById<Button>(R.id.buttonMainAction)!!
        val params = buttonMainAction.layoutParams as LinearLayout.LayoutParams
        val marginLeftRight = ViewUtils.dpToPx(context, 24f)
        params.setMargins(marginLeftRight, marginLeftRight, marginLeftRight, 0)
        findViewById<Button>(R.id.buttonMainAction)!!.layoutParams = params
    }

    /**
     * A null text leaves the button label empty.
     */
    private fun setMainActionText(mainActionText: String?) {
        builder.mainActionText = mainActionText
        findViewById<Button>(R.id.buttonMainAction)!!.text = builder.mainActionText
    }

    /**
     * Hidden when the text is null or empty, or when isHideSecondaryAction is set, even if a text
     * exists.
     */
    private fun setSecondaryActionText(secondaryActionText: String?) {
        builder.secondaryActionText = secondaryActionText
        findViewById<TextView>(R.id.textSecondaryAction)!!.visibility = if (TextUtils.isEmpty(builder.secondaryActionText) || builder.isHideSecondaryAction) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.textSecondaryAction)!!.text = builder.secondaryActionText
    }

    /**
     * Zero means keep the layout's default height; any other value is used as a height in pixels.
     */
    private fun setSpaceHeight(spaceHeight: Int) {
        if (spaceHeight == 0) {
            return
        }
        builder.spaceHeight = spaceHeight
        val spaceMarginBottom = findViewById<Space>(R.id.spaceMarginBottom)!!
        val params = spaceMarginBottom.layoutParams as LinearLayout.LayoutParams
        params.height = spaceHeight
    }

    /**
     * Open so subclasses can restyle the title; a null or empty title hides the view.
     */
    open fun setTitleText(title: String?) {
        builder.title = title
        findViewById<TextView>(R.id.textMainTitle)!!.visibility = if (TextUtils.isEmpty(builder.title)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.textMainTitle)!!.text = builder.title
        val layoutParams = findViewById<TextView>(R.id.textMainTitle)!!.layoutParams as LinearLayout.LayoutParams
        // The title sits 24dp from the top when no banner is configured and 18dp under a banner,
        // with 16dp below in both cases.
        val topSpace = if (TextUtils.isEmpty(builder.iconUrl) && builder.imageRes == 0) 24f else 18f
        layoutParams.setMargins(0, ViewUtils.dpToPx(findViewById<TextView>(R.id.textMainTitle)!!.context, topSpace),
                0, ViewUtils.dpToPx(findViewById<TextView>(R.id.textMainTitle)!!.context, 16f))
        findViewById<TextView>(R.id.textMainTitle)!!.layoutParams = layoutParams
    }

    /**
     * The visibility check runs even for an empty url so the banner is hidden when neither url nor
     * resource is set.
     */
    private fun setTopBannerImage(url: String?) {
        updateBannerVisibility()
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Loading is asynchronous; the file is decoded and applied on callback, after onCreate has
        // returned, and a failed decode yields null, which setTopBannerBitmap ignores.
        ImageLoader.getInstance().loadCallback(url, ImageOptions(), object : ImageLoadListenerAdapter<File>() {
            override fun onResourceReady(model: Any, file: File, target: View?, dataSource: DataSource) {
                setTopBannerBitmap(BitmapFactory.decodeFile(file.absolutePath))
            }
        })
    }

    /**
     * Resource 0 means no image; otherwise the drawable is decoded at once on the calling thread.
     */
    private fun setTopBannerResource(@DrawableRes resourceId: Int) {
        updateBannerVisibility()
        if (resourceId != 0) {
            setTopBannerBitmap(BitmapFactory.decodeResource(context.resources, resourceId))
        }
    }

    /**
     * Called only from setTopBannerBitmap, so a custom title view appears only once a banner
     * bitmap has been applied.
     */
    private fun addTitleView(view: View?) {
        builder.titleView = view
        view ?: return
        findViewById<RelativeLayout>(R.id.layoutTitleView)!!.addView(view)
    }

    /**
     * ScrollView accepts only one direct child, so content text and a content view cannot both be
     * present; the second addView throws.
     */
    private fun addContentView(view: View?) {
        builder.contentView = view
        view ?: return
        findViewById<ScrollView>(R.id.scrollViewContent)!!.addView(view)
    }

    /**
     * Null or empty text adds nothing, leaving the scroll view empty.
     */
    private fun addContentText(text: String?) {
        builder.contentText = text
        if (TextUtils.isEmpty(text)) {
            return
        }
        findViewById<ScrollView>(R.id.scrollViewContent)!!.addView(createContentTextView(text))
    }

    /**
     * Reuses a two-line item layout but hides its subtitle, showing only the body text in gray.
     */
    private fun createContentTextView(content: String?): View {
        val itemView = ViewUtils.inflate(context, R.layout.item_pop_window_content)
        val textContent = itemView.findViewById<TextView>(R.id.text_content)!!
        itemView.findViewById<TextView>(R.id.text_subtitle)!!.visibility = View.GONE
        textContent.text = content
        textContent.setTextColor(ViewUtils.getColor2(context, R.color.gray_66))
        val layoutParams = textContent.layoutParams as LinearLayout.LayoutParams
        // Without a title the body text gets 24dp top space so it does not touch the dialog edge;
        // under a title it gets none.
        layoutParams.setMargins(0, ViewUtils.dpToPx(context, if (TextUtils.isEmpty(builder.title)) 24f else 0f), 0, 0)
        // The runnable is deferred until the text has been laid out.
        ViewUtils.runOnGlobalLayout(textContent, TextContentRunnable(textContent))
        textContent.layoutParams = layoutParams
        return itemView
    }

    /**
     * Builder keeps contentView and pickerView exclusive, but a non-null picker still removes the
     * whole scroll view, including any content text.
     */
    private fun showPickerView(pickerView: View?) {
        builder.pickerView = pickerView
        if (pickerView != null) {
            // After this, findViewById for scrollViewContent returns null, which
            // adjustScrollHeight checks for.
            findViewById<LinearLayout>(R.id.layoutRoot)!!.removeView(findViewById<ScrollView>(R.id.scrollViewContent)!!)
            val viewStubPicker = findViewById<ViewStub>(R.id.viewStubPicker)!!
            // Inflating the ViewStub replaces it with the picker layout; a stub can be inflated
            // once, and this method runs once per onCreate.
            val pickerContentLayout = viewStubPicker.inflate().findViewById<FrameLayout>(R.id.layoutPickerContent)!!
            pickerContentLayout.removeAllViews()
            pickerContentLayout.addView(pickerView)
            viewStubPicker.visibility = View.VISIBLE
        }
    }

    /**
     * With no banner configured, the image is hidden and the window height is recomputed right
     * away, since no bitmap callback will do it later.
     */
    private fun updateBannerVisibility() {
        if (TextUtils.isEmpty(builder.iconUrl) && builder.imageRes == 0) {
            findViewById<SelectableRoundedImageView>(R.id.imgTopBanner)!!.visibility = View.GONE
            adjustLayoutHeight()
        } else {
            findViewById<SelectableRoundedImageView>(R.id.imgTopBanner)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Scales the banner to the dialog's 288dp width keeping aspect ratio, capped at 240dp. At
     * density 2, a 600x400 bitmap gives 576 / 600 * 400 = 384px, under the 480px cap; a 600x900
     * bitmap gives 864px and is capped to 480px.
     */
    private fun setTopBannerBitmap(bitmap: Bitmap?) {
        bitmap ?: return
        val maxHeight = ViewUtils.dpToPx(context, 240f)
        val imageRealHeight = (ViewUtils.dpToPx(findViewById<LinearLayout>(R.id.layoutRoot)!!.context, 288f) / bitmap.width.toFloat() * bitmap.height.toFloat()).toInt()
        val params = findViewById<SelectableRoundedImageView>(R.id.imgTopBanner)!!.layoutParams
        params.height = Math.min(imageRealHeight, maxHeight)
        findViewById<SelectableRoundedImageView>(R.id.imgTopBanner)!!.layoutParams = params
        findViewById<SelectableRoundedImageView>(R.id.imgTopBanner)!!.setImageBitmap(bitmap)
        adjustLayoutHeight()
        // Adds the builder's custom title view over the banner once the bitmap is in place.
        addTitleView(builder.titleView)
    }

    /**
     * Fixes the root at 288dp wide and caps its height at 480dp, measured after the next layout
     * pass so banner and content sizes are known.
     */
    private fun adjustLayoutHeight() {
        // The runnable reads the measured height, so it must run after layout; reading it directly
        // in onCreate would give zero.
        ViewUtils.runOnGlobalLayout(findViewById<LinearLayout>(R.id.layoutRoot)!!, Runnable {
            val imageBottomHeight = findViewById<LinearLayout>(R.id.layoutRoot)!!.measuredHeight
            val maxHeight = ViewUtils.dpToPx(findViewById<LinearLayout>(R.id.layoutRoot)!!.context, 480f)
            val params = findViewById<LinearLayout>(R.id.layoutRoot)!!.layoutParams
            params.width = ViewUtils.dpToPx(findViewById<LinearLayout>(R.id.layoutRoot)!!.context, 288f)
            // At density 2 the cap is 960px: a measured 700px root stays 700px, a 1100px root
            // becomes 960px.
            params.height = if (imageBottomHeight >= maxHeight) maxHeight else imageBottomHeight
            findViewById<LinearLayout>(R.id.layoutRoot)!!.layoutParams = params
            // Only when the cap was hit does the scroll view need shrinking so the buttons stay
            // inside the window.
            if (params.height >= maxHeight) {
                adjustScrollHeight(params.height)
            }
        })
    }

    // The scroll view gets the height left over once banner, title, buttons and bottom space are taken out.
    private fun adjustScrollHeight(height: Int) {
        // In picker mode the scroll view has been removed, so there is nothing to resize.
        findViewById<ScrollView>(R.id.scrollViewContent) ?: return
        // Banner space counts only when a url or resource is configured, matching
        // updateBannerVisibility.
        val isShowBanner = if (TextUtils.isEmpty(builder.iconUrl) && builder.imageRes == 0) false else true
        var marginTopHeight = 0
        val bannerLayoutParams = findViewById<SelectableRoundedImageView>(R.id.imgTopBanner)!!.layoutParams as RelativeLayout.LayoutParams
        if (isShowBanner) {
            marginTopHeight = bannerLayoutParams.topMargin + bannerLayoutParams.bottomMargin + findViewById<SelectableRoundedImageView>(R.id.imgTopBanner)!!.height
        }
        val titleLayoutParams = findViewById<TextView>(R.id.textMainTitle)!!.layoutParams as LinearLayout.LayoutParams
        var marginTitleTopHeight = titleLayoutParams.topMargin + titleLayoutParams.bottomMargin + findViewById<TextView>(R.id.textMainTitle)!!.height
        val buttonLayoutParams = findViewById<Button>(R.id.buttonMainAction)!!.layoutParams as LinearLayout.LayoutParams
        var marginButtonTopHeight = buttonLayoutParams.topMargin + buttonLayoutParams.bottomMargin + findViewById<Button>(R.id.buttonMainAction)!!.height
        val textSecondaryLayoutParams = findViewById<TextView>(R.id.textSecondaryAction)!!.layoutParams as LinearLayout.LayoutParams
        var marginTextSecondaryTopHeight = 0
        // The secondary action's height counts only when it is not hidden through the builder
        // flag.
        if (!builder.isHideSecondaryAction) {
            marginTextSecondaryTopHeight = textSecondaryLayoutParams.topMargin + textSecondaryLayoutParams.bottomMargin + findViewById<TextView>(R.id.textSecondaryAction)!!.height
        }
        val spaceLayoutParams = findViewById<Space>(R.id.spaceMarginBottom)!!.layoutParams as LinearLayout.LayoutParams
        val marginSpaceTopHeight = spaceLayoutParams.topMargin + spaceLayoutParams.bottomMargin + findViewById<Space>(R.id.spaceMarginBottom)!!.height
        val params = findViewById<ScrollView>(R.id.scrollViewContent)!!.layoutParams
        // For example, 960px total minus banner 400, title 100, button 148, hidden secondary 0 and
        // bottom space 40 leaves 272px for the scroll view.
        params.height = height - marginTopHeight - marginTitleTopHeight - marginButtonTopHeight - marginTextSecondaryTopHeight - marginSpaceTopHeight
        findViewById<ScrollView>(R.id.scrollViewContent)!!.layoutParams = params
    }

    /**
     * A hidden main button gets no listener; the secondary text always gets one, even when it is
     * not visible.
     */
    private fun bindButtonActions() {
        if (builder.isHideMainAction) {
            findViewById<Button>(R.id.buttonMainAction)!!.visibility = View.GONE
        } else {
            findViewById<Button>(R.id.buttonMainAction)!!.isEnabled = !builder.isMainActionDisabled
            findViewById<Button>(R.id.buttonMainAction)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The dialog is dismissed before the callback, so a listener that shows
                    // another dialog opens it on top of a closed one.
                    dismiss()
                    builder.mainActionListener?.onClick(this@CustomDialog)
                }
            })
        }
        // Uses the same dismiss-then-notify order as the main button; a null listener only closes
        // the dialog.
        findViewById<TextView>(R.id.textSecondaryAction)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                builder.secondaryActionListener?.onClick(this@CustomDialog)
            }
        })
    }

    /**
     * A fun interface, so callers can pass a lambda that receives the dialog that was clicked.
     */
    fun interface ButtonClickListener {
        fun onClick(@NonNull dialog: CustomDialog)
    }

    /**
     * Each with-method returns the same builder for chaining; values are read only when the
     * dialog's onCreate runs, not when the dialog is created.
     */
    class Builder constructor(private var context: Context) {

        /**
         * Only readable from outside; no shown setter changes it, so dialogs from this builder
         * stay cancelable.
         */
        var isCancelable: Boolean = true
            private set
        var title: String? = null
        var mainActionText: String? = null
        var secondaryActionText: String? = null
        var contentText: String? = null
        /**
         * Read by the secondary text visibility and by the scroll height calculation; set through
         * cancelableFlag.
         */
        var isHideSecondaryAction: Boolean = false
        var isMainActionDisabled: Boolean = false
            private set
        var isHideMainAction: Boolean = false
            private set
        var titleView: View? = null
        var contentView: View? = null
        var pickerView: View? = null
        var iconUrl: String? = null
            private set
        @DrawableRes
        var imageRes: Int = 0
            private set
        var spaceHeight: Int = 0
        var mainActionListener: ButtonClickListener? = null
            private set
        var secondaryActionListener: ButtonClickListener? = null
            private set
        var cancelListener: DialogInterface.OnCancelListener? = null
            private set
        /**
         * Defaults to false, so taps outside the dialog do not close it.
         */
        var isCanceledOnTouchOutside = false
            private set

        /**
         * Takes a non-null url; an empty string still counts as no banner.
         */
        fun iconUrl(iconUrl: String): Builder {
            this.iconUrl = iconUrl
            return this
        }

        fun title(title: String?): Builder {
            this.title = title
            return this
        }

        /**
         * Resolves the string through ResourceUtils, not the builder's context.
         */
        fun titleRes(id: Int): Builder {
            title = ResourceUtils.getString(id)
            return this
        }

        fun secondaryActionTextBuilder(secondaryActionText: String?): Builder {
            this.secondaryActionText = secondaryActionText
            return this
        }

        fun secondaryActionRes(@StringRes id: Int): Builder {
            this.secondaryActionText = ResourceUtils.getString(id)
            return this
        }

        fun mainActionTextBuilder(mainActionText: String?): Builder {
            this.mainActionText = mainActionText
            return this
        }

        fun mainActionRes(@StringRes id: Int): Builder {
            this.mainActionText = ResourceUtils.getString(id)
            return this
        }

        // Sets whether the secondary action is hidden.
        fun cancelableFlag(isCancelable: Boolean): Builder {
            this.isHideSecondaryAction = isCancelable
            return this
        }

        // The flag is ignored; the dialog stays cancelable.
        fun cancelableBuilder(isCancelable: Boolean): Builder {
            return this
        }

        fun mainActionListenerBuilder(mainActionListener: ButtonClickListener?): Builder {
            this.mainActionListener = mainActionListener
            return this
        }

        fun secondaryActionListenerBuilder(secondaryActionListener: ButtonClickListener?): Builder {
            this.secondaryActionListener = secondaryActionListener
            return this
        }

        fun contentTextBuilder(contentText: String): Builder {
            this.contentText = contentText
            return this
        }

        fun contentRes(resourceId: Int): Builder {
            contentText = ResourceUtils.getString(resourceId)
            return this
        }

        /**
         * Clears pickerView so the content view is shown in the scroll area instead of being
         * removed with it.
         */
        fun contentViewBuilder(contentView: View): Builder {
            this.pickerView = null
            this.contentView = contentView
            return this
        }

        /**
         * Clears contentView; a picker replaces the scroll area, so any content text is not shown
         * either.
         */
        fun pickerViewBuilder(pickerView: View): Builder {
            this.contentView = null
            this.pickerView = pickerView
            return this
        }

        /**
         * Returns Unit, so it cannot be chained like the other setters.
         */
        fun setOnCancelCallback(onCancel: DialogInterface.OnCancelListener?) {
            this.cancelListener = onCancel
        }

        /**
         * Each call makes a new dialog that shares this builder, so its setters write back into
         * the same fields.
         */
        fun createDialog(): CustomDialog {
            return CustomDialog(context, this)
        }

        fun createLoadingDialog(): LoadingDialog {
            return LoadingDialog(context, this)
        }

        /**
         * Creates and shows a new dialog without returning it, so the caller cannot dismiss it
         * directly.
         */
        fun show() {
            createDialog().show()
        }

        fun showLoading() {
            createLoadingDialog().show()
        }
    }
}
