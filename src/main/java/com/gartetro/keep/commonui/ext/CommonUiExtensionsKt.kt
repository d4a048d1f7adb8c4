/*
 * Kotlin extensions for common UI tasks: showing a loading dialog, loading drawables with bounds,
 * choosing a theme per app variant, attaching left-edge swipe-back through Slidr, and showing a
 * DialogFragment with a fallback. JvmName keeps the Java-facing class name as
 * CommonUiExtensionsKt. The theme helpers read the flags set by AppEnvironment.detectApp, so they
 * choose the default theme until it has run.
 */
@file:JvmName("CommonUiExtensionsKt")

package com.gartetro.keep.commonui.ext

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.R
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.utils.ViewHelper
import com.gartetro.keep.commonui.widget.LoadingDialog
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrPosition

/**
 * 显示 Loading Dialog
 */
fun Activity.showLoadingDialog(message: String?, cancelable: Boolean): LoadingDialog? {
    val dialog = LoadingDialog.LoadingDialogBuilder(this)
            .setProgressDrawable(R.drawable.loading_progress_white_drawable)
            .setMessage(message)
            .build()
    if (dialog != null) {
        dialog.setCancelable(cancelable)
        // Only a built dialog is configured and shown. Showing goes through runOnUiThread, so the
        // dialog is returned at once, possibly before it is visible.
        runOnUiThread {
            dialog.showDialog()
        }
    }

    return dialog
}

fun Activity.showLoadingDialog(resId: Int, cancelable: Boolean = true): LoadingDialog? {
    return showLoadingDialog(getString(resId), cancelable)
}

/**
 * 获取有 bounds 的 Drawable
 */
fun Context.getDrawableWithBounds(@DrawableRes resId: Int): Drawable? {
    val drawable = ContextCompat.getDrawable(this, resId)
    // Bounds set to the minimum size let the drawable go where bounds are required, such as
    // TextView.setCompoundDrawables.
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    return drawable
}

fun Dialog.showDialog() {
    DialogUtils.show(this)
}

fun Dialog.hideDialog() {
    DialogUtils.hide(this)
}

val View.viewHelper
    get() = ViewHelper.get(this)

val View.viewHelperNoFlag
    get() = ViewHelper.get(this, false)

fun View.setFitsSystemWindowsFlag() {
    fitsSystemWindows = true
}

fun FragmentActivity.applyTranslucentStatusTheme() {
    when {
        // Yoga is checked before Women. setTheme must run before views are inflated to take
        // effect.
        AppEnvironment.isYoga -> setTheme(R.style.AppThemeYoga_TranslucentStatus)
        AppEnvironment.isWomen -> setTheme(R.style.AppThemeWomen_TranslucentStatus)
        else -> setTheme(R.style.AppTheme_TranslucentStatus)
    }
}

fun FragmentActivity.applyImmersiveSlidingTheme() {
    when {
        AppEnvironment.isYoga -> setTheme(R.style.YogaImmersiveSliding)
        AppEnvironment.isWomen -> setTheme(R.style.WomenImmersiveSliding)
        else -> setTheme(R.style.ImmersiveSliding)
    }
}

fun FragmentActivity.applyTranslucentTheme() {
    when {
        AppEnvironment.isYoga -> setTheme(R.style.YogaTranslucent)
        AppEnvironment.isWomen -> setTheme(R.style.WomenTranslucent)
        else -> setTheme(R.style.AppTranslucent)
    }
}

/**
 * 页面左滑返回
 */
fun Activity.enableSlidingBack() {
    // A black scrim fades from 0.8 alpha to clear as the page is dragged, and edge(true) limits
    // the drag to starts near the left edge.
    Slidr.attach(this, SlidrConfig.Builder()
            .position(SlidrPosition.LEFT)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .edge(true)
            .build())
}

fun DialogFragment.showDialogFragmentSafely(manager: FragmentManager, tag: String) {
    try {
        this.show(manager, tag)
    } catch (e: IllegalStateException) {
        e.printStackTrace()
        // show() commits with a state check. When it throws IllegalStateException, the same add is
        // retried with commitAllowingStateLoss, which skips the check, so the dialog may be lost
        // if state is restored.
        manager.beginTransaction().run {
            this.add(this@showDialogFragmentSafely, tag)
            this.commitAllowingStateLoss()
        }
    }
}
