/*
 * Wraps a LocalMdmInterface and implements that same interface by forwarding each call to it, so a
 * MdmProxy can stand wherever the interface is expected. Each override passes its arguments, in
 * the same order, to the wrapped member of the same name and returns the wrapped result unchanged.
 * Nothing in between checks, caches, converts or catches exceptions. The only state is the wrapped
 * reference, fixed at construction, so the proxy adds no call-order or threading rules of its own.
 * Getter-style members are reached through Kotlin property syntax, which Kotlin offers only for
 * getters declared in Java.
 */
package com.zalnerex.settings.mdm

import android.content.ComponentName
import android.os.IBinder
import android.os.ParcelFileDescriptor

import com.zalnerex.settings.mdm.proxy.LocalMdmInterface
import com.zalnerex.system.mdm.AppUsage
import com.zalnerex.system.mdm.AppUsage2
import com.zalnerex.system.mdm.NetworkStatsBean
import com.zalnerex.system.mdm.TrafficInfo

/**
 * Holds the delegate as a private val, so it can't be replaced after construction. Nothing stops
 * wrapping another MdmProxy; each level of nesting adds one forwarding hop per call.
 */
class MdmProxy(
        private val mdm: LocalMdmInterface
) : LocalMdmInterface {

    /**
     * Unit-returning forwards like this give the caller no success flag. A failure reaches the
     * caller only as an exception thrown by the wrapped call, since nothing here catches it.
     */
    override fun activateFreeLicense() {
        mdm.activateFreeLicense()
    }

    /**
     * The key is forwarded as given, null included, with no format or emptiness check first.
     */
    override fun activatePayLicense(licenseKey: String?) {
        mdm.activatePayLicense(licenseKey)
    }

    /**
     * The caller's list reference is handed on as is, and this proxy makes no copy of it. A null
     * list is passed through too.
     */
    override fun addAppAlwaysRunningList(packages: MutableList<String>?): Boolean = mdm.addAppAlwaysRunningList(packages)

    override fun addAppAutoRunningList(packages: MutableList<String>?): Boolean = mdm.addAppAutoRunningList(packages)

    /**
     * The three lists are passed by position as packages, domains and rules. All three share the
     * type MutableList<String>?, so swapping two arguments here would still compile and would
     * silently mix them up.
     */
    override fun addAppDomainsRules(packages: MutableList<String>?, domains: MutableList<String>?, rules: MutableList<String>?): Boolean = mdm.addAppDomainsRules(packages, domains, rules)

    override fun addDomainsRules(domains: MutableList<String>?): Boolean = mdm.addDomainsRules(domains)

    override fun addFirewallAllowApps(packages: MutableList<String>?): Boolean = mdm.addFirewallAllowApps(packages)

    override fun addFirewallDenyApps(packages: MutableList<String>?): Boolean = mdm.addFirewallDenyApps(packages)

    override fun addPackageToBatteryOptimizationWhiteList(packageName: String?): Boolean = mdm.addPackageToBatteryOptimizationWhiteList(packageName)

    override fun addPackagesToNotificationWhiteList(packages: MutableList<String>?): Boolean = mdm.addPackagesToNotificationWhiteList(packages)

    override fun addRuntimePermissionFixAppList(packages: MutableList<String>?): Boolean = mdm.addRuntimePermissionFixAppList(packages)

    /**
     * streamType, direction and flags are all Int, so the compiler can't catch a reordering. Keep
     * the order matching the interface, here and in setStreamVolume.
     */
    override fun adjustStreamVolume(streamType: Int, direction: Int, flags: Int): Boolean = mdm.adjustStreamVolume(streamType, direction, flags)

    override fun allowFactoryReset(allow: Boolean): Boolean = mdm.allowFactoryReset(allow)

    override fun allowFirmwareRecovery(allow: Boolean): Boolean = mdm.allowFirmwareRecovery(allow)

    /**
     * The same key Int is what isHardwareKeyAllow later takes back for reading.
     */
    override fun allowHardwareKey(key: Int, allow: Boolean): Boolean = mdm.allowHardwareKey(key, allow)

    override fun allowMultiWindowMode(allow: Boolean): Boolean = mdm.allowMultiWindowMode(allow)

    override fun allowMultipleUsers(allow: Boolean): Boolean = mdm.allowMultipleUsers(allow)

    override fun allowOTAUpgrade(allow: Boolean): Boolean = mdm.allowOTAUpgrade(allow)

    override fun allowSafeMode(allow: Boolean): Boolean = mdm.allowSafeMode(allow)

    override fun applyRuntimePermissions(packageName: String?, permissions: MutableList<String>?): Boolean = mdm.applyRuntimePermissions(packageName, permissions)

    /**
     * Returns the wrapped object's binder, not one of its own, so callers get the same IBinder
     * from the proxy as from the delegate.
     */
    override fun asBinder(): IBinder? = mdm.asBinder()

    override fun cleanAppDomainRules(): Boolean = mdm.cleanAppDomainRules()

    override fun cleanFirewallApps(): Boolean = mdm.cleanFirewallApps()

    override fun clearBootingAnimation() {
        mdm.clearBootingAnimation()
    }

    override fun clearPackagesFromNotificationList(): Boolean = mdm.clearPackagesFromNotificationList()

    override fun clearRuntimePermissionFixAppList(): Boolean = mdm.clearRuntimePermissionFixAppList()

    override fun clearShuttingDownAnimation() {
        mdm.clearShuttingDownAnimation()
    }

    override fun controlAirplaneMode(enable: Boolean) {
        mdm.controlAirplaneMode(enable)
    }

    override fun controlChangeHome(enable: Boolean) {
        mdm.controlChangeHome(enable)
    }

    override fun controlEyeMode(enable: Boolean) {
        mdm.controlEyeMode(enable)
    }

    override fun controlRingerMode(mode: Int) {
        mdm.controlRingerMode(mode)
    }

    override fun controlSettingsTopLevelMenu(menu: String?) {
        mdm.controlSettingsTopLevelMenu(menu)
    }

    override fun deactivateDevice() {
        mdm.deactivateDevice()
    }

    /**
     * startTime and endTime go through as raw Long values, with no check that startTime is not
     * after endTime.
     */
    override fun dumpAppUsageEventsSnapshot(startTime: Long, endTime: Long) {
        mdm.dumpAppUsageEventsSnapshot(startTime, endTime)
    }

    /**
     * mdm.appAlwaysRunningList is Kotlin property syntax for the Java getter
     * getAppAlwaysRunningList. A null list from the delegate reaches the caller unchanged.
     */
    override fun getAppAlwaysRunningList(): MutableList<String>? = mdm.appAlwaysRunningList

    override fun getAppAutoRunningList(): MutableList<String>? = mdm.appAutoRunningList

    override fun getAppUsage(beginTime: Long, endTime: Long): MutableList<AppUsage>? = mdm.getAppUsage(beginTime, endTime)

    override fun getAppUsageV2(beginTime: Long, endTime: Long): MutableList<AppUsage2>? = mdm.getAppUsageV2(beginTime, endTime)

    override fun getApplicationNetworkStats(): MutableList<NetworkStatsBean>? = mdm.applicationNetworkStats

    override fun getAutomaticTime(): Boolean = mdm.automaticTime

    override fun getDeviceMacAddress(): String? = mdm.deviceMacAddress

    override fun getImei(): String? = mdm.imei

    /**
     * type and name are forwarded to the matching typed getter. Of the four typed getters (Int,
     * Long, String and Float), only the String one declares a nullable result; the numeric ones
     * return whatever value the delegate produces.
     */
    override fun getIntSettingsSystemValue(type: Int, name: String?): Int = mdm.getIntSettingsSystemValue(type, name)

    override fun getLongSettingsSystemValue(type: Int, name: String?): Long = mdm.getLongSettingsSystemValue(type,name)

    override fun getRuntimePermissionFixAppList(): MutableList<String>? = mdm.runtimePermissionFixAppList

    override fun getSerialNumber(): String? = mdm.serialNumber

    override fun getSimSerialNumber(): String? = mdm.simSerialNumber

    override fun getStringSettingsSystemValue(type: Int, name: String?): String? = mdm.getStringSettingsSystemValue(type, name)

    override fun getTopAppPackageName(): String? = mdm.topAppPackageName

    override fun gettFloatSettingsSystemValue(type: Int, name: String?): Float = mdm.gettFloatSettingsSystemValue(type, name)

    override fun installApplication(apkPath: String?): Boolean = mdm.installApplication(apkPath)

    /**
     * Java getters named isX keep their name as a Kotlin property, so mdm.isBluetoothEnabled reads
     * isBluetoothEnabled(). Getters named getX drop the prefix, as in mdm.automaticTime.
     */
    override fun isBluetoothEnabled(): Boolean = mdm.isBluetoothEnabled

    override fun isClipboardAllowed(): Boolean = mdm.isClipboardAllowed

    override fun isDeviceAdminActivated(): Boolean = mdm.isDeviceAdminActivated

    override fun isExternalStorageEnable(): Boolean = mdm.isExternalStorageEnable

    override fun isFactoryResetAllowed(): Boolean = mdm.isFactoryResetAllowed

    override fun isFirmwareRecoveryAllowed(): Boolean = mdm.isFirmwareRecoveryAllowed

    override fun isFreeLicenseActivated(): Boolean = mdm.isFreeLicenseActivated

    override fun isHardwareKeyAllow(key: Int): Boolean = mdm.isHardwareKeyAllow(key)

    override fun isMTPAvailable(): Boolean = mdm.isMTPAvailable

    override fun isMdmSupport(): Boolean = mdm.isMdmSupport

    override fun isOsVersionRemoteValid(): Boolean = mdm.isOsVersionRemoteValid

    override fun isPayLicenseActivated(): Boolean = mdm.isPayLicenseActivated

    override fun isUsbDebuggingEnabled(): Boolean = mdm.isUsbDebuggingEnabled

    override fun lockScreen() {
        mdm.lockScreen()
    }

    /**
     * This member is called with parentheses because its name starts with neither get nor is, so
     * Kotlin offers no property form for it.
     */
    override fun multipleUsersAllowed(): Boolean = mdm.multipleUsersAllowed()

    override fun openSoftUpdateView() {
        mdm.openSoftUpdateView()
    }

    /**
     * Each put takes the same type and name pair as its typed getter, plus a value. The wrapped
     * Boolean is returned as the only success signal.
     */
    override fun putFloatSettingsSystemValue(type: Int, name: String?, value: Float): Boolean = mdm.putFloatSettingsSystemValue(type, name, value)

    override fun putIntSettingsSystemValue(type: Int, name: String?, value: Int): Boolean = mdm.putIntSettingsSystemValue(type, name, value)

    override fun putLongSettingsSystemValue(type: Int, name: String?, value: Long): Boolean = mdm.putLongSettingsSystemValue(type, name, value)

    override fun putStringSettingsSystemValue(type: Int, name: String?, value: String?): Boolean = mdm.putStringSettingsSystemValue(type, name, value)

    /**
     * Both traffic queries share networkType, subscriberId and a startTime to endTime window. The
     * by-uid form appends uid as the last argument, and a null TrafficInfo is returned as null.
     */
    override fun queryTrafficDetailBySummary(networkType: Int, subscriberId: String?, startTime: Long, endTime: Long): TrafficInfo? = mdm.queryTrafficDetailBySummary(networkType, subscriberId, startTime, endTime)

    override fun queryTrafficDetailByUid(networkType: Int, subscriberId: String?, startTime: Long, endTime: Long, uid: Int): TrafficInfo? = mdm.queryTrafficDetailByUid(networkType, subscriberId, startTime, endTime, uid)

    /**
     * The ParcelFileDescriptor goes straight to the caller. The proxy keeps no reference to it and
     * never closes it, so closing it falls to the caller.
     */
    override fun readFileFromData(path: String?): ParcelFileDescriptor? = mdm.readFileFromData(path)

    override fun reboot() {
        mdm.reboot()
    }

    override fun removeAppAlwaysRunningList(packages: MutableList<String>?): Boolean = mdm.removeAppAlwaysRunningList(packages)

    override fun removeAppAutoRunningList(packages: MutableList<String>?): Boolean = mdm.removeAppAutoRunningList(packages)

    override fun removeDefaultLauncher(packageName: String?, className: String?): Boolean = mdm.removeDefaultLauncher(packageName, className)

    override fun removeDevicePassword() {
        mdm.removeDevicePassword()
    }

    override fun removeLockScreen(): Boolean = mdm.removeLockScreen()

    override fun removePackagesFromNotificationWhiteList(packages: MutableList<String>?): Boolean = mdm.removePackagesFromNotificationWhiteList(packages)

    override fun removeRuntimePermissionFixAppList(packages: MutableList<String>?): Boolean = mdm.removeRuntimePermissionFixAppList(packages)

    /**
     * The password string is handed over as given, null included, and the Boolean result is
     * returned without interpretation.
     */
    override fun resetFactory(password: String?): Boolean = mdm.resetFactory(password)

    override fun resetNetworkSetting(): Boolean = mdm.resetNetworkSetting()

    /**
     * path is passed without any existence check, and the wrapped String? is returned directly.
     */
    override fun runBugReport(path: String?): String? = mdm.runBugReport(path)

    /**
     * component may be null and is forwarded that way; no ComponentName is built or altered here.
     */
    override fun setApplicationComponentState(component: ComponentName?, enabled: Boolean): Boolean = mdm.setApplicationComponentState(component, enabled)

    override fun setApplicationState(packageName: String?, enabled: Boolean) {
        mdm.setApplicationState(packageName, enabled)
    }

    override fun setApplicationUninstalltionState(packageName: String?, enabled: Boolean) {
        mdm.setApplicationUninstalltionState(packageName, enabled)
    }

    override fun setAutomaticTime(enable: Boolean): Boolean = mdm.setAutomaticTime(enable)

    override fun setBixbyShortcutEnabled(enabled: Boolean): Boolean = mdm.setBixbyShortcutEnabled(enabled)

    override fun setBluetoothEnable(enable: Boolean) {
        mdm.setBluetoothEnable(enable)
    }

    /**
     * The three nullable paths share one type and are forwarded by position, so their order is not
     * compiler-checked. duration is passed as a raw Long.
     */
    override fun setBootingAnimation(firstPath: String?, secondPath: String?, thirdPath: String?, duration: Long) {
        mdm.setBootingAnimation(firstPath, secondPath, thirdPath, duration)
    }

    override fun setCameraShortcutEnabled(enabled: Boolean): Boolean = mdm.setCameraShortcutEnabled(enabled)

    override fun setCameraState(enabled: Boolean): Boolean = mdm.setCameraState(enabled)

    override fun setClipboardEnabled(enabled: Boolean): Boolean = mdm.setClipboardEnabled(enabled)

    override fun setDateTimeChangeEnabled(enabled: Boolean): Boolean = mdm.setDateTimeChangeEnabled(enabled)

    override fun setDefaultHome(packageName: String?, className: String?) {
        mdm.setDefaultHome(packageName, className)
    }

    override fun setDefaultLauncher(packageName: String?, className: String?): Boolean = mdm.setDefaultLauncher(packageName, className)

    override fun setDevelopHiddenState(hidden: Boolean): Boolean = mdm.setDevelopHiddenState(hidden)

    override fun setDropMenuHiddenState(hidden: Boolean): Boolean = mdm.setDropMenuHiddenState(hidden)

    override fun setEmergencyCallOnly(enabled: Boolean): Boolean = mdm.setEmergencyCallOnly(enabled)

    override fun setInputMethod(inputMethodId: String?): Boolean = mdm.setInputMethod(inputMethodId)

    override fun setIptablesOption(enabled: Boolean): Boolean = mdm.setIptablesOption(enabled)

    override fun setKanbanEnabled(enabled: Boolean): Boolean = mdm.setKanbanEnabled(enabled)

    override fun setLockScreenItems(enabled: Boolean): Boolean = mdm.setLockScreenItems(enabled)

    override fun setMTPEnabled(enabled: Boolean): Boolean = mdm.setMTPEnabled(enabled)

    override fun setMobileDataState(enabled: Boolean): Boolean = mdm.setMobileDataState(enabled)

    override fun setNetworkSpeedState(enabled: Boolean): Boolean = mdm.setNetworkSpeedState(enabled)

    override fun setPowerSavingMode(mode: Int) {
        mdm.setPowerSavingMode(mode)
    }

    override fun setScreenCapture(enabled: Boolean): Boolean = mdm.setScreenCapture(enabled)

    override fun setSdCardState(enabled: Boolean): Boolean = mdm.setSdCardState(enabled)

    override fun setSettingEnabled(enabled: Boolean): Boolean = mdm.setSettingEnabled(enabled)

    override fun setSettingsHiddenState(hidden: Boolean): Boolean = mdm.setSettingsHiddenState(hidden)

    override fun setShuttingDownAnimation(firstPath: String?, secondPath: String?) {
        mdm.setShuttingDownAnimation(firstPath, secondPath)
    }

    override fun setSpenPointImageState(enabled: Boolean): Boolean = mdm.setSpenPointImageState(enabled)

    /**
     * The map is star-projected, so the proxy can neither read typed entries nor insert into it;
     * it only passes the reference on.
     */
    override fun setStatusBarButtonState(buttonStates: MutableMap<*, *>?) {
        mdm.setStatusBarButtonState(buttonStates)
    }

    override fun setStreamVolume(streamType: Int, index: Int, flags: Int): Boolean = mdm.setStreamVolume(streamType, index, flags)

    override fun setSwitchInputMethodEnabled(enabled: Boolean): Boolean = mdm.setSwitchInputMethodEnabled(enabled)

    /**
     * millis has no range check, so a zero or negative value reaches the wrapped call as is.
     */
    override fun setSystemTime(millis: Long): Boolean = mdm.setSystemTime(millis)

    override fun setTaskBarEnabled(enabled: Boolean): Boolean = mdm.setTaskBarEnabled(enabled)

    override fun setTimeZone(timeZoneId: String?): Boolean = mdm.setTimeZone(timeZoneId)

    override fun setUsbDebuggingEnabled(enabled: Boolean): Boolean = mdm.setUsbDebuggingEnabled(enabled)

    override fun setWiFiState(enabled: Boolean): Boolean = mdm.setWiFiState(enabled)

    override fun shoutdown() {
        mdm.shoutdown()
    }

    override fun startGPS(enable: Boolean): Boolean = mdm.startGPS(enable)

    /**
     * type and mode are plain Ints forwarded in that order, and the call returns nothing.
     */
    override fun startSoftUpdate(type: Int, mode: Int) {
        mdm.startSoftUpdate(type, mode)
    }

    /**
     * startTcpdump and stopTcpdump are independent forwards. The proxy tracks no running state, so
     * it neither blocks a second start nor rejects a stop that has no start before it.
     */
    override fun startTcpdump(args: String?): Boolean = mdm.startTcpdump(args)

    override fun stopApp(packageName: String?): Boolean = mdm.stopApp(packageName)

    override fun stopTcpdump(): Boolean = mdm.stopTcpdump()

    override fun uninstallApplication(packageName: String?): Boolean = mdm.uninstallApplication(packageName)

    override fun unlockScreen() {
        mdm.unlockScreen()
    }

    /**
     * Both verification forwards return the wrapped Boolean. code and token pass through
     * unchanged, with codeType or type as the trailing Int.
     */
    override fun verifyDynamicCode(packageName: String?, code: String?, codeType: Int): Boolean = mdm.verifyDynamicCode(packageName, code, codeType)

    override fun verifyDynamicToken(token: String?, type: Int): Boolean = mdm.verifyDynamicToken(token, type)
    override fun wipeApplicationData(packageName: String?): Boolean = mdm.wipeApplicationData(packageName)

    /**
     * Like every other no-argument Boolean forward here, this adds nothing between the caller and
     * the delegate.
     */
    override fun wipeRecentTasks(): Boolean = mdm.wipeRecentTasks()
}
