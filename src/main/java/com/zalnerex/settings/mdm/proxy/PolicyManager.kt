/*
 * Builds one shared MDM interface when the object initializes and passes it to four module policy
 * proxies, which are exposed through static getters. Liveness checks, registration and binder
 * tests go to MdmHolder when MDM is enabled; otherwise they do nothing or report true.
 */
package com.zalnerex.settings.mdm.proxy

import com.zalnerex.settings.mdm.DefaultApi
import com.zalnerex.settings.mdm.MdmHolder
import java.lang.reflect.Proxy

object PolicyManager {
    /**
     * Each LocalMdmInterface call on the proxy is dispatched to MdmPolicy as its invocation
     * handler; DefaultApi is the direct implementation for the disabled case.
     */
    private val mdmInterface: LocalMdmInterface = if (mdmEnable()) {
        Proxy.newProxyInstance(
            LocalMdmInterface::class.java.classLoader, arrayOf(LocalMdmInterface::class.java), MdmPolicy()
        ) as LocalMdmInterface
    } else {
        DefaultApi()
    }

    // 判断Mdm服务是否活跃，Mdm没有启用默认true
    val isMdmServiceAlive: Boolean
        get() = if (mdmEnable()) {
            MdmHolder.isMdmServiceAlive
        } else true

    // 注册Mdm服务
    fun registerMdm() {
        if (mdmEnable()) {
            MdmHolder.registerMdm()
        }
    }

    // 尝试测试Mdm服务
    fun testBinderLink(): Boolean {
        return if (mdmEnable()) {
            MdmHolder.testBinderLink()
        } else true
    }

    /**
     * Every branch in this object checks this gate, and it returns true, so the proxy and
     * MdmHolder paths are the ones taken.
     */
    private fun mdmEnable(): Boolean {
        return true
    }

    fun checkEnvironment(): Boolean {
        return true
    }

    //将系统应用管理模块业务相关的数据封装到该Proxy中
    private val applicationPolicyProxy: ApplicationPolicyProxy =
        ApplicationPolicyProxy(mdmInterface)
    @JvmStatic
    fun getApplicationPolicyProxy() = applicationPolicyProxy

    //将终端模块业务相关的数据封装到该Proxy中
    private val devicePolicyProxy: DevicePolicyProxy = DevicePolicyProxy(mdmInterface)
    @JvmStatic
    fun getDevicePolicyProxy() = devicePolicyProxy

    //将系统设置模块业务相关的数据封装到该Proxy中
    private val settingPolicyProxy: SettingPolicyProxy =
        SettingPolicyProxy(mdmInterface)
    @JvmStatic
    fun getSettingPolicyProxy() = settingPolicyProxy

    //将无线局域网管理模块业务相关的数据封装到该Proxy中
    private val wifiPolicyProxy: WifiPolicyProxy = WifiPolicyProxy(mdmInterface)
    @JvmStatic
    fun getWifiPolicyProxy() = wifiPolicyProxy

}
