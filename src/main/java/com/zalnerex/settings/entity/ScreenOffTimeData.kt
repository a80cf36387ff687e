package com.zalnerex.settings.entity

/**
 *@描述 熄屏时间
 */
data class ScreenOffTimeData(
    val offTime: Long,
    val offTimeDesc: String,
    val isSelected: Boolean = false
)
