package com.zalnerex.settings.mdm.proxy

import android.os.SystemClock

/**
 * AIDL 连接状态
 * 0 未绑定, 1 连接中, 2 已连接, 3 连接失败
 *
 * @param timeoutMillis 连接中状态的有效时长，超时后不再视为连接中
 */
class AidlConnectionStatus(private val timeoutMillis: Long) {
    private var mCurrentStatus = STATUS_UNBIND
    private var connectionStartTime = 0L

    fun setMCurrentStatus(status: Int) {
        mCurrentStatus = status
    }

    fun connectionStart() {
        mCurrentStatus = STATUS_CONNECTING
        connectionStartTime = SystemClock.elapsedRealtime()
    }

    fun connectionSuccess() {
        mCurrentStatus = STATUS_CONNECTED
    }

    fun isConnecting(): Boolean {
        return mCurrentStatus == STATUS_CONNECTING &&
                SystemClock.elapsedRealtime() - connectionStartTime < timeoutMillis
    }

    companion object {
        private const val STATUS_UNBIND = 0
        private const val STATUS_CONNECTING = 1
        private const val STATUS_CONNECTED = 2
    }
}
