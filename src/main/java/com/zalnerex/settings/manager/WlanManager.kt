/*
 * Holds process-wide Wi-Fi state in a singleton and converts platform connection states into
 * WifiConnectState values. The current scan result and connection state are plain properties, and
 * static accessors expose them to Java. findCurrentScanResult matches a connected SSID, quoted or
 * bare, against a scan list. The two converters map NetworkInfo detailed states and supplicant
 * states. The receiver uses the NetworkInfo converter to report broadcast progress.
 */
package com.zalnerex.settings.manager

import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState

import com.zalnerex.settings.module.connect.WifiConnectState

import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.JvmStatic

/**
 *desc 无线网管理
 */
object WlanManager {

    /**
     * 当前连接的wifi
     */
    var scanResult: ScanResult? = null
        /**
         * The JvmName annotations rename the generated accessors, so the explicit static
         * getScanResult and setScanResult below do not clash with them.
         */
        @JvmName("scanResult") get
        @JvmName("scanResult") set
    @JvmStatic
    fun getScanResult() = scanResult
    /**
     * Accepts only non-null results, so Java callers cannot clear the stored value through this
     * setter.
     */
    @JvmStatic
    fun setScanResult(result: ScanResult) {
        
        scanResult = result
        
    }

    /**
     * 当前状态
     */
    var wifiConnectState: WifiConnectState = WifiConnectState.IDLE
        @JvmName("wifiConnectState") get
        @JvmName("wifiConnectState") set
    @JvmStatic
    fun getWifiConnectState() = wifiConnectState

    @JvmStatic
    fun setWifiConnectState(state: WifiConnectState) {
        
        this.wifiConnectState = state
        
    }

    /**
     * 通过当前连接的wifi Name 查找对应的ScanResult
     */
    @JvmStatic
    fun findCurrentScanResult(ssid: String?, wifiList: List<ScanResult>?): ScanResult? {
        
        // Returns null for a null or empty SSID or list, or when nothing matches. Otherwise it
        // returns the first match: the SSID "\"Home\"" matches a result whose SSID is "Home",
        // because both the bare and the quoted forms are compared.
        var findResult: ScanResult? = null
        if (!ssid.isNullOrEmpty() && !wifiList.isNullOrEmpty()) {
            for (result in wifiList) {
                if (ssid == result.SSID || ssid == "\"" + result.SSID + "\"") {
                    findResult = result
                    break
                }
            }
        }
        return findResult
        
    }

    /**
     * 切换网络连接中间状态
     */
    @JvmStatic
    fun changeNetworkInfoDetailState(state: NetworkInfo.DetailedState): WifiConnectState {
        
        // Each listed detailed state maps to the WifiConnectState of the same name. Any other
        // value reaches the else branch and throws NoWhenBranchMatchedException instead of
        // returning.
        return when (state) {
            NetworkInfo.DetailedState.IDLE -> WifiConnectState.IDLE
            NetworkInfo.DetailedState.SCANNING -> WifiConnectState.SCANNING
            NetworkInfo.DetailedState.CONNECTING -> WifiConnectState.CONNECTING
            NetworkInfo.DetailedState.AUTHENTICATING -> WifiConnectState.AUTHENTICATING
            NetworkInfo.DetailedState.OBTAINING_IPADDR -> WifiConnectState.OBTAINING_IPADDR
            NetworkInfo.DetailedState.CONNECTED -> WifiConnectState.CONNECTED
            NetworkInfo.DetailedState.SUSPENDED -> WifiConnectState.SUSPENDED
            NetworkInfo.DetailedState.DISCONNECTING -> WifiConnectState.DISCONNECTING
            NetworkInfo.DetailedState.DISCONNECTED -> WifiConnectState.DISCONNECTED
            NetworkInfo.DetailedState.FAILED -> WifiConnectState.FAILED
            NetworkInfo.DetailedState.BLOCKED -> WifiConnectState.BLOCKED
            NetworkInfo.DetailedState.VERIFYING_POOR_LINK -> WifiConnectState.VERIFYING_POOR_LINK
            NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK -> WifiConnectState.CAPTIVE_PORTAL_CHECK
            else -> {
                
                throw NoWhenBranchMatchedException()
            }
        }
        
    }

    /**
     * 切换网络连接中间状态
     */
    @JvmStatic
    fun changeSupplicantState(state: SupplicantState): WifiConnectState? {
        
        // Both ASSOCIATED and COMPLETED map to CONNECTED, and ASSOCIATING maps to CONNECTING. Any
        // other supplicant state, such as FOUR_WAY_HANDSHAKE, leaves the result null, so callers
        // must handle null.
        var wifiConnect: WifiConnectState? = null
        when (state) {
            SupplicantState.SCANNING -> wifiConnect = WifiConnectState.SCANNING
            SupplicantState.AUTHENTICATING -> wifiConnect = WifiConnectState.AUTHENTICATING
            SupplicantState.ASSOCIATING -> wifiConnect = WifiConnectState.CONNECTING
            SupplicantState.ASSOCIATED,
            SupplicantState.COMPLETED
            -> wifiConnect = WifiConnectState.CONNECTED
            SupplicantState.INACTIVE,
            -> wifiConnect = WifiConnectState.IDLE
            SupplicantState.DISCONNECTED -> wifiConnect = WifiConnectState.DISCONNECTED
            else -> {
            }
        }
        
        return wifiConnect
    }
}
