/*
 * Battery snapshot built by BatteryUtil.onReceiverBatteryOtherInfo, with states already turned
 * into display labels.
 */
package com.zalnerex.settings.util

data class BatteryData(
    val technology: String,
    val voltage: Int,
    val level: Int,
    val temperature: Float,
    val status: String,
    val health: String,
    val plugged: String
)
