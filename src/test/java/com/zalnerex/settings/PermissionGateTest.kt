/*
 * Tests the permission gate by watching whether the auth screen's web view has loaded its page.
 * Permission replies are delivered by hand. answer grants or denies in the shadow application,
 * then dispatches the result the way Activity routes a permission reply, while setWriteSettings
 * controls the separate write-settings app op. Denials lead to dialogs whose buttons ask again,
 * close the screen, or open a system settings screen whose return triggers a fresh check.
 * useDeviceOf swaps the device the gate sees, and tearDown puts the default back.
 */
package com.zalnerex.settings

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import android.webkit.WebView
import com.zalnerex.mdm.config.DeviceSupport
import com.zalnerex.settings.device.DeviceSupportCompat
import com.zalnerex.settings.ui.SettingAuthLinkActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild

/**
 * The page the auth screen loads once the gate passes; seeing it as the last loaded URL is how
 * each test tells that the gate opened.
 */
private const val PORTAL = "http://portal.example/data/wifi.html"

/** The gate of every screen, seen through the auth screen, whose afterPermissionGranted loads its page. */
@RunWith(RobolectricTestRunner::class)
class PermissionGateTest {

    @Before
    fun setUp() = resetAppState()

    @After
    fun tearDown() = useDeviceOf("robolectric")

    private fun loadedUrl(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    /** Answers the permission request the screen made, the way the system delivers it. */
    private fun answer(activity: Activity, granted: Boolean) {
        // The screen's most recent request, whose permissions and request code the reply must
        // match.
        val request = shadowOf(activity).lastRequestedPermission
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val data = Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { result })
        val int = Int::class.javaPrimitiveType
        // dispatchActivityResult is private, so it is reached by reflection; Activity hands a
        // result whose who string starts with this prefix to onRequestPermissionsResult, as for a
        // system reply.
        Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, int, int, Intent::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(activity, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data, "test")
        idle()
    }

    private fun setWriteSettings(mode: Int) {
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Write-settings access is an app op for this uid and package, not a runtime permission,
        // so it is set through the AppOpsManager shadow; MODE_ERRORED makes it refused.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, mode)
    }

    /** DeviceSupportCompat reads the device once per process: replace what it read. */
    private fun useDeviceOf(manufacturer: String) {
        ShadowBuild.setManufacturer(manufacturer)
        // The static deviceSupport$delegate field holds the lazy holder; overwriting its cached
        // _value with a DeviceSupport built now makes the new manufacturer take effect within the
        // same process.
        val delegate = DeviceSupportCompat::class.java.getDeclaredField("deviceSupport\$delegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(delegate, DeviceSupport(app))
    }

    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun grantedPermissionsLetTheScreenGoOnOnceResumed() {
        grantGate()
        // The activity is built up to postCreate without resuming, which shows the gate waits for
        // onResume: nothing loads before it, even with every permission granted.
        val controller = Robolectric.buildActivity(SettingAuthLinkActivity::class.java).create().start().postCreate(null)
        idle()
        assertNull(loadedUrl(controller.get()))
        controller.resume()
        idle()
        assertEquals(PORTAL, loadedUrl(controller.get()))
    }

    @Test
    fun missingPermissionsAreAskedAndGrantingThemGoesOn() {
        val activity = launch<SettingAuthLinkActivity>().get()
        assertEquals(gatePermissions.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertNull(loadedUrl(activity))
        answer(activity, granted = true)
        assertEquals(PORTAL, loadedUrl(activity))
    }

    @Test
    fun aDenialThatMayBeAskedAgainAsksAgain() {
        // With the rationale flag set for each permission, a denial counts as one that may be
        // asked again.
        gatePermissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val activity = launch<SettingAuthLinkActivity>().get()
        val first = shadowOf(activity).lastRequestedPermission
        answer(activity, granted = false)
        // A different request object means the screen asked again rather than giving up.
        assertNotSame(first, shadowOf(activity).lastRequestedPermission)
        assertNull(loadedUrl(activity))
    }

    @Test
    fun aDenialForGoodNamesThePermissionsAndCancelClosesTheScreen() {
        val activity = launch<SettingAuthLinkActivity>().get()
        // Without the rationale flag the denial counts as final, and the dialog must list the
        // names of the refused permission groups.
        answer(activity, granted = false)
        val message = shadowOf(latestDialog()).message.toString()
        for (name in listOf("访问存储空间", "读取手机状态", "获取位置")) assertTrue(message, message.contains(name))
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDenialForGoodOpensTheAppSettingsAndChecksAgainOnReturn() {
        val activity = launch<SettingAuthLinkActivity>().get()
        answer(activity, granted = false)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The app details screen is started for a result, with this app's package as its data, so
        // its return can trigger a new check.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:${app.packageName}", settings.intent.dataString)

        grantGate()
        // Even a cancelled result makes the screen check again, and the permissions granted
        // meanwhile let it load.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(PORTAL, loadedUrl(activity))
    }

    @Test
    fun aReturnFromTheAppSettingsStillAsksForUnwritableSystemSettings() {
        setWriteSettings(AppOpsManager.MODE_ERRORED)
        val activity = launch<SettingAuthLinkActivity>().get()
        // Runtime permissions come first; once they pass on return, the refused write-settings op
        // still blocks the page and brings up its own dialog.
        answer(activity, granted = false)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(activity).nextStartedActivityForResult
        grantGate()
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(loadedUrl(activity))
        assertTrue(shadowOf(latestDialog()).message.contains("修改系统设置"))
    }

    @Test
    fun unwritableSystemSettingsAreAskedForThroughTheirOwnScreen() {
        grantGate()
        setWriteSettings(AppOpsManager.MODE_ERRORED)
        val activity = launch<SettingAuthLinkActivity>().get()
        assertNull(loadedUrl(activity))
        assertTrue(shadowOf(latestDialog()).message.contains("修改系统设置"))

        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.action)

        setWriteSettings(AppOpsManager.MODE_ALLOWED)
        // With the op now allowed, returning from that screen opens the gate.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(PORTAL, loadedUrl(activity))
    }

    @Test
    fun aSupportedDeviceCountsSpecialPermissionsAsGrantedAndGrantsThroughTheMdm() {
        // With this manufacturer the device counts as supported, so the refused write-settings op
        // no longer blocks the page.
        useDeviceOf("samsung")
        grantGate()
        setWriteSettings(AppOpsManager.MODE_ERRORED)
        assertEquals(PORTAL, loadedUrl(launch<SettingAuthLinkActivity>().get()))

        shadowOf(app).denyPermissions(*gatePermissions)
        val activity = launch<SettingAuthLinkActivity>().get()
        answer(activity, granted = false)
        // Clearing the queue first makes the null check below cover only what the dialog button
        // started.
        shadowOf(activity).clearNextStartedActivities()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        // No settings screen was opened, yet READ_PHONE_STATE is now granted, so the grant came
        // through the MDM.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, app.packageName))
    }

    @Test
    fun aSupportedDeviceClearsTheAppDataWhenTheMdmCannotGrant() {
        useDeviceOf("samsung")
        val activity = launch<SettingAuthLinkActivity>().get()
        answer(activity, granted = false)
        // Unbinding just before the button makes the MDM grant fail, which leads the screen to
        // clear the app's user data instead.
        unbindMdm()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shadowOf(app.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared)
    }
}
