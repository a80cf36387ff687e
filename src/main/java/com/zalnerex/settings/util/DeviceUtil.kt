package com.zalnerex.settings.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.xh.xhcore.common.util.StringUtils
import com.zalnerex.settings.app.App
import java.util.UUID

object DeviceUtil {

    /**
     * 设备唯一标识：由 ANDROID_ID 生成，同一设备不变
     */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getUUID(context: Context): String? {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: return null
        return UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
    }

    /**
     * 非空且不是同一个字符重复组成的 IMEI 才有效
     */
    @JvmStatic
    fun isValidImei(imei: String?): Boolean {
        return !imei.isNullOrEmpty() && StringUtils.isNotSameChar(imei)
    }

    /**
     * 当前 WLAN 的 MAC 地址
     */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getMacAddress(): String {
        val wifiManager = App.mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.connectionInfo?.macAddress.orEmpty()
    }

    /**
     * 设备序列号
     */
    @JvmStatic
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getDeviceSerialNumber(): String {
        return try {
            Build.getSerial()
        } catch (e: SecurityException) {
            Build.SERIAL
        }
    }
}
