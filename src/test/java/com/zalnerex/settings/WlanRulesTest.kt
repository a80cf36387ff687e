/*
 * Robolectric tests for the Wi-Fi rules beneath the screens. They cover how WifiAdmin and
 * FormatUtil clean up names and describe signal levels and security, and how
 * WifiChangeStateReceiver builds WifiConfigurations and turns broadcasts into WifiConnectState
 * values. They also cover WlanManager's scan-result lookup and supplicant-state mapping, and the
 * password file that WifiConfig keeps. The shared listener appends every reported state to states
 * and counts onConnected calls, so the tests compare the exact sequence that was reported.
 */
package com.zalnerex.settings

import android.content.Intent
import android.net.NetworkInfo
import android.net.ConnectivityManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Parcelable
import com.zalnerex.settings.manager.OnWifiConnectListener
import com.zalnerex.settings.manager.OnWifiConnectStatusChangeListener
import com.zalnerex.settings.manager.WifiChangeStateReceiver
import com.zalnerex.settings.manager.WlanManager
import com.zalnerex.settings.module.connect.WifiConnectState
import com.zalnerex.settings.util.FileUtil
import com.zalnerex.settings.util.FormatUtil
import com.zalnerex.settings.util.WifiAdmin
import com.zalnerex.settings.util.WifiConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.time.Duration
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class WlanRulesTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so states starts empty and
     * connected starts at zero in every test.
     */
    private val states = mutableListOf<WifiConnectState>()
    private var connected = 0
    private val listener = object : OnWifiConnectStatusChangeListener {
        override fun onStatusChange(wifiConnectState: WifiConnectState) {
            states.add(wifiConnectState)
        }

        override fun onConnected() {
            connected++
        }
    }

    @Before
    fun setUp() = resetAppState()

    /**
     * SSIDs are stored in quotes. first throws if no entry matches, so a network that was not
     * added fails the test at this call.
     */
    private fun configured(ssid: String): WifiConfiguration = wifiManager.configuredNetworks.first { it.SSID == "\"$ssid\"" }

    /**
     * The cast selects the Parcelable overload, because the enum SupplicantState is also
     * Serializable.
     */
    private fun supplicant(state: SupplicantState) = broadcast(
        Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE, state as Parcelable)
    )

    @Test
    fun namesSignalLevelsAndSecurityDescriptions() {
        assertEquals("Lab", WifiAdmin.getWifiName("\"Lab\""))
        // The placeholder "<unknown ssid>" becomes an empty name, not the literal text.
        assertEquals("", WifiAdmin.getWifiName("<unknown ssid>"))
        WifiAdmin.setSsid("Lab")
        // Setting the placeholder must not replace the "Lab" that was stored just before.
        WifiAdmin.setSsid("<unknown ssid>")
        assertEquals("Lab", WifiAdmin.getSsid())

        // Worked bands: 60 gives 极佳, 61 to 70 give 良好, 71 to 80 give 一般, 81 to 100 give 微弱 and 101
        // gives 弱. A negative reading of -85 gives the same text as 85. Each assertion uses the
        // input as its message, so a failure names the value.
        val texts = mapOf(101 to "弱", 100 to "微弱", 81 to "微弱", 80 to "一般", 71 to "一般", 70 to "良好", 61 to "良好", 60 to "极佳", -85 to "微弱")
        texts.forEach { (dbm, text) -> assertEquals("$dbm", text, WifiAdmin.signalLevelToStr(dbm)) }
        // Icon bands: 70 gives ic_32_wifi, 71 to 80 give ic_32_wifi2, and 81 and 101 both give
        // ic_32_wifi3.
        val icons = mapOf(101 to R.mipmap.ic_32_wifi3, 81 to R.mipmap.ic_32_wifi3, 80 to R.mipmap.ic_32_wifi2, 71 to R.mipmap.ic_32_wifi2, 70 to R.mipmap.ic_32_wifi)
        icons.forEach { (dbm, icon) -> assertEquals("$dbm", icon, WifiAdmin.signalLevelToImgId(dbm)) }

        // Both WPA and WPA2 tags give "WPA/WPA2". A lower-case wpa2 tag still counts, and WEP
        // alone gives an empty description.
        assertEquals("WPA/WPA2", FormatUtil.formatWifiDesc(scanResult("A", "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]")))
        assertEquals("WPA2", FormatUtil.formatWifiDesc(scanResult("B", "[wpa2-psk-ccmp]")))
        assertEquals("", FormatUtil.formatWifiDesc(scanResult("C", "[WEP][ESS]")))
    }

    @Test
    fun theCipherComesFromTheCapabilitiesWpaBeforeWep() {
        val receiver = WifiChangeStateReceiver(app)
        // The capabilities list both WEP and WPA, and the network is configured as WPA_PSK with
        // the password in quotes, so WPA takes priority.
        receiver.linkWifi(scanResult("Both", "[WEP][WPA-PSK-CCMP]"), "password1", listener)
        assertTrue(configured("Both").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
        assertEquals("\"password1\"", configured("Both").preSharedKey)

        receiver.linkWifi(scanResult("Wep", "[WEP]"), "password2", listener)
        // A WEP-only network gets key management NONE with the WEP104 group cipher.
        assertTrue(configured("Wep").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE))
        assertTrue(configured("Wep").allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104))

        receiver.linkWifi(scanResult("Open", "[ESS]"), "", listener)
        assertNull(configured("Open").preSharedKey)
        assertTrue(configured("Open").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE))
        // None of the three successful links has reported a state yet.
        assertTrue(states.isEmpty())

        // Once the shadow refuses addNetwork, linkWifi reports FAILED and the open-network path
        // linkWifiSpecif reports DISCONNECTED, in that order.
        shadowOf(wifiManager).setAddNetworkFailure()
        receiver.linkWifi(scanResult("Refused"), "password3", listener)
        receiver.linkWifiSpecif(scanResult("RefusedOpen", "[ESS]"), listener)
        assertEquals(listOf(WifiConnectState.FAILED, WifiConnectState.DISCONNECTED), states)
    }

    @Test
    fun broadcastsBecomeConnectionStatesAndNames() {
        val receiver = WifiChangeStateReceiver(app)
        val names = mutableListOf<String>()
        receiver.onWifiConnectListener = object : OnWifiConnectListener {
            override fun onNetworkChangeReceiver(intent: Intent) {}

            override fun onChangedWifiName(wifiName: String) {
                names.add(wifiName)
            }
        }
        // init comes before the broadcasts, and release near the end shows that the states list
        // stops changing after it.
        receiver.init()
        receiver.linkWifiSpecif(scanResult("Cafe", "[ESS]"), listener)

        // Worked trace: DISCONNECTED, ASSOCIATING, DISCONNECTED, an authentication error with no
        // new state, then COMPLETED give CONNECTING, DISCONNECTED, ERROR_PASSWORD, CONNECTED. The
        // first DISCONNECTED adds nothing to the list.
        supplicant(SupplicantState.DISCONNECTED)
        supplicant(SupplicantState.ASSOCIATING)
        supplicant(SupplicantState.DISCONNECTED)
        broadcast(Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING))
        connectTo("Cafe")
        supplicant(SupplicantState.COMPLETED)
        assertEquals(
            listOf(WifiConnectState.CONNECTING, WifiConnectState.DISCONNECTED, WifiConnectState.ERROR_PASSWORD, WifiConnectState.CONNECTED),
            states
        )
        // The connected count is checked only after the main looper has been advanced by one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, connected)

        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.OBTAINING_IPADDR, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING)
        // The network name arrives in quotes in extraInfo and must be passed to onChangedWifiName
        // without them.
        shadowOf(info).setExtraInfo("\"Cafe\"")
        broadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
        assertEquals(listOf("Cafe"), names)
        assertEquals(WifiConnectState.OBTAINING_IPADDR, states.last())

        receiver.release()
        // Before release, ASSOCIATING produced CONNECTING. After release, the last state stays
        // OBTAINING_IPADDR.
        supplicant(SupplicantState.ASSOCIATING)
        assertEquals(WifiConnectState.OBTAINING_IPADDR, states.last())
    }

    @Test
    fun theCurrentScanResultIsFoundByNameWithOrWithoutQuotes() {
        // There are two "Home" entries. assertSame to index 1 shows that the first match in list
        // order is returned, whatever the later entry's level.
        val list = listOf(scanResult("Lab"), scanResult("Home"), scanResult("Home", level = -90))
        assertSame(list[1], WlanManager.findCurrentScanResult("\"Home\"", list))
        assertSame(list[1], WlanManager.findCurrentScanResult("Home", list))
        assertNull(WlanManager.findCurrentScanResult("Cafe", list))
        assertNull(WlanManager.findCurrentScanResult(null, list))

        // ASSOCIATED and COMPLETED both map to CONNECTED. FOUR_WAY_HANDSHAKE is checked to map to
        // null.
        val expected = mapOf(
            SupplicantState.SCANNING to WifiConnectState.SCANNING, SupplicantState.ASSOCIATING to WifiConnectState.CONNECTING,
            SupplicantState.ASSOCIATED to WifiConnectState.CONNECTED, SupplicantState.COMPLETED to WifiConnectState.CONNECTED,
            SupplicantState.INACTIVE to WifiConnectState.IDLE, SupplicantState.DISCONNECTED to WifiConnectState.DISCONNECTED,
            SupplicantState.FOUR_WAY_HANDSHAKE to null
        )
        expected.forEach { (state, mapped) -> assertEquals(state.name, mapped, WlanManager.changeSupplicantState(state)) }
    }

    @Test
    fun passwordsAreKeptInWifiConfigIniUnderTheNetworkName() {
        val config = WifiConfig(app)
        config.saveWifiPassword("Lab", "secret123")
        config.saveWifiPassword("Home", "secret456")
        // Passwords are stored as properties keyed by the bare network name in a file under
        // app.filesDir. The check below confirms that nothing is written under the SD card root.
        val file = File(app.filesDir, "zalnerex/config/wifiConfig.ini")
        assertEquals("secret123", Properties().apply { file.inputStream().use { load(it) } }["Lab"])
        assertFalse(File(FileUtil.getSDCardRoot() + "zalnerex/config/wifiConfig.ini").exists())

        // delWifiPassword is given the quoted SSID and still removes the entry stored as "Lab",
        // while "Home" is left in place until clearWifiConfig.
        config.delWifiPassword("\"Lab\"")
        assertNull(config.getWifiPassword("Lab"))
        assertEquals("secret456", config.getWifiPassword("Home"))
        config.clearWifiConfig()
        assertNull(config.getWifiPassword("Home"))
    }
}
