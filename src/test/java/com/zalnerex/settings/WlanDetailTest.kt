/*
 * Robolectric tests for the Wi-Fi detail screen, which is reached from the WLAN list's
 * current-network row. setUp saves a WPA-PSK network "Lab" in WifiManager and stores its password
 * through WifiConfig, then reports it as connected and scanned. Each test opens the detail through
 * openDetail and checks one behaviour: the fields shown, the handling of a wrong password,
 * forgetting the network, a forget that fails with a toast, or closing when Wi-Fi is turned off.
 * tearDown calls closeAll, and one test relies on that to stop the screens' polling threads.
 */
package com.zalnerex.settings

import android.content.Intent
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalnerex.settings.module.connect.SettingWlanAct
import com.zalnerex.settings.module.connect.SettingWlanDetailAct
import com.zalnerex.settings.util.WifiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WlanDetailTest {
    /**
     * Holds the id that addNetwork returned in setUp, so that tests can look the same entry up
     * again in configuredNetworks and in the shadow's enabled flags.
     */
    private var networkId = 0
    /**
     * The getter builds a new WifiConfig over app on every read, so no instance is kept between
     * calls.
     */
    private val wifiConfig get() = WifiConfig(app)

    @Before
    fun setUp() {
        resetAppState()
        grantGate()
        networkId = wifiManager.addNetwork(WifiConfiguration().apply {
            // WifiConfiguration holds text values in double quotes, while WifiConfig below takes
            // the bare name and password.
            SSID = "\"Lab\""
            preSharedKey = "\"secret123\""
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        })
        wifiConfig.saveWifiPassword("Lab", "secret123")
        // The -65 reading is what the detail test expects to show as 良好 with ic_32_wifi.
        // WlanRulesTest maps 61 to 70 to 良好 and treats -85 like 85.
        connectTo("Lab", rssi = -65, networkId = networkId)
        scan(scanResult("Lab", level = -65))
    }

    @After
    fun tearDown() = closeAll()

    private fun openDetail(): SettingWlanDetailAct {
        // Reaches the detail the way a user does, by tapping the list's current-network row, so
        // the test also covers what the list hands over. follow takes the activity that wlan
        // started, and get() returns it.
        val wlan = launch<SettingWlanAct>().get()
        tap(wlan.findViewById(R.id.rlCurrentNetwork))
        return follow(wlan, SettingWlanDetailAct::class.java).get()
    }

    private fun text(activity: SettingWlanDetailAct, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun closedScreensEndTheirRefreshThreads() {
        openDetail()
        // The thread names are collected while the screens are open. If no thread has either name,
        // pollers is empty, none() is true and the test passes without checking anything.
        val pollers = Thread.getAllStackTraces().keys.filter { it.name in listOf("wifiExecutor", "wifiDetailExecutor") }
        closeAll()
        // Waits at most 8 seconds for each thread before checking that none of them is still
        // alive.
        pollers.forEach { it.join(8000) }
        assertTrue(pollers.none { it.isAlive })
    }

    @Test
    fun theCurrentNetworkRowOpensTheDetailOfTheConnection() {
        val detail = openDetail()
        assertEquals("Lab", text(detail, R.id.tvConnectWlanName))
        assertEquals("192.168.1.5", text(detail, R.id.tvIp))
        assertEquals("aa:bb:cc:dd:ee:ff", text(detail, R.id.tvWlanMac))
        // PSK matches the WPA_PSK key management that setUp gave the network.
        assertEquals("PSK", text(detail, R.id.tvSecurityDesc))
        assertEquals("良好", text(detail, R.id.tvSignalStrength))
        // createdFromResId compares the mipmap the drawable was loaded from, not its pixels.
        assertEquals(R.mipmap.ic_32_wifi, shadowOf(detail.findViewById<ImageView>(R.id.ivWifiIcon).drawable).createdFromResId)
        assertEquals("已连接", text(detail, R.id.tvConnectWlanState))
    }

    @Test
    fun aWrongPasswordIsShownAndForgotten() {
        val detail = openDetail()
        broadcast(
            Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING)
                .putExtra(WifiManager.EXTRA_NEW_STATE, SupplicantState.DISCONNECTED as Parcelable)
        )
        val state = detail.findViewById<TextView>(R.id.tvConnectWlanState)
        assertEquals("密码错误", state.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.color_F6A000), state.currentTextColor)
        // The one broadcast must change four things: the state text, its colour, the stored
        // password and the enabled flag.
        assertNull(wifiConfig.getWifiPassword("Lab"))
        assertFalse(shadowOf(wifiManager).isNetworkEnabled(networkId))
    }

    @Test
    fun forgetRemovesTheNetworkAndItsPasswordAndCloses() {
        val detail = openDetail()
        tap(detail.findViewById(R.id.tvForget))
        assertTrue(wifiManager.configuredNetworks.none { it.networkId == networkId })
        assertNull(wifiConfig.getWifiPassword("Lab"))
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aNetworkThePlatformKeepsIsReportedByAToast() {
        val bssid = "00:11:22:33:44:55"
        // Giving the saved network and the live connection the same BSSID is the setup under which
        // forget is expected to fail and leave the network in configuredNetworks.
        wifiManager.updateNetwork(wifiManager.configuredNetworks.first().apply { BSSID = bssid })
        shadowOf(wifiManager.connectionInfo).setBSSID(bssid)
        val detail = openDetail()
        tap(detail.findViewById(R.id.tvForget))
        assertEquals("由于系统限制，忘记网络失败", ShadowToast.getTextOfLatestToast())
        assertTrue(wifiManager.configuredNetworks.any { it.networkId == networkId })
    }

    @Test
    fun turningWifiOffClosesTheDetail() {
        val detail = openDetail()
        wifiManager.isWifiEnabled = false
        // The intent carries no EXTRA_WIFI_STATE, so the only sign that Wi-Fi is off is
        // isWifiEnabled, which is set just before.
        broadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))
        assertTrue(detail.isFinishing)
    }
}
