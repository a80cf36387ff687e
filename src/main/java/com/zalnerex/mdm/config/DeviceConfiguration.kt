package com.zalnerex.mdm.config

/**
 * 设备信息：厂商与型号
 */
data class DeviceConfiguration(val manufacturer: String, val model: String)
