/*
 * Callback for Wi‑Fi connection progress: it receives each WifiConnectState change, plus a
 * separate notification once connected.
 */
package com.zalnerex.settings.manager

import com.zalnerex.settings.module.connect.WifiConnectState

interface OnWifiConnectStatusChangeListener {
    /**
     * onStatusChange
     *
     * @param wifiConnectState wifiConnectState
     */
    fun onStatusChange(wifiConnectState: WifiConnectState)

    /**
     * onConnected
     */
    fun onConnected()
}
