/*
 * Tracks Wi-Fi connection attempts and turns system broadcasts into callbacks on two listeners. A
 * link call stores its status listener and starts a connection through WifiAdmin, reporting only
 * an immediate failure itself. Later progress arrives through the receiver that init registers,
 * and release unregisters it. Network-state, supplicant and connectivity broadcasts all feed the
 * single stored status listener. onWifiConnectListener sees every broadcast first, along with any
 * SSID found. The lastState field carries the supplicant state from one broadcast to the next.
 */
package com.zalnerex.settings.manager

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Handler

import com.tencent.matrix.trace.core.AppMethodBeat
import com.zalnerex.settings.module.connect.WifiConnectState
import com.zalnerex.settings.receiver.CustomReceiverObserver
import com.zalnerex.settings.util.WifiAdmin
import com.zalnerex.settings.util.WifiConnect

import java.util.Locale

/**
 *desc Wifi状态切换接收者
 */
class WifiChangeStateReceiver(private val context: Context) {
    /**
     * Wifi意图附带内容
     */
    var onWifiConnectListener: OnWifiConnectListener? = null

    /**
     * Wifi连接状态监听
     */
    private var onWifiConnectStatusChangeListener: OnWifiConnectStatusChangeListener? = null

    /**
     * Wifi状态接收者
     */
    private var mWifiReceiver: CustomReceiverObserver? = null

    /**
     * Looked up once, on the first supplicant COMPLETED broadcast, and reused after that.
     */
    private val connMgr: ConnectivityManager by lazy {
        AppMethodBeat.i(416)
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        AppMethodBeat.o(416)
        connectivityManager
    }


    /**
     * 连接某个特定Wifi
     */
    fun linkWifiSpecif(
        scanResult: ScanResult,
        listener: OnWifiConnectStatusChangeListener
    ) {
        
        // Each link call replaces the previous status listener, so broadcasts are reported only to
        // the most recent caller.
        onWifiConnectStatusChangeListener = listener
        val wifiManager = WifiAdmin(context)
        val linkResult = wifiManager.connectSpecificAP(
            scanResult
        )
        // A true result reports nothing here; progress and success arrive later through the
        // receiver registered in init.
        if (!linkResult) {
            listener.onStatusChange(WifiConnectState.DISCONNECTED)
        }
        
    }

    /**
     * 连接某个Wifi
     */
    fun linkWifi(scanResult: ScanResult, password: String, listener: OnWifiConnectStatusChangeListener) {
        
        onWifiConnectStatusChangeListener = listener
        // WPA is tested before WEP, so capabilities such as "[WPA2-PSK-CCMP][ESS]", or a string
        // holding both tokens, choose WPA. A string with neither token keeps the no-password type.
        var wifiCipher = WifiConnect.WifiCipherType.WIFICIPHER_NOPASS
        when {
            scanResult.capabilities.uppercase(Locale.ROOT).contains("WPA") -> {
                wifiCipher = WifiConnect.WifiCipherType.WIFICIPHER_WPA
            }

            scanResult.capabilities.uppercase(Locale.ROOT).contains("WEP") -> {
                wifiCipher = WifiConnect.WifiCipherType.WIFICIPHER_WEP
            }
        }
        val wifiAdmin = WifiAdmin(context)
        // Unlike linkWifiSpecif, an immediate failure here is reported as FAILED rather than
        // DISCONNECTED.
        if (!wifiAdmin.connect(scanResult, password, wifiCipher)) {
            listener.onStatusChange(WifiConnectState.FAILED)
        }
        
    }

    /**
     * Must run before any link call can receive progress. Calling it twice overwrites
     * mWifiReceiver, and release then unregisters only the newer receiver.
     */
    fun init() {
        
        mWifiReceiver = CustomReceiverObserver.registerReceiver(
            context,
        {
            arrayListOf(
                ConnectivityManager.CONNECTIVITY_ACTION,
                WifiManager.WIFI_STATE_CHANGED_ACTION,
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION
            )
        }
        ) { intent: Intent ->
            
            onWifiConnectListener?.onNetworkChangeReceiver(intent)
            //具体分析data里的内容
            when (intent.action) {
                //Wifi开关状态
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    val wifiState = intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN
                    )
                }
                //连接状态不包含验证密码错误
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    // The SSID in extraInfo is usually quoted, so getWifiName strips the quotes
                    // before passing it on.
                    val info: NetworkInfo? = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                    info?.let {
                        val ssid = getWifiName(it.extraInfo)
                        if (!ssid.isNullOrEmpty()) {
                            onWifiConnectListener?.onChangedWifiName(ssid)
                        }
                        val detail = info.detailedState
                        val wifiConnectState=WlanManager.changeNetworkInfoDetailState(detail)
                        onWifiConnectStatusChangeListener?.onStatusChange(wifiConnectState)
                        // onConnected fires 1000 ms after CONNECTED. The supplicant COMPLETED
                        // branch and the connectivity branch can also call it for the same
                        // connection.
                        if (detail == NetworkInfo.DetailedState.CONNECTED) {
                            //手动延迟一秒
                            Handler().postDelayed({
                                onWifiConnectStatusChangeListener?.onConnected()
                            }, 1000L)
                        }
                    }
                }
                //Wifi连接状态变化包含密码错误
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {
                    val errorCode = intent.getIntExtra(
                        WifiManager.EXTRA_SUPPLICANT_ERROR,
                        123
                    )
                    // An authentication error is reported as a wrong password, and the new
                    // supplicant state is then not examined.
                    if (errorCode == WifiManager.ERROR_AUTHENTICATING) {
                        //密码错误更改状态
                        onWifiConnectStatusChangeListener?.onStatusChange(WifiConnectState.ERROR_PASSWORD)
                    } else {
                        val state: SupplicantState? =
                            intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)
                        when (state) {
                            //关闭连接
                            SupplicantState.DISCONNECTED -> {
                                // DISCONNECTED is reported only when it directly follows
                                // ASSOCIATING, that is, when association dropped. A disconnect
                                // after COMPLETED only records the state.
                                if (lastState == SupplicantState.ASSOCIATING) {
                                    onWifiConnectStatusChangeListener?.onStatusChange(
                                        WifiConnectState.DISCONNECTED
                                    )
                                }
                                lastState = state
                            }
                            SupplicantState.ASSOCIATING -> {
                                //正在连接
                                onWifiConnectStatusChangeListener?.onStatusChange(
                                    WifiConnectState.CONNECTING
                                )
                                lastState = state
                            }
                            SupplicantState.COMPLETED -> {
                                lastState = state
                                // COMPLETED alone is not trusted; the Wi-Fi NetworkInfo must also
                                // read CONNECTED, or nothing is reported.
                                val networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                                if (networkInfo?.detailedState == NetworkInfo.DetailedState.CONNECTED) {
                                    //连接成功
                                    onWifiConnectStatusChangeListener?.onStatusChange(WifiConnectState.CONNECTED)
                                    Handler().postDelayed({ onWifiConnectStatusChangeListener?.onConnected() }, 1000L)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
                //网络连接状态变化（监听wifi变化）
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    
                    val connectivityManager = (context.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
                    // A null active network, or a non-Wi-Fi one, is ignored. Here onConnected is
                    // called immediately, without the delay used elsewhere.
                    val netWorkInfo:NetworkInfo? = connectivityManager.activeNetworkInfo
                    if (netWorkInfo != null) {
                        if (netWorkInfo.type == ConnectivityManager.TYPE_WIFI) {
                            //WIFI
                            if (!netWorkInfo.isConnected) {
                                onWifiConnectStatusChangeListener?.onStatusChange(WifiConnectState.DISCONNECTED)
                            } else {
                                //连接成功
                                onWifiConnectStatusChangeListener?.onConnected()
                            }
                        }
                    }
                    
                }
                else -> {
                }
            }
            
        }
        
    }

    /**
     * Starts as null, so a first DISCONNECTED broadcast is never reported.
     */
    private var lastState: SupplicantState? = null
    fun release() {
        
        CustomReceiverObserver.unregisterReceiver(context, mWifiReceiver)
        
    }

    /**
     * Removes at most one leading and one trailing quote, so "\"Home\"" becomes "Home". Null stays
     * null, and a lone "\"" becomes an empty string, which the caller skips.
     */
    private fun getWifiName(
        name: String?
    ): String? {
        var netName = name
        if (!netName.isNullOrEmpty()) {
            if (netName.startsWith("\"")) {
                netName = netName.substring(1)
            }
            if (netName.endsWith("\"")) {
                netName = netName.substring(0, netName.length - 1)
            }
        }
        return netName
    }
}
