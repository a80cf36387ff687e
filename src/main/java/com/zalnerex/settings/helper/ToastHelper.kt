/*
 * Shows short or long toasts through ToastUtil using the application context held in App.mContext.
 * Both public entry points forward a duration code and a centering flag to one private method.
 */
package com.zalnerex.settings.helper

import android.util.Log

import com.xh.view.ToastUtil
import com.zalnerex.settings.app.App

import kotlin.jvm.JvmStatic

object ToastHelper {

    private const val TAG = "ToastHelper"
    /**
     * These two codes are passed unchanged as ToastUtil's duration argument.
     */
    private const val DURATION_SHORT = 0
    private const val DURATION_LONG = 1

    @JvmStatic
    fun showToast(msg: CharSequence, center: Boolean = false) {
        showToast(msg, DURATION_SHORT, center)
    }

    @JvmStatic
    fun showLongToast(msg: CharSequence, center: Boolean = false) {
        showToast(msg, DURATION_LONG, center)
    }

    private fun showToast(message: CharSequence, duration: Int, center: Boolean = false) {
        val mContext = App.mContext
        // When no context is available, the toast is dropped and only an error is logged.
        if (mContext != null) {
            ToastUtil.showToast(mContext, message, duration, center)
        } else {
            Log.e(TAG, "App.mContext is null")
        }
    }
}
