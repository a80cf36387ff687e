/*
 * Wraps a LocalMdmInterface so each network call is logged through MdmLog, and any Throwable is
 * caught, logged as an error and replaced by a fallback (false or an empty list), so callers
 * cannot tell a failed call from a refused one.
 */
package com.zalnerex.settings.mdm.proxy

import com.zalnerex.settings.mdm.MdmLog
import com.zalnerex.settings.mdm.entity.NetworkStats

class WifiPolicyProxy(val policy: LocalMdmInterface) {
    companion object {
        const val TAG = "WifiPolicyProxy"
    }

    fun setWiFiState(enable: Boolean): Boolean {
        // The label picked here names the action in both the success log and the error log.
        val method = if (enable) {
            "打开网络"
        } else {
            "关闭网络"
        }
        return try {
            val result = policy.setWiFiState(enable)
            MdmLog.log(TAG, method, result)
            result
        } catch (e: Throwable) {
            MdmLog.e(TAG, "$method 发生异常", e)
            false
        }
    }

    fun resetNetworkSetting(): Boolean {
        return try {
            val result = policy.resetNetworkSetting()
            MdmLog.log(TAG, "重置网络配置", result)
            result
        } catch (e: Throwable) {
            MdmLog.e(TAG, "重置网络配置 发生异常", e)
            false
        }
    }

    val applicationNetworkStats: List<NetworkStats>
        get() {
            return try {
                // If any entry throws while being wrapped, the partial list is discarded.
                val list = policy.applicationNetworkStats.map { NetworkStats(it) }
                MdmLog.log(TAG, "获取流量统计数据")
                list
            } catch (e: Throwable) {
                MdmLog.e(TAG, "获取流量统计数据 发生异常", e)
                // An empty result can mean either no data or a failure.
                ArrayList()
            }
        }

    fun setNetworkSpeedState(state: Boolean): Boolean {
        return try {
            val result = policy.setNetworkSpeedState(state)
            MdmLog.log(TAG, "设置网络速度显示状态: $state", result)
            result
        } catch (e: Throwable) {
            MdmLog.e(TAG, "设置网络速度显示状态: $state 发生异常", e)
            false
        }
    }
}
