/*
 * Returns the broadcast action strings for connectivity, Wi-Fi state, supplicant state and network
 * state changes.
 */
package com.zalnerex.settings.manager

import android.net.ConnectivityManager
import android.net.wifi.WifiManager

internal object WifiStateActions: () -> MutableList<String> {
    /**
     * A new list is built on every call, so changing one result does not affect later calls.
     */
    override fun invoke(): MutableList<String> {
        val networkActions: MutableList<String> = mutableListOf()
        networkActions.add(ConnectivityManager.CONNECTIVITY_ACTION)
        networkActions.add(WifiManager.WIFI_STATE_CHANGED_ACTION)
        networkActions.add(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        networkActions.add(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        return networkActions
    }

}
