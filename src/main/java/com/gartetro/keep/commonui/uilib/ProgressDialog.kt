package com.gartetro.keep.commonui.uilib

import com.gartetro.keep.commonui.widget.LoadingDialog

/**
 * The progress dialog is the loading dialog: a spinning progress with an optional message.
 */
typealias ProgressDialog = LoadingDialog
