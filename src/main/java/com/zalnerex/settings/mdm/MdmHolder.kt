/*
 * Holds one binding to the MDM service and exposes its interface. registerMdm probes the current
 * link with testBinderLink and returns early while a connection is pending; otherwise it unbinds
 * the old token, binds anew and records the outcome in mAidlConnectionStatus. The disconnect
 * callback calls registerMdm again, so the binding is re-established after the service drops.
 */
package com.zalnerex.settings.mdm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.zalnerex.settings.app.App
import com.zalnerex.settings.mdm.proxy.AidlConnectionStatus
import com.zalnerex.system.mdm.MdmAidlInterface
import com.zalnerex.system.mdm.MdmServiceManager

import kotlin.jvm.JvmStatic

/**
 * 连接MDM服务代理类
 * 1. 连接MDM服务
 * 2. 检测MDM代理是否存活（binder连通是否成功）
 */
object MdmHolder {
    private var mServiceToken: MdmServiceManager.ServiceToken? = null

    /**
     * 获取MDM连接状态
     */
    val mAidlConnectionStatus = AidlConnectionStatus(5000L)
    private const val TAG = "MdmHolder ::"

    /**
     *  MDM 接口代理类
     */
    val mdmService: MdmAidlInterface?
        get() = mServiceToken?.serviceBinder?.sdkServer

    /**
     * Checks only that the interface reference is non-null and makes no remote call, whereas
     * testBinderLink does.
     */
    val isMdmServiceAlive: Boolean
        get() = null != mdmService

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            MdmLog.e(TAG, "MDM断开：$name")
            // Rebinding goes through the same guards, so a binder that still answers or a pending
            // connection stops it.
            registerMdm()
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            MdmLog.d(TAG, "MDM连接成功：$name")
            mAidlConnectionStatus.connectionSuccess()
        }
    }

    /**
     * 注册MDM服务
     *
     * 只处理自己逻辑，不关心外部调用逻辑
     */
    @JvmStatic
    fun registerMdm() {
        // 通过测试Binder连接是否还在，避免重复注册
        if (testBinderLink()) {
            MdmLog.d(TAG, "测试MDM正常，无需重新绑定")
            return
        }
        if (mAidlConnectionStatus.isConnecting()) {
            return
        }
        // Releasing the old token first means this object holds at most one binding, and the
        // status is reset before the new attempt.
        unBindMdm()
        MdmLog.i(TAG, "MDM绑定")
        mServiceToken =
            MdmServiceManager.bindService(App.mContext, Intent(), serviceConnection, Context.BIND_AUTO_CREATE)
        if (mServiceToken!!.isValid) {
            MdmLog.i(TAG, "MDM AIDL 连接成功 $mServiceToken")
            mAidlConnectionStatus.connectionStart()
        } else {
            mAidlConnectionStatus.setMCurrentStatus(3)
            MdmLog.w(TAG, "MDM AIDL 连接失败 $mServiceToken")
        }
    }

    private fun unBindMdm() {
        mServiceToken?.let {
            MdmLog.i(TAG, "MDM解绑 : $it")
            MdmServiceManager.unbindService(it)
        }
        mServiceToken = null
        mAidlConnectionStatus.setMCurrentStatus(0)
    }

    /**
     * 测试BinderLink是否正常：
     * 调用中使用 try 防止异常中断执行逻辑
     */
    fun testBinderLink(): Boolean {
        return try {
            // True only when the remote call returns a non-null serial; a missing service gives
            // null, and any Throwable from the call gives false.
            mdmService?.serialNumber != null
        } catch (e: Throwable) {
            false
        }
    }
}
