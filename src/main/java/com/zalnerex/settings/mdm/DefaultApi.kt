/*
 * Implements the MDM interface without reaching any device service: apart from the two identity
 * getters, which read a UUID through DeviceUtil with the application context, each method does
 * nothing or returns a fixed value. Boolean setters and actions report false, list getters hand
 * back a new empty list, and lookups give null, zero or an empty string. Most license, admin and
 * capability queries answer true, so reading state shows a permissive device although no setting
 * was ever applied.
 */
package com.zalnerex.settings.mdm

import android.content.ComponentName
import android.os.IBinder
import android.os.ParcelFileDescriptor

import com.zalnerex.settings.app.App
import com.zalnerex.settings.mdm.proxy.LocalMdmInterface
import com.zalnerex.settings.util.DeviceUtil
import com.zalnerex.system.mdm.AppUsage
import com.zalnerex.system.mdm.AppUsage2
import com.zalnerex.system.mdm.NetworkStatsBean
import com.zalnerex.system.mdm.TrafficInfo

/**
 * Keeps no state of its own, so one call never changes what another returns, and calls need no
 * particular order.
 */
internal class DefaultApi : LocalMdmInterface {

    /**
     * No binder backs this object, so each call runs as plain local code on the caller's thread
     * and nothing crosses a process boundary.
     */
    override fun asBinder(): IBinder? = null

    /**
     * A null UUID becomes "" through orEmpty, and any Exception thrown while reading it is also
     * turned into "". Example: getUUID returns null, result is ""; getUUID throws, result is "".
     */
    override fun getSerialNumber(): String {
        return try {
            DeviceUtil.getUUID(App.mContext).orEmpty()
        } catch (ignore: java.lang.Exception) {
            ""
        }
    }

    /**
     * Accepts any range, even begin after end, and records nothing; no snapshot is written.
     */
    override fun dumpAppUsageEventsSnapshot(beginMillis: Long, endMillis: Long) {}

    override fun setCameraState(isEnable: Boolean): Boolean = false

    /**
     * Builds a new empty list on each call, so a caller that adds to the returned list does not
     * change what the next call returns.
     */
    override fun getAppUsage(beginMillis: Long, endMillis: Long): List<AppUsage> = mutableListOf()

    override fun setScreenCapture(enable: Boolean): Boolean = false

    override fun setEmergencyCallOnly(isEmergencyEnabled: Boolean): Boolean = false

    override fun setWiFiState(enabled: Boolean): Boolean = false

    override fun setBluetoothEnable(isEnable: Boolean) {}

    /**
     * Reports no MDM support even though the license and admin checks below answer true.
     */
    override fun isMdmSupport(): Boolean = false

    /**
     * The key, null or not, is ignored; isPayLicenseActivated answers true whether or not this was
     * called.
     */
    override fun activatePayLicense(key: String?) {}

    override fun isPayLicenseActivated(): Boolean = true

    override fun activateFreeLicense() {}

    override fun isFreeLicenseActivated(): Boolean = true

    override fun deactivateDevice() {}

    override fun addPackageToBatteryOptimizationWhiteList(packageName: String?): Boolean = false

    override fun isExternalStorageEnable(): Boolean = true

    override fun setMTPEnabled(enable: Boolean): Boolean = false

    /**
     * The MTP and USB debugging queries answer true while setMTPEnabled and setUsbDebuggingEnabled
     * return false, so disabling through a setter is never reflected by the query.
     */
    override fun isMTPAvailable(): Boolean = true

    override fun isUsbDebuggingEnabled(): Boolean = true

    override fun setUsbDebuggingEnabled(isEnable: Boolean): Boolean = false

    override fun setKanbanEnabled(isAllow: Boolean): Boolean = false

    override fun isDeviceAdminActivated(): Boolean = true

    override fun setBixbyShortcutEnabled(isEnable: Boolean): Boolean = false

    /**
     * No capture starts and nothing is written to outPath; stopTcpdump also returns false, so the
     * pair can be called in any order.
     */
    override fun startTcpdump(outPath: String?): Boolean = false

    override fun stopTcpdump(): Boolean = false

    /**
     * Additions are not kept: after addAppAlwaysRunningList returns false this getter still yields
     * an empty list, and the auto-running pair behaves the same.
     */
    override fun getAppAlwaysRunningList(): MutableList<String> = mutableListOf()

    override fun addAppAlwaysRunningList(packageList: MutableList<String>?): Boolean = false

    override fun removeAppAlwaysRunningList(packageList: MutableList<String>?): Boolean = false

    override fun getAppAutoRunningList(): MutableList<String> = mutableListOf()

    override fun addAppAutoRunningList(packageList: MutableList<String>?): Boolean = false

    override fun removeAppAutoRunningList(packageList: MutableList<String>?): Boolean = false

    override fun setCameraShortcutEnabled(enable: Boolean): Boolean = false

    override fun setClipboardEnabled(enable: Boolean): Boolean = false

    /**
     * Reports the clipboard as not allowed, unlike most state queries in this object, which answer
     * true.
     */
    override fun isClipboardAllowed(): Boolean = false

    override fun setAutomaticTime(autoTime: Boolean): Boolean = false

    override fun getAutomaticTime(): Boolean = false

    override fun setTimeZone(timeZoneId: String?): Boolean = false

    override fun setSystemTime(nTime: Long): Boolean = false

    override fun setDateTimeChangeEnabled(isAllow: Boolean): Boolean = false

    /**
     * Gives null for every type, subscriber, range and uid, so callers must handle a missing
     * TrafficInfo; the summary variant does the same.
     */
    override fun queryTrafficDetailByUid(type: Int, subscriberId: String?, startTime: Long, endTime: Long, uid: Int): TrafficInfo? = null

    override fun queryTrafficDetailBySummary(type: Int, subscriberId: String?, startTime: Long, endTime: Long): TrafficInfo? = null

    override fun setMobileDataState(isAllow: Boolean): Boolean = false

    override fun getApplicationNetworkStats(): MutableList<NetworkStatsBean> = mutableListOf()

    override fun setStatusBarButtonState(buttonList: MutableMap<*, *>?) {}

    override fun allowMultipleUsers(isEnable: Boolean): Boolean = false

    override fun multipleUsersAllowed(): Boolean = true

    override fun setInputMethod(packageName: String?): Boolean = false

    override fun reboot() {}

    override fun setApplicationComponentState(component: ComponentName?, isEnable: Boolean): Boolean = false

    override fun setLockScreenItems(isShow: Boolean): Boolean = false

    /**
     * Rejects every code: the secret, password and valid window are not examined, and
     * verifyDynamicToken likewise returns false.
     */
    override fun verifyDynamicCode(secretKey: String?, password: String?, valid: Int): Boolean = false

    override fun verifyDynamicToken(token: String?, valid: Int): Boolean = false

    override fun startGPS(enable: Boolean): Boolean = false

    override fun setTaskBarEnabled(isEnable: Boolean): Boolean = false

    override fun setIptablesOption(isEnable: Boolean): Boolean = false

    override fun setSwitchInputMethodEnabled(isAllow: Boolean): Boolean = false

    override fun setSettingEnabled(isEnable: Boolean): Boolean = false

    override fun setDropMenuHiddenState(isHidden: Boolean): Boolean = false

    override fun clearPackagesFromNotificationList(): Boolean = false

    override fun setPowerSavingMode(level: Int) {}

    override fun adjustStreamVolume(streamType: Int, direction: Int, flags: Int): Boolean = false

    override fun setStreamVolume(streamType: Int, index: Int, flags: Int): Boolean = false

    override fun setBootingAnimation(zipPath: String?, animationPath: String?, md5: String?, frameFileSize: Long) {}

    override fun setShuttingDownAnimation(zipPath: String?, animationPath: String?) {}

    override fun clearBootingAnimation() {}

    override fun clearShuttingDownAnimation() {}

    override fun controlSettingsTopLevelMenu(actionName: String?) {}

    override fun setSpenPointImageState(isEnable: Boolean): Boolean = false

    override fun addPackagesToNotificationWhiteList(apkList: MutableList<String>?): Boolean = false

    override fun removePackagesFromNotificationWhiteList(apkList: MutableList<String>?): Boolean = false

    override fun addFirewallAllowApps(pkgNameList: MutableList<String>?): Boolean = false

    override fun addFirewallDenyApps(pkgNameList: MutableList<String>?): Boolean = false

    override fun cleanFirewallApps(): Boolean = false

    override fun resetNetworkSetting(): Boolean = false

    override fun addAppDomainsRules(domainList: MutableList<String>?, ipAddrList: MutableList<String>?, portList: MutableList<String>?): Boolean = false

    override fun addDomainsRules(domainList: MutableList<String>?): Boolean = false

    override fun cleanAppDomainRules(): Boolean = false

    override fun removeLockScreen(): Boolean = false

    override fun removeDefaultLauncher(packageName: String?, className: String?): Boolean = false

    override fun setDefaultLauncher(packageName: String?, className: String?): Boolean = false

    /**
     * Reports Bluetooth as on although setBluetoothEnable does nothing, so this value never
     * follows an enable or disable request.
     */
    override fun isBluetoothEnabled(): Boolean = true

    /**
     * Each settings getter returns its type's zero value (0L, 0, 0F, "") for any type and name,
     * and each put returns false without storing. Example: putIntSettingsSystemValue(0, "x", 5)
     * gives false, then getIntSettingsSystemValue(0, "x") gives 0.
     */
    override fun getLongSettingsSystemValue(type: Int, name: String?): Long = 0L

    override fun putLongSettingsSystemValue(type: Int, name: String?, value: Long): Boolean = false

    override fun getIntSettingsSystemValue(type: Int, name: String?): Int = 0

    override fun putIntSettingsSystemValue(type: Int, name: String?, value: Int): Boolean = false

    override fun gettFloatSettingsSystemValue(type: Int, name: String?): Float = 0F

    override fun putFloatSettingsSystemValue(type: Int, name: String?, value: Float): Boolean = false

    override fun getStringSettingsSystemValue(type: Int, name: String?): String = ""

    override fun putStringSettingsSystemValue(type: Int, name: String?, value: String?): Boolean = false

    override fun clearRuntimePermissionFixAppList(): Boolean = false

    override fun removeRuntimePermissionFixAppList(packageList: MutableList<String>?): Boolean = false

    override fun addRuntimePermissionFixAppList(packageList: MutableList<String>?): Boolean = false

    override fun getRuntimePermissionFixAppList(): MutableList<String> = mutableListOf()

    override fun isOsVersionRemoteValid(): Boolean = false

    override fun setSdCardState(isEnable: Boolean): Boolean = false

    override fun getTopAppPackageName(): String = ""

    override fun installApplication(apkPath: String?): Boolean = false

    override fun stopApp(packageName: String?): Boolean = false

    override fun setApplicationState(packageName: String?, enabled: Boolean) { }

    override fun setApplicationUninstalltionState(packageName: String?, isEnable: Boolean) {}

    override fun wipeApplicationData(packageName: String?): Boolean = false

    override fun uninstallApplication(packageName: String?): Boolean = false

    override fun applyRuntimePermissions(packageName: String?, permissionList: MutableList<String>?): Boolean = false

    override fun setNetworkSpeedState(isShow: Boolean): Boolean = false

    override fun allowSafeMode(isAllow: Boolean): Boolean = false

    override fun allowMultiWindowMode(isAllow: Boolean): Boolean = false

    override fun allowHardwareKey(keyFlag: Int, isAllow: Boolean): Boolean = false

    /**
     * Denies every keyFlag, and allowHardwareKey returns false, so no flag ever reads as allowed.
     */
    override fun isHardwareKeyAllow(keyFlag: Int): Boolean = false

    override fun allowOTAUpgrade(isAllow: Boolean): Boolean = false

    override fun allowFirmwareRecovery(isAllow: Boolean): Boolean = false

    /**
     * Firmware recovery and factory reset both read as allowed, while allowFirmwareRecovery and
     * allowFactoryReset report false and change nothing.
     */
    override fun isFirmwareRecoveryAllowed(): Boolean = true

    override fun allowFactoryReset(isAllow: Boolean): Boolean = false

    override fun isFactoryResetAllowed(): Boolean = true

    override fun resetFactory(password: String?): Boolean = false

    override fun lockScreen() { }

    override fun unlockScreen() { }

    override fun controlRingerMode(ringerMode: Int) { }

    override fun controlChangeHome(isEnable: Boolean) { }

    override fun controlAirplaneMode(isEnable: Boolean) { }

    override fun controlEyeMode(isEnable: Boolean) { }

    override fun setDefaultHome(packageName: String?, className: String?) { }

    override fun setDevelopHiddenState(isHidden: Boolean): Boolean = false

    override fun setSettingsHiddenState(settingsIsHidden: Boolean): Boolean = false

    override fun removeDevicePassword() { }

    /**
     * Returns a non-null empty string, so callers get "" for both the MAC address and the SIM
     * serial.
     */
    override fun getDeviceMacAddress(): String = ""

    override fun getSimSerialNumber(): String = ""

    /**
     * No report is produced and nothing is written to outPath; the empty string is the only
     * result.
     */
    override fun runBugReport(outPath: String?): String = ""

    override fun shoutdown() { }

    override fun openSoftUpdateView() { }

    override fun startSoftUpdate(updateTyep: Int, updatePolicy: Int) { }

    override fun readFileFromData(path: String?): ParcelFileDescriptor? = null

    /**
     * Gives the same UUID as getSerialNumber but has no try block: an Exception from getUUID
     * reaches the caller instead of becoming "". A null UUID still becomes "".
     */
    override fun getImei(): String = DeviceUtil.getUUID(App.mContext).orEmpty()

    override fun getAppUsageV2(beginMillis: Long, endMillis: Long): MutableList<AppUsage2>? = mutableListOf()

    override fun wipeRecentTasks(): Boolean = false

}
