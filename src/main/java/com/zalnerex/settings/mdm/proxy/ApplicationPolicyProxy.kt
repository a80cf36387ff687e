package com.zalnerex.settings.mdm.proxy

import com.zalnerex.settings.mdm.MdmLog

/**
 * Wraps the application-management calls of LocalMdmInterface so each one is logged and never
 * throws to the caller.
 */
class ApplicationPolicyProxy(val policy: LocalMdmInterface) {
    companion object {
        const val TAG = "ApplicationPolicyProxy"
    }

    fun applyRuntimePermissions(packageName: String, permissions: List<String>): Boolean {
        return try {
            val result = policy.applyRuntimePermissions(packageName, permissions.toMutableList())
            MdmLog.log(TAG, "授予运行时权限: $packageName", result)
            result
        } catch (e: Throwable) {
            MdmLog.e(TAG, "授予运行时权限: $packageName 发生异常", e)
            false
        }
    }
}
