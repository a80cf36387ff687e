package com.zalnerex.mdm.config

import android.content.Context
import android.os.Build

/**
 * 设备支持情况：按厂商判断是否为受MDM支持的设备，其他厂商的设备均不支持
 */
class DeviceSupport(context: Context) {

    val deviceConfiguration = DeviceConfiguration(Build.MANUFACTURER, Build.MODEL)

    val isSamsungSupport: Boolean = isManufacturer("samsung")

    val isSamsungV3Support: Boolean = isSamsungSupport

    val isLenovoSupport: Boolean = isManufacturer("lenovo")

    val isHuaWeiSupport: Boolean = isManufacturer("huawei")

    val isHuaWeiHEMSupport: Boolean = isHuaWeiSupport

    val isSDKSupport: Boolean = isSamsungSupport || isLenovoSupport || isHuaWeiSupport

    val isCustomSettingDevice: Boolean = isSDKSupport

    val isUseXhSettingsDevice: Boolean = isSDKSupport

    private fun isManufacturer(name: String): Boolean {
        return deviceConfiguration.manufacturer.equals(name, ignoreCase = true)
    }
}
