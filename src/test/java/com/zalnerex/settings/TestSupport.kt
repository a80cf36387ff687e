package com.zalnerex.settings

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import com.zalnerex.settings.manager.WlanManager
import com.zalnerex.settings.mdm.MdmHolder
import com.zalnerex.settings.mdm.proxy.PolicyManager
import com.zalnerex.settings.module.connect.WifiConnectState
import com.zalnerex.settings.util.WifiAdmin
import com.zalnerex.system.mdm.MdmServiceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress
import java.time.Duration

val app: Application get() = RuntimeEnvironment.getApplication()

val wifiManager: WifiManager get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

/** The permissions every screen's gate asks for (AbsPermissionActivity.getPermissionsToRequest). */
val gatePermissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

/**
 * Robolectric gives every test a new Application, while the app's singletons (the MDM binding,
 * the cached network name and state) outlive it: bind the MDM again to this test's application.
 */
fun resetAppState() {
    unbindMdm()
    PolicyManager.registerMdm()
    idle()
    WifiAdmin.setSsid(null)
    WlanManager.scanResult = null
    WlanManager.wifiConnectState = WifiConnectState.IDLE
}

fun unbindMdm() {
    val field = MdmHolder::class.java.getDeclaredField("mServiceToken").apply { isAccessible = true }
    (field.get(MdmHolder) as MdmServiceManager.ServiceToken?)?.let { MdmServiceManager.unbindService(it) }
    field.set(MdmHolder, null)
    MdmHolder.mAidlConnectionStatus.setMCurrentStatus(0)
}

fun grantGate() = shadowOf(app).grantPermissions(*gatePermissions)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds, for answers that come from other threads. */
fun awaitMain(tries: Int = 200, condition: () -> Boolean) {
    repeat(tries) {
        idle()
        if (condition()) return
        Thread.sleep(25)
    }
    throw AssertionError("condition not met")
}

/** A user's tap, past the app's 800 ms click throttle. */
fun tap(view: View) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    view.performClick()
    idle()
}

val launched = mutableListOf<ActivityController<*>>()

inline fun <reified T : Activity> launch(): ActivityController<T> =
    Robolectric.buildActivity(T::class.java).setup().also { launched.add(it) }

/** Starts the activity that [from] asked to start, as the system would. */
fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == cls.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(cls, intent).setup().also { launched.add(it) }
}

/** Destroys the screens a test opened, which ends the WLAN screens' 5 s refresh threads. */
fun closeAll() {
    launched.forEach { runCatching { it.pause().stop().destroy() } }
    launched.clear()
}

fun scanResult(ssid: String, capabilities: String = "[WPA2-PSK-CCMP][ESS]", level: Int = -50): ScanResult =
    ShadowScanResult.newInstance(ssid, "00:11:22:33:44:${"%02x".format(ssid.hashCode() and 0xff)}", capabilities, level, 2412)

fun scan(vararg results: ScanResult) = shadowOf(wifiManager).setScanResults(results.toList())

/** Wi-Fi connected to [ssid], as WifiManager and ConnectivityManager report it. */
fun connectTo(ssid: String, rssi: Int = -50, networkId: Int = 1) {
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).setSSID(ssid)
    shadowOf(info).setRssi(rssi)
    shadowOf(info).setNetworkId(networkId)
    shadowOf(info).setSupplicantState(SupplicantState.COMPLETED)
    shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff")
    shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"))
    shadowOf(wifiManager).setConnectionInfo(info)
    val networkInfo = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
    )
    val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo)
    connectivity.setActiveNetworkInfo(networkInfo)
}

fun broadcast(intent: Intent) {
    app.sendBroadcast(intent)
    idle()
}
