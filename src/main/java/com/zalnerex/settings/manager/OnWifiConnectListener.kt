package com.zalnerex.settings.manager

import android.content.Intent

/**
 * Callbacks receiving raw network-change intents and the current Wi‑Fi name.
 */
interface OnWifiConnectListener {
    /**
     * networkInfo
     *
     * @param intent it
     */
    fun onNetworkChangeReceiver(intent: Intent)

    /**
     * onChangedWifiName
     *
     * @param wifiName wifiName
     */
    fun onChangedWifiName(wifiName: String)
}
