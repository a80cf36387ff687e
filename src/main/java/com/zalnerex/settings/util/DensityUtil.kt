package com.zalnerex.settings.util

import android.content.res.Resources

/**
 * dp、sp 与像素之间的换算
 */
object DensityUtil {
    private val displayMetrics get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2dp(px: Float): Int = (px / displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun sp2px(sp: Float): Int = (sp * displayMetrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun px2sp(px: Float): Int = (px / displayMetrics.scaledDensity + 0.5f).toInt()
}
