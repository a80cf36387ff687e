/*
 * Sealed set of Wi-Fi connection states. Each state is a singleton object with a fixed integer
 * code from 0 to 13, so when branches over them can be exhaustive.
 */
package com.zalnerex.settings.module.connect

/**
 * value holds the integer code for each state, and no two states share one.
 */
sealed class WifiConnectState(val value: Int) {
    object IDLE : WifiConnectState(0)
    object SCANNING : WifiConnectState(1)
    object CONNECTING : WifiConnectState(2)
    object AUTHENTICATING : WifiConnectState(3)
    object OBTAINING_IPADDR : WifiConnectState(4)
    object CONNECTED : WifiConnectState(5)
    object SUSPENDED : WifiConnectState(6)
    object DISCONNECTING : WifiConnectState(7)
    object DISCONNECTED : WifiConnectState(8)
    object FAILED : WifiConnectState(9)
    object BLOCKED : WifiConnectState(10)
    object VERIFYING_POOR_LINK : WifiConnectState(11)
    object CAPTIVE_PORTAL_CHECK : WifiConnectState(12)
    object ERROR_PASSWORD : WifiConnectState(13)

}
