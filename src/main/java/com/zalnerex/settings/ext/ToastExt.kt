/*
 * Shows short or long toasts through ToastHelper from a string resource id, a String or a
 * CharSequence, and passes `center` through unchanged. A null receiver shows nothing.
 */
package com.zalnerex.settings.ext

import com.zalnerex.settings.app.App
import com.zalnerex.settings.helper.ToastHelper

/**
 * toast
 */
fun Int.toast(center: Boolean = false) {
    // The resource id is resolved through App.mContext, so nothing shows while that context is
    // null.
    App.mContext?.let { ToastHelper.showToast(it.getText(this).toString(), center) }
}

fun String?.toast(center: Boolean = false) {
    this?.let {
        ToastHelper.showToast(it, center)
    }
}

fun Int.longToast(center: Boolean = false) {
    App.mContext?.let { ToastHelper.showLongToast(it.getText(this).toString(), center) }
}

fun String?.longToast(center: Boolean = false) {
    this?.let {
        ToastHelper.showLongToast(it, center)
    }
}

fun CharSequence?.toast(center: Boolean = false) {
    this?.let {
        ToastHelper.showToast(it, center)
    }
}

fun CharSequence?.longToast(center: Boolean = false) {
    this?.let {
        ToastHelper.showLongToast(it, center)
    }
}
