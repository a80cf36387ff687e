/*
 * Contract for device capability queries: per-vendor support flags, combined support, custom
 * settings, domain firewall support and SDK support.
 */
package com.zalnerex.settings.device

interface IDeviceSupportCompat {
    fun isSamSungSupportDevice(): Boolean

    fun isSamSungV3SupportDevice():Boolean

    fun isLenovoSupportDevice(): Boolean

    fun isHuaWeiSupportDevice(): Boolean

    fun isHuaWeiHEMSupportDevice(): Boolean

    fun isDeviceSupport(): Boolean

    fun isSettingCustom(): Boolean

    fun isSupportDomainsFirewall(): Boolean

    fun isSDKSupport(): Boolean
}
