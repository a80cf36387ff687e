/*
 * Singleton that answers the IDeviceSupportCompat queries by reading flags from one DeviceSupport
 * instance. That instance is built from XhBaseApplication.mContext on the first query. The
 * combined checks are ORs over the vendor flags, and the model check compares against Build.MODEL.
 */
package com.zalnerex.settings.device

import android.os.Build
import com.xh.xhcore.common.base.XhBaseApplication
import com.zalnerex.mdm.config.DeviceConfiguration
import com.zalnerex.mdm.config.DeviceSupport

object DeviceSupportCompat : IDeviceSupportCompat {

    /**
     * This uses Kotlin's default synchronized lazy, so every caller shares the one instance, and
     * the context is read only on first access.
     */
    private val deviceSupport: DeviceSupport by lazy {
        DeviceSupport(XhBaseApplication.mContext)
    }

    fun getDeviceConfiguration(): DeviceConfiguration {
        return deviceSupport.deviceConfiguration
    }

    override fun isSamSungSupportDevice(): Boolean {
        return deviceSupport.isSamsungSupport
    }

    override fun isSamSungV3SupportDevice(): Boolean {
        return deviceSupport.isSamsungV3Support
    }

    override fun isLenovoSupportDevice(): Boolean {
        return deviceSupport.isLenovoSupport
    }

    override fun isHuaWeiSupportDevice(): Boolean {
        return deviceSupport.isHuaWeiSupport
    }

    override fun isHuaWeiHEMSupportDevice(): Boolean {
        return deviceSupport.isHuaWeiHEMSupport
    }

    /**
     * Returns true if any of the five vendor flags is set.
     */
    override fun isDeviceSupport(): Boolean {
        return isSamSungSupportDevice() || isSamSungV3SupportDevice() || isLenovoSupportDevice() ||
                isHuaWeiSupportDevice() || isHuaWeiHEMSupportDevice()
    }

    override fun isSettingCustom(): Boolean {
        return deviceSupport.isCustomSettingDevice
    }

    fun isUseXhSettingsDevice(): Boolean {
        return deviceSupport.isUseXhSettingsDevice
    }

    override fun isSupportDomainsFirewall(): Boolean {
        // Unlike isDeviceSupport, this leaves out isHuaWeiSupportDevice. A device whose only flag
        // is isHuaWeiSupport counts as supported but gets false here.
        return isSamSungSupportDevice() || isSamSungV3SupportDevice() || isLenovoSupportDevice() || isHuaWeiHEMSupportDevice()
    }

    override fun isSDKSupport(): Boolean {
        return deviceSupport.isSDKSupport
    }

    fun isSMP620(): Boolean {
        return compareDeviceModel("SM-P620")
    }

    /**
     * This is an exact, case-sensitive comparison, so a model such as "SM-P620X" does not match
     * "SM-P620".
     */
    private fun compareDeviceModel(device: String, deviceModel: String = Build.MODEL): Boolean {
        return deviceModel == device
    }
}
