/*
 * Requests a Wi-Fi connection to one SSID with a WPA2 passphrase and binds the whole process to it
 * once it is available. Only one request is kept at a time: each call unregisters the previous
 * call's callback before registering a new one, and a lost network unregisters its own callback.
 * Success and failure are reported through optional lambdas.
 */
package com.zalnerex.settings.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier

import com.zalnerex.settings.mdm.MdmLog

/**
 * 提供WIFI能力
 */
@SuppressLint("NewApi")
object WifiTools {
    private const val TAG = "WifiTools"

    /**
     * The request of the last call; a new call releases it, so requests do not pile up.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun connectByP2P(context: Context, ssid: String, password: String, successBlocker: ((network: Network) -> Unit)? = null, errorBlocker: (() -> Unit)? = null) {
        val wifiNetworkSpecifier = WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(password)
            .build()

        // Removing the internet capability lets the request match a local network that has no
        // internet access.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(wifiNetworkSpecifier)
            .build()

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback?.let { runCatching { connectivityManager.unregisterNetworkCallback(it) } }

        val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // After binding, every socket the process opens goes over this network.
                connectivityManager.bindProcessToNetwork(network)
                MdmLog.i(TAG, "WIFI ssid = $ssid，连接网络成功-->${network}")
                successBlocker?.invoke(network)
            }

            // The network is gone: its request is released.
            override fun onLost(network: Network) {
                super.onLost(network)
                // runCatching is needed because a newer call may already have unregistered this
                // callback, and unregistering twice throws.
                runCatching { connectivityManager.unregisterNetworkCallback(this) }
            }

            override fun onUnavailable() {
                super.onUnavailable()
                MdmLog.i(TAG, "WIFI ssid = $ssid，连接失败")
                errorBlocker?.invoke()
            }
        }

        // The callback is stored before requestNetwork so that the next call can release it.
        this.networkCallback = networkCallback
        connectivityManager.requestNetwork(networkRequest, networkCallback)
    }
}
