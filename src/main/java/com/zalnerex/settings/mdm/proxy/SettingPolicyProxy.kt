package com.zalnerex.settings.mdm.proxy

import com.zalnerex.settings.mdm.MdmLog
import com.zalnerex.settings.mdm.entity.RingerMode

/**
 * Wraps the system-setting calls of LocalMdmInterface so each one is logged and never throws to
 * the caller.
 */
class SettingPolicyProxy(val policy: LocalMdmInterface) {
    companion object {
        const val TAG = "SettingPolicyProxy"
    }

    fun controlAirplaneMode(on: Boolean) {
        try {
            policy.controlAirplaneMode(on)
            MdmLog.log(TAG, "设置飞行模式: $on")
        } catch (e: Throwable) {
            MdmLog.e(TAG, "设置飞行模式: $on 发生异常", e)
        }
    }

    fun putSettingsSystemValue(type: Int, name: String, value: Int): Boolean {
        return try {
            val result = policy.putIntSettingsSystemValue(type, name, value)
            MdmLog.log(TAG, "设置系统值: $name=$value", result)
            result
        } catch (e: Throwable) {
            MdmLog.e(TAG, "设置系统值: $name=$value 发生异常", e)
            false
        }
    }

    fun putSettingsSystemValue(type: Int, name: String, value: Long): Boolean {
        return try {
            val result = policy.putLongSettingsSystemValue(type, name, value)
            MdmLog.log(TAG, "设置系统值: $name=$value", result)
            result
        } catch (e: Throwable) {
            MdmLog.e(TAG, "设置系统值: $name=$value 发生异常", e)
            false
        }
    }

    fun controlRingerMode(ringerMode: RingerMode) {
        try {
            policy.controlRingerMode(ringerMode.code)
            MdmLog.log(TAG, "设置响铃模式: ${ringerMode.code}")
        } catch (e: Throwable) {
            MdmLog.e(TAG, "设置响铃模式: ${ringerMode.code} 发生异常", e)
        }
    }

    fun setStreamVolume(streamType: Int, value: Int, flags: Int): Boolean {
        return try {
            val result = policy.setStreamVolume(streamType, value, flags)
            MdmLog.log(TAG, "设置音量: $streamType=$value", result)
            result
        } catch (e: Throwable) {
            MdmLog.e(TAG, "设置音量: $streamType=$value 发生异常", e)
            false
        }
    }

    fun adjustStreamVolume(streamType: Int, value: Int, flags: Int): Boolean {
        return try {
            val result = policy.adjustStreamVolume(streamType, value, flags)
            MdmLog.log(TAG, "调节音量: $streamType $value", result)
            result
        } catch (e: Throwable) {
            MdmLog.e(TAG, "调节音量: $streamType $value 发生异常", e)
            false
        }
    }
}
