/*
 * Checks app start-up and the main settings screen under Robolectric. It confirms that starting
 * the app binds the MDM service and that the policy proxy can then change airplane mode. It also
 * checks that the Wi-Fi and airplane switches act and follow broadcasts, and that each row starts
 * its own screen. Every test begins with the app state reset and Wi-Fi reported as connected to a
 * network named Lab, the name the Wi-Fi row is expected to show.
 */
package com.zalnerex.settings

import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zalnerex.settings.mdm.proxy.PolicyManager
import com.zalnerex.settings.module.about.SettingAboutTabletsAct
import com.zalnerex.settings.module.connect.SettingWlanAct
import com.zalnerex.settings.module.display.SettingDisplayAct
import com.zalnerex.settings.module.sound.SettingSoundAct
import com.zalnerex.settings.ui.SystemSettingAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() {
        resetAppState()
        connectTo("Lab")
    }

    @Test
    fun startRegistersWithTheMdmAndOpensTheMainScreen() {
        // Dropping the binding made in setUp means only app.onCreate can bring the MDM back, and
        // idle lets that binding finish on the main looper.
        unbindMdm()
        app.onCreate()
        idle()
        assertTrue(PolicyManager.isMdmServiceAlive)
        // Going through the policy proxy shows the new binding can carry a call that changes a
        // global setting.
        PolicyManager.getSettingPolicyProxy().controlAirplaneMode(true)
        assertEquals(1, Settings.Global.getInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON))

        // The launcher intent comes from the manifest, so this checks the main screen is the app's
        // launch activity, and building from that intent starts it as a user would.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(SystemSettingAct::class.java, launcher).setup().get()
        assertEquals(SystemSettingAct::class.java.name, launcher.component!!.className)
        assertEquals(View.VISIBLE, activity.findViewById<Toolbar>(R.id.toolbar).visibility)
        assertTrue(activity.supportActionBar != null)
        assertTrue(activity.findViewById<ImageView>(R.id.ivSwitchAirplaneMode).isSelected)
        for (row in listOf(R.id.rlWlan, R.id.rlSound, R.id.rlDisplay, R.id.rlAboutTablets)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(row).visibility)
        }
    }

    @Test
    fun wifiSwitchTurnsWifiOffAndOnAndShowsTheNetworkName() {
        val activity = launch<SystemSettingAct>().get()
        val switch = activity.findViewById<ImageView>(R.id.ivSwitchOpenWlan)
        val name = activity.findViewById<TextView>(R.id.tvConnectWlanName)
        assertTrue(switch.isSelected)
        assertEquals("Lab", name.text.toString())
        assertEquals(View.VISIBLE, name.visibility)

        // tap moves the clock one second first, so the click throttle does not swallow it.
        tap(switch)
        assertFalse(wifiManager.isWifiEnabled)
        assertFalse(switch.isSelected)
        assertEquals("", name.text.toString())
        assertEquals(View.GONE, name.visibility)

        // a second tap within 800 ms is dropped by the click throttle
        switch.performClick()
        assertFalse(wifiManager.isWifiEnabled)

        // This tap is past the throttle again, so Wi-Fi comes back on and the row shows the
        // connection set up in setUp.
        tap(switch)
        assertTrue(wifiManager.isWifiEnabled)
        assertTrue(switch.isSelected)
        assertEquals("Lab", name.text.toString())
    }

    @Test
    fun wifiSwitchFallsBackToWifiManagerWithoutTheMdm() {
        val activity = launch<SystemSettingAct>().get()
        // Unbinding after launch leaves the screen running without the MDM, so the switch must
        // turn Wi-Fi off through WifiManager.
        unbindMdm()
        tap(activity.findViewById(R.id.ivSwitchOpenWlan))
        assertFalse(wifiManager.isWifiEnabled)
        assertFalse(activity.findViewById<ImageView>(R.id.ivSwitchOpenWlan).isSelected)
    }

    @Test
    fun networkBroadcastsRefreshTheWifiRow() {
        val activity = launch<SystemSettingAct>().get()
        // Wi-Fi is turned off behind the screen, then the broadcast makes the screen read the
        // state again and hide the network name.
        wifiManager.isWifiEnabled = false
        broadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))
        assertFalse(activity.findViewById<ImageView>(R.id.ivSwitchOpenWlan).isSelected)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvConnectWlanName).visibility)
    }

    @Test
    fun airplaneSwitchAsksTheMdmForTheOppositeAndShowsTheSetting() {
        val activity = launch<SystemSettingAct>().get()
        val switch = activity.findViewById<ImageView>(R.id.ivSwitchAirplaneMode)
        assertFalse(switch.isSelected)

        // The switch asks for the opposite of its current state, so a tap from off writes 1.
        tap(switch)
        assertEquals(1, Settings.Global.getInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON))
        assertTrue(switch.isSelected)

        // The switch follows the setting, not its own last tap: writing 0 and sending the
        // broadcast clears it.
        Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0)
        broadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        assertFalse(switch.isSelected)
    }

    @Test
    fun rowsOpenTheirScreens() {
        val activity = launch<SystemSettingAct>().get()
        val rows = mapOf(
            R.id.rlWlan to SettingWlanAct::class.java,
            R.id.rlSound to SettingSoundAct::class.java,
            R.id.rlDisplay to SettingDisplayAct::class.java,
            R.id.rlAboutTablets to SettingAboutTabletsAct::class.java
        )
        // nextStartedActivity takes each intent off the shadow's queue, so every pass sees the
        // screen its own row started; tap's clock step keeps consecutive taps clear of the
        // throttle.
        for ((row, screen) in rows) {
            tap(activity.findViewById(row))
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
