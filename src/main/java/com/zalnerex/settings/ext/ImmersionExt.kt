package com.zalnerex.settings.ext

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 沉浸式状态栏
 *
 * @param statusBarColor 状态栏颜色资源 id
 * @param navBarColor 导航栏颜色值
 */
@Suppress("DEPRECATION")
fun setImmersion(
    activity: Activity,
    isFullScreen: Boolean,
    isLayoutFullScreen: Boolean,
    isLightStatusBar: Boolean,
    @ColorRes statusBarColor: Int,
    @ColorInt navBarColor: Int
) {
    val window = activity.window
    if (isFullScreen) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
    var visibility = window.decorView.systemUiVisibility
    if (isLayoutFullScreen) {
        visibility = visibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
    if (isLightStatusBar) {
        visibility = visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
    window.decorView.systemUiVisibility = visibility
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = ContextCompat.getColor(activity, statusBarColor)
    window.navigationBarColor = navBarColor
}
