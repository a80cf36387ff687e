/*
 * Robolectric tests for SettingWlanAct, the WLAN list screen. setUp connects to "Lab" and scans
 * five results: two "Lab" entries, one with an empty name, an open "Cafe" at -75 and a secured
 * "Home" at -85. It then launches the screen. The tests tap rows and switches, send Wi-Fi
 * broadcasts, and check texts, colours, icons and dialogs, as well as what WifiManager and
 * WifiConfig hold afterwards. The small helpers locate views through controller, build the
 * broadcast intents and look networks up by their quoted SSID.
 */
package com.zalnerex.settings

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalnerex.settings.manager.WlanManager
import com.zalnerex.settings.module.connect.SettingWlanAct
import com.zalnerex.settings.module.connect.SettingWlanDetailAct
import com.zalnerex.settings.module.connect.WifiConnectState
import com.zalnerex.settings.module.connect.adapter.WlanAdapter
import com.zalnerex.settings.ui.SystemSettingAct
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class WlanScreenTest {
    /**
     * The first test replaces this controller with the one reached from SystemSettingAct, so every
     * view lookup then reads that screen.
     */
    private lateinit var controller: ActivityController<SettingWlanAct>
    /**
     * The getter reads controller on each access, so reassigning controller also changes which
     * activity view() searches.
     */
    private val activity get() = controller.get()
    /**
     * A new WifiConfig is built over app on every read.
     */
    private val wifiConfig get() = WifiConfig(app)

    @Before
    fun setUp() {
        resetAppState()
        grantGate()
        connectTo("Lab")
        // Of these five results, only Cafe and Home are expected in the list. The connected Lab,
        // its duplicate and the unnamed entry stay out of it.
        scan(
            scanResult("Lab"), scanResult("Lab", level = -60), scanResult(""),
            scanResult("Cafe", "[ESS]", -75), scanResult("Home", level = -85)
        )
        controller = launch()
    }

    @After
    fun tearDown() = closeAll()

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so !! fails the
     * test right here.
     */
    private fun row(position: Int): View =
        view<RecyclerView>(R.id.rlWifiList).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Returns null when the network is missing. Callers use !! where a network must exist.
     */
    private fun configured(ssid: String): WifiConfiguration? = wifiManager.configuredNetworks.firstOrNull { it.SSID == "\"$ssid\"" }

    /**
     * Only the detailed state varies. The coarse state is UNKNOWN, the type is TYPE_WIFI with
     * subtype 0, and the network is marked available.
     */
    private fun stateBroadcast(state: NetworkInfo.DetailedState) = broadcast(
        Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
            WifiManager.EXTRA_NETWORK_INFO,
            ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN)
        )
    )

    /**
     * The cast selects the Parcelable putExtra overload, because SupplicantState is an enum and so
     * also Serializable.
     */
    private fun wrongPasswordBroadcast() = broadcast(
        Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING)
            .putExtra(WifiManager.EXTRA_NEW_STATE, SupplicantState.DISCONNECTED as android.os.Parcelable)
    )

    private fun stateText() = view<TextView>(R.id.tvConnectWlanState)

    @Test
    fun theWlanRowOpensTheListWithTheCurrentNetworkApart() {
        val main = launch<SystemSettingAct>().get()
        tap(main.findViewById(R.id.rlWlan))
        controller = follow(main, SettingWlanAct::class.java)

        assertEquals("Lab", view<TextView>(R.id.tvConnectWlanName).text.toString())
        assertEquals("已连接", stateText().text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.rlCurrentNetwork).visibility)
        // createdFromResId checks which mipmap the view loaded.
        assertEquals(R.mipmap.ic_32_wifi, shadowOf(view<ImageView>(R.id.ivWifiIcon).drawable).createdFromResId)
        val adapter = view<RecyclerView>(R.id.rlWifiList).adapter as WlanAdapter
        assertEquals(listOf("Cafe", "Home"), adapter.data.map { it.SSID })
        assertEquals("Cafe", row(0).findViewById<TextView>(R.id.tvWlanName).text.toString())
        // Cafe, open at -75, shows ic_32_wifi5, and Home, secured at -85, shows ic_32_wifi6.
        assertEquals(R.mipmap.ic_32_wifi5, shadowOf(row(0).findViewById<ImageView>(R.id.ivLevel).drawable).createdFromResId)
        assertEquals(R.mipmap.ic_32_wifi6, shadowOf(row(1).findViewById<ImageView>(R.id.ivLevel).drawable).createdFromResId)
    }

    @Test
    fun theListRefreshesOnNetworkBroadcastsAndEveryFiveSeconds() {
        val adapter = view<RecyclerView>(R.id.rlWifiList).adapter as WlanAdapter
        scan(scanResult("Lab"), scanResult("Office", level = -40))
        // A supplicant broadcast with no extras is enough to rebuild the list from the new scan.
        // It leaves only Office, whose level of -40 shows ic_32_wifi4.
        broadcast(Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
        assertEquals(listOf("Office"), adapter.data.map { it.SSID })
        assertEquals(R.mipmap.ic_32_wifi4, shadowOf(row(0).findViewById<ImageView>(R.id.ivLevel).drawable).createdFromResId)

        // No broadcast follows this scan, so only the timed refresh can bring Garden into the
        // list. awaitMain checks up to 320 times.
        scan(scanResult("Lab"), scanResult("Garden"))
        awaitMain(tries = 320) { adapter.data.map { it.SSID } == listOf("Garden") }
    }

    @Test
    fun theSwitchRowTurnsWifiOffAndHidesTheSections() {
        // Tapping the row turns Wi-Fi off, deselects the switch icon and hides all four sections:
        // the current-network title, the current-network row, the available-networks title and the
        // list.
        tap(view(R.id.rlWlan))
        assertFalse(wifiManager.isWifiEnabled)
        assertFalse(view<ImageView>(R.id.ivSwitchOpenWlan).isSelected)
        for (id in listOf(R.id.tvCurrentNetwork, R.id.rlCurrentNetwork, R.id.tvAvailableNetwork, R.id.rlWifiList)) {
            assertEquals(View.GONE, view<View>(id).visibility)
        }
        tap(view(R.id.ivSwitchOpenWlan))
        assertTrue(wifiManager.isWifiEnabled)
        // The list's visibility is checked only after the state broadcast has been sent.
        broadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))
        assertEquals(View.VISIBLE, view<View>(R.id.rlWifiList).visibility)
    }

    @Test
    fun anOpenNetworkConnectsWithoutAPassword() {
        // Row 0 is Cafe. An open network is added without a key and with key management NONE, it
        // becomes the last enabled network, and no password dialog opens.
        tap(row(0))
        val cafe = configured("Cafe")!!
        assertNull(cafe.preSharedKey)
        assertTrue(cafe.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE))
        assertEquals(cafe.networkId, shadowOf(wifiManager).lastEnabledNetwork.first)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun anOpenNetworkSavedWithAPasswordBeforeIsSavedAgainWithoutIt() {
        wifiManager.addNetwork(WifiConfiguration().apply {
            SSID = "\"Cafe\""
            preSharedKey = "\"secret123\""
            // The stale Cafe entry with a key is recorded as last updated by this app's uid.
            // Tapping Cafe must replace it with an entry that has no key.
            lastUpdateUid = app.applicationInfo.uid
        })
        tap(row(0))
        val cafe = configured("Cafe")!!
        assertNull(cafe.preSharedKey)
        assertEquals(cafe.networkId, shadowOf(wifiManager).lastEnabledNetwork.first)
    }

    @Test
    fun aSecuredNetworkAsksForAPasswordOfEightCharactersSavesItAndConnects() {
        tap(row(1))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Home", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        val input = dialog.findViewById<EditText>(R.id.dialog_input_message)
        val sure = dialog.findViewById<Button>(R.id.dialog_sure_btn)
        assertFalse(sure.isEnabled)
        // Ten characters with spaces hold only seven others, so the button stays disabled.
        // abcdefgh has eight, which enables it.
        input.setText("  abcdefg ")
        assertFalse(sure.isEnabled)
        input.setText("abcdefgh")
        assertTrue(sure.isEnabled)

        val eye = dialog.findViewById<ImageView>(R.id.ivShowPassword)
        // The first tap shows the password as plain text with login_eye_btn, and the second tap
        // masks it again.
        tap(eye)
        assertTrue(input.transformationMethod is HideReturnsTransformationMethod)
        assertEquals(R.mipmap.login_eye_btn, shadowOf(eye.drawable).createdFromResId)
        tap(eye)
        assertTrue(input.transformationMethod is PasswordTransformationMethod)

        // Confirming closes the dialog. The password is kept bare in WifiConfig and in quotes as
        // the WPA_PSK key.
        tap(sure)
        assertFalse(dialog.isShowing)
        assertEquals("abcdefgh", wifiConfig.getWifiPassword("Home"))
        assertEquals("\"abcdefgh\"", configured("Home")!!.preSharedKey)
        assertTrue(configured("Home")!!.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
    }

    @Test
    fun aSavedPasswordConnectsWithoutTheDialog() {
        // With a password already stored for Home, tapping its row connects straight away with
        // that password as the key.
        wifiConfig.saveWifiPassword("Home", "secret123")
        tap(row(1))
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("\"secret123\"", configured("Home")!!.preSharedKey)
    }

    @Test
    fun connectionBroadcastsDriveTheStateText() {
        // Cafe is tapped first, then each broadcast must set both the text and the colour. Only
        // FAILED and BLOCKED use color_F6A000, and every other state uses color_000000_40.
        tap(row(0))
        val grey = ContextCompat.getColor(app, R.color.color_000000_40)
        val error = ContextCompat.getColor(app, R.color.color_F6A000)
        val expected = listOf(
            NetworkInfo.DetailedState.SCANNING to ("扫描中..." to grey),
            NetworkInfo.DetailedState.CONNECTING to ("连接中..." to grey),
            NetworkInfo.DetailedState.AUTHENTICATING to ("验证中..." to grey),
            NetworkInfo.DetailedState.OBTAINING_IPADDR to ("获取IP中..." to grey),
            NetworkInfo.DetailedState.CONNECTED to ("已连接" to grey),
            NetworkInfo.DetailedState.DISCONNECTING to ("断开中..." to grey),
            NetworkInfo.DetailedState.FAILED to ("连接失败" to error),
            NetworkInfo.DetailedState.BLOCKED to ("访问被阻止" to error),
            NetworkInfo.DetailedState.VERIFYING_POOR_LINK to ("信号差" to grey)
        )
        for ((state, text) in expected) {
            stateBroadcast(state)
            assertEquals(state.name, text.first, stateText().text.toString())
            assertEquals(state.name, text.second, stateText().currentTextColor)
        }
    }

    @Test
    fun aWrongPasswordForgetsItDisablesTheNetworkAndAsksAgainOnce() {
        wifiConfig.saveWifiPassword("Home", "secret123")
        tap(row(1))
        val home = configured("Home")!!
        // One wrong-password broadcast must show 密码错误 in color_F6A000, delete the stored password,
        // disable Home and open the password dialog titled Home.
        wrongPasswordBroadcast()
        assertEquals("密码错误", stateText().text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.color_F6A000), stateText().currentTextColor)
        assertNull(wifiConfig.getWifiPassword("Home"))
        assertFalse(shadowOf(wifiManager).isNetworkEnabled(home.networkId))
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("Home", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())

        // A second error broadcast must not open another dialog, so exactly one dialog is shown.
        wrongPasswordBroadcast()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun theCurrentNetworkRowOpensTheDetailOrAsksForThePasswordAgain() {
        // With Lab connected and no error, tapping the row starts SettingWlanDetailAct.
        tap(view(R.id.rlCurrentNetwork))
        assertEquals(SettingWlanDetailAct::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Setting WlanManager's shared scanResult to Home and its state to ERROR_PASSWORD makes
        // the same tap ask for Home's password instead, and the state is put back to IDLE.
        WlanManager.scanResult = scanResult("Home")
        WlanManager.wifiConnectState = WifiConnectState.ERROR_PASSWORD
        tap(view(R.id.rlCurrentNetwork))
        assertEquals("Home", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text.toString())
        assertEquals(WifiConnectState.IDLE, WlanManager.wifiConnectState)
    }

    @Test
    fun resetAfterConfirmationClearsPasswordsAndNetworks() {
        wifiConfig.saveWifiPassword("Home", "secret123")
        // Connecting to Home with a stored password gives reset a password and a configured
        // network to remove.
        tap(row(1))
        tap(view(R.id.rlResetNetwork))
        // Reset acts only after the positive button of its confirmation dialog is pressed, and
        // idle() lets posted work finish before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(wifiConfig.getWifiPassword("Home"))
        assertTrue(wifiManager.configuredNetworks.isEmpty())
    }
}
