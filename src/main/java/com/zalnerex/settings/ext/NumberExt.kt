/*
 * Converts any Number to Float and hands it to DensityUtil, so 16.dp2px() passes 16.0f.
 */
package com.zalnerex.settings.ext

import com.zalnerex.settings.util.DensityUtil

/**
 * number 扩展
 */
inline fun Number.dp2px() = DensityUtil.dp2px(this.toFloat())

inline fun Number.px2dp() = DensityUtil.px2dp(this.toFloat())

inline fun Number.sp2px() = DensityUtil.sp2px(this.toFloat())

inline fun Number.px2sp() = DensityUtil.px2sp(this.toFloat())
