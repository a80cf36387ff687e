package com.zalnerex.settings.mdm.proxy

import com.zalnerex.settings.mdm.MdmLog

/**
 * Wraps the device calls of LocalMdmInterface so each one is logged and never throws to the
 * caller.
 */
class DevicePolicyProxy(val policy: LocalMdmInterface) {
    companion object {
        const val TAG = "DevicePolicyProxy"
    }

    fun getImei(): String? {
        return try {
            val imei = policy.imei
            MdmLog.log(TAG, "获取IMEI")
            imei
        } catch (e: Throwable) {
            MdmLog.e(TAG, "获取IMEI 发生异常", e)
            null
        }
    }
}
